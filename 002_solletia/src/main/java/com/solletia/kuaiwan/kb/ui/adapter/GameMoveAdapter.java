/*
 * Drives a two-group expandable list for moving installed apps: group 0 is phone storage and group
 * 1 is the SD card, each backed by its own Vector of LocalApp. Group headers show the label with a
 * child count and an expand or collapse icon. Each child row shows icon, name and size, and a
 * button labelled by the app's location that asks GameMoveActivity to show the app's details. The
 * setters swap lists by reference and do not notify, so callers must call notifyDataSetChanged
 * themselves.
 */
package com.solletia.kuaiwan.kb.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.GameMoveActivity;
import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.data.LocalApp;
import com.solletia.kuaiwan.kb.ui.view.GameIconView;

import java.util.Vector;

/**
 * 
 * 此类描述的是：应用搬家界面的2级菜单适配器
 * 
 */
public class GameMoveAdapter extends BaseExpandableListAdapter {

	// view holder of child view
	private final class LocalAppViewHolder {
		public GameIconView appIconView;
		public TextView appNameView;
		public TextView appSizeView;
		public Button moveButton;
		public RelativeLayout layout;
	}

	// view holder of group title
	public final class GroupViewHolder {
		public ImageView groupIcon;
		public TextView groupNameView;
		public ImageView groupTagView;
	}

	/**
	 * Indexes 0 and 1 match the phone and SD branches used by every method below.
	 */
	private String[] groups = null;
	private Vector<LocalApp> inPhoneList = null;
	private Vector<LocalApp> inSdcardAppList = null;
	private Activity mContext;
	private LayoutInflater mInflater;

	public GameMoveAdapter(Activity context) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		groups = new String[2];
		groups[0] = context.getString(R.string.in_phone);
		groups[1] = context.getString(R.string.in_sdcard);
		inPhoneList = new Vector<LocalApp>();
		inSdcardAppList = new Vector<LocalApp>();
	}

	public void setInPhoneAppList(Vector<LocalApp> list) {
		this.inPhoneList = list;
	}

	public void setInSdcardAppList(Vector<LocalApp> list) {
		this.inSdcardAppList = list;
	}

	/**
	 * Clears whichever vectors were last set, including ones the caller passed in, and does not
	 * notify the view.
	 */
	public void clearData() {
		this.inPhoneList.clear();
		this.inSdcardAppList.clear();
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only positions 0 and 1 have children; any other position reports 0.
		if (groupPosition == 0) {
			return inPhoneList.size();
		} else if (groupPosition == 1) {
			return inSdcardAppList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == 0) {
			return inPhoneList.get(childPosition);
		} else if (groupPosition == 1) {
			return inSdcardAppList.get(childPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * The id is the child position, so ids repeat between the two groups.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listitem_gamemove_group_title, null);

			groupViewHolder = new GroupViewHolder();
			groupViewHolder.groupIcon = (ImageView) convertView
					.findViewById(R.id.group_icon);
			groupViewHolder.groupTagView = (ImageView) convertView
					.findViewById(R.id.group_title_img);
			groupViewHolder.groupNameView = (TextView) convertView
					.findViewById(R.id.group_title_text);

			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// An expanded group shows ic_expand and a collapsed one shows ic_shrink.
		if (isExpanded) {
			groupViewHolder.groupTagView.setImageResource(R.drawable.ic_expand);
		} else {
			groupViewHolder.groupTagView
					.setImageResource(R.drawable.ic_shrink);
		}

		String desc = null;
		if (groupPosition == 0) {
			groupViewHolder.groupIcon.setImageResource(R.drawable.ic_in_phone);
			// For example, a phone group with 3 apps is labelled with the in_phone string followed
			// by "(3)".
			desc = "(" + inPhoneList.size() + ")";
		} else if (groupPosition == 1) {
			groupViewHolder.groupIcon.setImageResource(R.drawable.ic_in_sdcard);
			desc = "(" + inSdcardAppList.size() + ")";
		}

		groupViewHolder.groupNameView.setText(groups[groupPosition] + desc);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LocalAppViewHolder appItemViewHolder;
		if (convertView == null) {
			appItemViewHolder = new LocalAppViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_appmove, null);
			appItemViewHolder.appIconView = (GameIconView) convertView
					.findViewById(R.id.appicon);
			appItemViewHolder.appNameView = (TextView) convertView
					.findViewById(R.id.app_name);
			appItemViewHolder.appSizeView = (TextView) convertView
					.findViewById(R.id.app_size);
			appItemViewHolder.moveButton = (Button) convertView
					.findViewById(R.id.appmove_btn);
			appItemViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			convertView.setTag(appItemViewHolder);
		} else {
			appItemViewHolder = (LocalAppViewHolder) convertView.getTag();
		}
		// Background and icon backdrop are reset on every bind because rows are recycled.
		appItemViewHolder.layout.setBackgroundResource(R.drawable.listitem_1);
		appItemViewHolder.appIconView.setWhiteBg();

		LocalApp appInfo = null;
		// On an out-of-range position, the row is returned with only the background reset, keeping
		// whatever content it last showed.
		try {
			if (groupPosition == 0) {
				appInfo = inPhoneList.get(childPosition);
			} else if (groupPosition == 1) {
				appInfo = inSdcardAppList.get(childPosition);
			}
		} catch (Exception e) {
			return convertView;
		}

		appItemViewHolder.appIconView.setIcon(appInfo.icon);
		appItemViewHolder.appNameView.setText(appInfo.appName);
		String sizeText = mContext.getString(R.string.app_size) + ": "
				+ appInfo.apkSize;
		appItemViewHolder.appSizeView.setText(sizeText);

		String desc = null;
		// Apps on the SD card offer a move to the phone, and the others a move to the SD card.
		if (appInfo.locationSDSard) {
			desc = mContext.getText(R.string.move_to_phone).toString();
		} else {
			desc = mContext.getText(R.string.move_to_sdcard).toString();
		}
		appItemViewHolder.moveButton.setText(desc);
		// A new listener is set on every bind, capturing this final copy, so a recycled button
		// always acts on the app it currently shows.
		final LocalApp localAppTemp = appInfo;
		appItemViewHolder.moveButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a GameMoveActivity host can act on the click; other hosts ignore
						// it.
						if (mContext instanceof GameMoveActivity) {
							((GameMoveActivity) mContext)
									.showInstalledAppDetails(localAppTemp.packageName);
						}
					}
				});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

}
