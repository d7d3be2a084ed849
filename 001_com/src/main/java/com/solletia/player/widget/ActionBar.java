package com.solletia.player.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.R;

/**
 * Title bar of the pages and screens: a left button, the title (with an optional icon, custom
 * view and two-tab switcher) and a right button, filled from an ActionBarConfig. A click on an
 * item goes to the callback with the item; the right button goes to the config's click listener
 * instead when it has one. A tab of the switcher goes to the item action listener.
 */
public class ActionBar extends LinearLayout {

	private final Button leftButton;
	private final Button rightButton;
	private final TextView titleView;
	private final ImageView titleIconView;
	private final LinearLayout customContainer;
	private final LinearLayout switcherView;
	private final Button switcherLeft;
	private final Button switcherRight;

	private ActionBarConfig config;
	private ActionBarCallback callback;
	private ItemActionListener itemActionListener;

	public ActionBar(Context context) {
		this(context, null);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xFF2B2B2B);
		int height = (int) (48 * context.getResources().getDisplayMetrics().density);
		setMinimumHeight(height);

		leftButton = new Button(context);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (config != null) {
					itemClicked(config.leftItem);
				}
			}
		});
		addView(leftButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));

		LinearLayout middle = new LinearLayout(context);
		middle.setGravity(Gravity.CENTER);
		titleView = new TextView(context);
		titleView.setTextColor(0xFFFFFFFF);
		titleView.setTextSize(18);
		titleView.setSingleLine(true);
		middle.addView(titleView);
		titleIconView = new ImageView(context);
		middle.addView(titleIconView);
		customContainer = new LinearLayout(context);
		middle.addView(customContainer);

		switcherView = new LinearLayout(context);
		switcherLeft = new Button(context);
		switcherRight = new Button(context);
		switcherLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});
		switcherRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
		switcherView.addView(switcherLeft);
		switcherView.addView(switcherRight);
		switcherView.setVisibility(GONE);
		middle.addView(switcherView);
		addView(middle, new LayoutParams(0, height, 1));

		rightButton = new Button(context);
		rightButton.setId(R.id.actionbar_rightbutton);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (config == null) {
					return;
				}
				if (config.listener != null) {
					config.listener.onClick(v);
				} else {
					itemClicked(config.rightItem);
				}
			}
		});
		addView(rightButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
		leftButton.setVisibility(INVISIBLE);
		rightButton.setVisibility(INVISIBLE);
	}

	public void setCallback(ActionBarCallback callback) {
		this.callback = callback;
	}

	public void setItemActionListener(ItemActionListener listener) {
		itemActionListener = listener;
	}

	/** Shows the config; animate is accepted for the callers that ask for it. */
	public void setConfig(ActionBarConfig config, boolean animate) {
		this.config = config;
		config.resolve();

		updateButton(leftButton, config.leftItem);
		updateButton(rightButton, config.rightItem);

		titleView.setText(config.title);
		titleView.setVisibility(config.titleVisibility);
		if (config.iconRes != 0) {
			titleIconView.setImageResource(config.iconRes);
			titleIconView.setVisibility(VISIBLE);
		} else {
			titleIconView.setVisibility(GONE);
		}

		customContainer.removeAllViews();
		if (config.customView != null) {
			if (config.customView.getParent() instanceof ViewGroup) {
				((ViewGroup) config.customView.getParent()).removeView(config.customView);
			}
			customContainer.addView(config.customView);
		}

		if (config.switcher != null) {
			switcherLeft.setText(config.switcher.leftText);
			switcherRight.setText(config.switcher.rightText);
			switcherView.setVisibility(config.switcher.visibility);
		} else {
			switcherView.setVisibility(GONE);
		}
	}

	public void applyConfig(ActionBarConfig config, boolean animate) {
		setConfig(config, animate);
	}

	public ActionBarConfig getConfig() {
		return config;
	}

	public Button getRightButton() {
		return rightButton;
	}

	/** The right button, as the pages that write its text name it */
	public Button getRightView() {
		return getRightButton();
	}

	/** Shows the changed text, icon or visibility of an item of the current config. */
	public void updateButton(ListItemData item) {
		if (config == null || item == null) {
			return;
		}
		if (item == config.leftItem) {
			updateButton(leftButton, item);
		} else if (item == config.rightItem) {
			updateButton(rightButton, item);
		}
	}

	public void setTitle(String title) {
		if (config != null) {
			config.title = config.titleText = title;
		}
		titleView.setText(title);
	}

	public void setTitleVisible(boolean visible) {
		titleView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setSwitcherVisible(boolean visible) {
		switcherView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	public void setBarBackground(int resId) {
		setBackgroundResource(resId);
	}

	private void updateButton(Button button, ListItemData item) {
		if (item == null || !item.visible) {
			button.setVisibility(INVISIBLE);
			return;
		}
		button.setVisibility(VISIBLE);
		String label = item.title != null ? item.title : item.text;
		// An item with no word and no icon gets one, so the button can be seen.
		if (label == null && item.icon == null && item.iconResId == 0) {
			label = item.getAction() == 0 ? "≡" : getContext().getString(R.string.back);
		}
		button.setText(label);
		Drawable icon = item.icon;
		if (icon == null && item.iconResId != 0) {
			icon = getResources().getDrawable(item.iconResId);
		}
		button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
	}

	private void itemClicked(ListItemData item) {
		if (callback != null && item != null) {
			callback.onActionBarItemClicked(item);
		}
	}

	private void selectTab(int position) {
		switcherLeft.setSelected(position == 0);
		switcherRight.setSelected(position == 1);
		if (itemActionListener != null) {
			itemActionListener.onItemSelected(position);
		}
	}
}
