/*
 * A ListView that adds a pull-down-to-refresh header and a pull-up-to-load-more footer. onScroll
 * caches the visible positions. onTouchEvent uses them to record a start Y at the top or bottom of
 * the list, then moves one shared headState (0 release, 1 pulling, 2 loading, 3 done) for both the
 * header and the footer. updateHeader and updateFooter draw that state. The header is hidden with
 * a negative top padding equal to its measured height, and the footer is added on first use and
 * hidden by collapsing its content. Gestures are handled only after setOnRefreshListener, and the
 * caller must call finishLoading or updateNoMoreData to leave state 2.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.log.Logger;

// 实现下拉刷新和上拉加载更多
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	// 状态：0 松开刷新，1 下拉(上拉)中，2 正在加载，3 完成
	private int headState;// 表头状态
	/**
	 * Set when a pull goes from state 1 to state 0, so that going back to state 1 plays rotateDown
	 * to turn the arrow back; cleared on ACTION_UP.
	 */
	private boolean flipArrow;// 是否翻转箭头
	private ToggleListener refreshListener;// 刷新监听器

	private LayoutInflater inflater; // 用于展开表头或者表尾布局

	private LinearLayout headerView;// 表头布局
	private LinearLayout footerView; // 表尾布局
	private RelativeLayout footerContent;
	private TextView tipsTextView;// 显示提示消息
	private TextView lastUpdatedTextView;// 显示刷新时间
	private ImageView arrowImageView;// 显示上拉下拉箭头
	private ProgressBar progressBar;// 显示提示进度
	private LinearLayout loadingLayout;// 表尾正在加载的字符
	private LinearLayout unloadLayout;// 表尾没有更多数据的字符

	private RotateAnimation rotateUp;// 动画旋转反转
	private RotateAnimation rotateDown;

	/**
	 * True once a gesture's start Y has been taken; it blocks re-recording until ACTION_UP clears
	 * it.
	 */
	private boolean isRecording;// 是否已记录起始位置
	private int headWidth;// listview表头布局宽度
	private int headHeight;// listview表头布局高度
	private int footerWidth;// listview表尾布局宽度
	private int footerHeight;// listview表尾布局高度
	/**
	 * Pull distance is measured from here: the header uses (currentY - startY) / 3, and the footer
	 * compares the raw upward distance with footerHeight.
	 */
	private int startY;// 记录按下y轴

	private int firstVisibleItem;// 第一个可见项的位置
	/**
	 * Compared with totalItemCount to detect that the bottom is reached.
	 */
	private int lastVisibleItem; // 第一个可见项的位置加可见项数量
	private int totalItemCount; // 列表项总数

	private final int modeNone = 0;// 无效模式
	private final int modePull = 1;// 下拉刷新
	private final int modeLoadMore = 2;// 上拉加载更多
	private int touchMode = modeNone; // 正在使用的模式

	private Context context = null;// 保存上下文，为了下一步的设置资源文件的获取

	/**
	 * While false, onTouchEvent skips all pull handling and only the normal list touch runs.
	 */
	private boolean hasRefreshListener = false;// 默认没有刷新监听器，设置了setOnRefreshListener之后，这个才会置true
	private boolean noMoreData = false;// 默认有，表尾加载时候，下一页没有数据

	private Handler handler;
	/**
	 * Obtained on first use in onInterceptTouchEvent and then reused for later events.
	 */
	VelocityTracker velocityTracker = null;// 手指上垂直上滑或者下滑的时候，需要用到这个控件来拦截，判断是不是可以获取操作权限，从而达到滑动流畅的效果。

	/**
	 * Only this constructor removes dividers, sets a transparent selector and creates the handler;
	 * the one-argument constructor only builds the header.
	 */
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHeader(context);// 初始化表头
		this.setSelected(false);// 一般情况取消选择选项
		this.setDividerHeight(0);// 设置分割线高度，这里的自定义控件肯定不需要
		this.setSelector(android.R.color.transparent);// 透明的选择器
		handler = new Handler();
	}

	public MyListView(Context context) {
		super(context);
		this.context = context;
		initHeader(context);
	}

	/* 设置表尾部局的底部边界，也就是隐藏表尾布局 */
	private void setContentBottomMargin(int newBottomMargin) {
		// Negative values are ignored, so the margin never drops below 0; for example, a finger
		// 30px below its start gives -10 and leaves the margin as it was.
		if (newBottomMargin >= 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
			lp.bottomMargin = newBottomMargin;
			footerContent.setLayoutParams(lp);
		}
	}

	/* 初始化表头 */
	private void initHeader(Context context) {
		this.setCacheColorHint(context.getResources().getColor(R.color.transparent));

		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.head, null);
		arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

		// 计算headerview的宽高
		measureView(headerView);
		headHeight = headerView.getMeasuredHeight(); // header的高度
		headWidth = headerView.getMeasuredWidth(); // headerd的宽度
		// With headHeight 80 the top padding is -80, which pushes the header fully out of view.
		headerView.setPadding(0, -1 * headHeight, 0, 0); // 隐藏表头
		headerView.invalidate();
		Logger.e("size", "width:" + headWidth + " height:" + headHeight);
		// 这里的false表示表头不可选中
		// 初始化时候只有表头，表尾在上拉更多时候才会加入
		this.addHeaderView(headerView, null, false);
		this.setOnScrollListener(this);

		/* 表头动画，向上 */
		rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
				RotateAnimation.RELATIVE_TO_SELF, 0.5F);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(250);
		rotateUp.setFillAfter(true);
		/* 表头动画，向下 */
		rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
				RotateAnimation.RELATIVE_TO_SELF, 0.5F);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(200);
		rotateDown.setFillAfter(true);// 表头动画，动画结束后保持动画的状态
		// 初始状态为完成
		headState = 3;
		hasRefreshListener = false;
	}

	/** 计算表头或表尾view的宽高 **/
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is unspecified mode, so the view is free to pick its own width.
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		// A fixed positive height is measured exactly; wrap or match sizes are measured
		// unspecified so the content decides.
		if (tempHeight > 0) {
			height = View.MeasureSpec.makeMeasureSpec(tempHeight, View.MeasureSpec.EXACTLY);
		} else {
			height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	/* 把底部隐藏的布局手动加1个到listview中 用于在上拉的时候显示出来 */
	private void addFooter() {
		if (footerView == null) {
			initFooter();
		}
		// 把表尾加入到listview中，参数true表示表尾可选中
		this.addFooterView(footerView, null, true);
	}

	/** 更新表尾部局 **/
	private void updateFooter() {
		if (footerView == null) {
			addFooter();
		}
		// State 0 has no case, so crossing the release threshold leaves the footer views as they
		// were.
		switch (headState) {
		case 1://上拉中
			expandFooter();// 显示表尾
			// The unload row is shown only while noMoreData is false.
			if (noMoreData) {
				unloadLayout.setVisibility(View.INVISIBLE);
			} else {
				unloadLayout.setVisibility(View.VISIBLE);
			}
			loadingLayout.setVisibility(View.INVISIBLE);
			break;
		case 2://正在加载更多
			// While loading, the extra bottom margin from the drag is cleared so the footer rests
			// at its normal size.
			resetContentBottomMargin();
			unloadLayout.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			break;
		case 3://操作完成
			collapseFooter();// 隐藏表尾
			if (noMoreData) {
				unloadLayout.setVisibility(View.INVISIBLE);
			} else {
				unloadLayout.setVisibility(View.VISIBLE);
			}
			loadingLayout.setVisibility(View.INVISIBLE);
			break;
		}

	}

	/* 更新表头 */
	private void updateHeader() {
		switch (headState) {
		case 0://松开刷新
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(rotateUp);// 箭头向上翻转

			tipsTextView.setText(context.getResources().getString(R.string.live_list_tip1));
			Logger.e("listview", "当前状态，松开刷新");
			break;
		case 1://下拉提示
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);

			if (flipArrow) {// 从松开刷新状态回到下拉状态时，箭头转回
				flipArrow = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(rotateDown);
				tipsTextView.setText(context.getResources().getString(R.string.live_listhead_down));
			} else {
				tipsTextView.setText(context.getResources().getString(R.string.live_listhead_down));
			}
			Logger.e("listview", "当前状态，下拉刷新");
			break;
		case 2://正在刷新
			// keep showing the header
			headerView.setPadding(0, 0, 0, 0);

			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);

			tipsTextView.setText(context.getResources().getString(R.string.live_list_tip2));
			Logger.e("listview", "当前状态,正在刷新...");
			break;
		case 3://刷新完成
			// Done hides the header again with the same negative padding used at start-up.
			headerView.setPadding(0, -1 * headHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.arrow);
			tipsTextView.setText(context.getResources().getString(R.string.live_listhead_down));
			Logger.e("listview", "当前状态，done");
			break;
		}
	}

	/* 通知监听器下拉刷新开始 */
	private void notifyRefresh() {
		if (refreshListener != null) {
			// A release past the header threshold maps to onStart.
			refreshListener.onStart();
		}
	}

	/* 通知监听器上拉加载开始 */
	private void notifyLoadMore() {
		if (refreshListener != null) {
			// A release past the footer threshold maps to onStop.
			refreshListener.onStop();
		}
	}

	/**
	 * 获取表尾内容的底部边距
	 */
	private int getContentBottomMargin() {
		if (footerContent != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
			return lp.bottomMargin;
		} else {
			return 0;
		}

	}

	/**
	 * 重置表尾显示出来的margin
	 */
	private void resetContentBottomMargin() {
		if (footerContent != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
			// setLayoutParams is called only when the margin actually changes, which avoids an
			// extra layout pass.
			if (lp.bottomMargin != 0) {
				lp.bottomMargin = 0;
				footerContent.setLayoutParams(lp);
			}
		}
	}

	/**
	 * 初始化表尾
	 */
	public void initFooter() {
		footerView = (LinearLayout) inflater.inflate(R.layout.footer, null);
		footerContent = (RelativeLayout) footerView.findViewById(R.id.content);
		loadingLayout = (LinearLayout) footerView.findViewById(R.id.layout_loading);
		unloadLayout = (LinearLayout) footerView.findViewById(R.id.layout_unload);
		measureView(footerView);
		footerWidth = footerContent.getMeasuredWidth();// 记录宽度的值
		// footerHeight is the upward distance a pull must reach to enter the release state.
		footerHeight = footerContent.getMeasuredHeight();// 记录高度的值
	}

	/**
	 * 设置刷新监听器
	 * 
	 * @param refreshListener
	 */
	public void setOnRefreshListener(ToggleListener refreshListener) {
		this.refreshListener = refreshListener;
		hasRefreshListener = true;
	}

	/**
	 * 设置无更多数据
	 * 
	 * @param noMore
	 */
	public void setNoMoreData(boolean noMore) {
		noMoreData = noMore;
	}

	/**
	 * 隐藏表尾
	 */
	public void collapseFooter() {
		if (footerContent != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
			lp.bottomMargin = 0;
			// A height of 0 makes the footer content take no space while the footer stays in the
			// list.
			lp.height = 0;
			footerContent.setLayoutParams(lp);
		}

	}

	/**
	 * 刷新完成，记录是否还有更多数据
	 * 
	 * @param noMore
	 */
	public void finishLoading(boolean noMore) {
		// Only the header is redrawn here; the footer goes back to done through updateNoMoreData.
		headState = 3;
		noMoreData = noMore;
		updateHeader();
	}

	/**
	 * 表尾展开
	 */
	public void expandFooter() {
		if (footerContent != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			footerContent.setLayoutParams(lp);
		}
	}

	/**
	 * 设置是否还有更多数据，并收起表尾
	 * 
	 * @param noMore
	 */
	public void updateNoMoreData(boolean noMore) {
		noMoreData = noMore;
		// When the state is already done, only the flag changes and the footer is not redrawn.
		if (headState != 3) {
			headState = 3;
			updateFooter();
		}
	}

	/**
	 * 触摸点在第二个子项上方时，只有快速滑动或没有垂直速度时才拦截，使列表滑动更加流畅
	 * 
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent) */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		boolean b = false;

		int top = 0;// 小于这个位置的时候，需要判断速度
		if (getChildCount() <= 1) {
			b = super.onInterceptTouchEvent(e);
		} else {
			if (getFirstVisiblePosition() == 0) {
				// With the header at position 0, child 1 is the first data row, and its height is
				// used as the limit for checking speed.
				top = getChildAt(1).getHeight();// 当前可见第一条或者未被完全遮挡
			} else if (getFirstVisiblePosition() == 1) {
				top = getChildAt(1).getTop();
			}
			// A touch above the limit is taken from children only on a fast fling (over 1000 px/s)
			// or with no vertical speed. For example, 500 px/s returns false, so children keep the
			// event.
			if (e.getY(0) < top) {
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}
				velocityTracker.addMovement(e);
				// The units value of 1000 gives the velocity in pixels per second.
				velocityTracker.computeCurrentVelocity(1000);

				if (Math.abs(velocityTracker.getYVelocity()) > 1000
						|| velocityTracker.getYVelocity() == 0) {
					b = super.onInterceptTouchEvent(e);
				}
			} else {
				b = super.onInterceptTouchEvent(e);
			}
		}
		return b;
	}

	/**
	 * 正在滑动的时候调用
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// These cached values are what onTouchEvent uses to tell whether the list is at its top or
		// bottom.
		this.firstVisibleItem = firstVisibleItem;
		if (footerView == null) {
			lastVisibleItem = this.firstVisibleItem + visibleItemCount;
		} else {
			lastVisibleItem = this.firstVisibleItem + visibleItemCount;
		}

		this.totalItemCount = totalItemCount;
	}

	/**
	 * 滑动状态改变
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * 处理下拉刷新与上拉加载的触摸
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (hasRefreshListener) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchMode = modeNone;
				// The top check runs first, so on a short list where both ends are visible, the
				// pull-down mode wins.
				if (firstVisibleItem == 0 && !isRecording) {// 表示已经到达列表的顶端
					isRecording = true;
					startY = (int) event.getY();
					touchMode = modePull;
					Logger.e("listview", "下刷新  记录down");
				}
				if (lastVisibleItem == totalItemCount && !isRecording) {// 表示已经到达列表的底端
					isRecording = true;
					startY = (int) event.getY();
					touchMode = modeLoadMore;
					Logger.e("listview", "上更多  记录down");
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing in state 1 (not pulled far enough) goes back to done, and releasing in
				// state 0 starts the refresh. State 1 is checked before state 0, so one release
				// never chains both steps.
				if (touchMode == modePull && headState != 2) {
					if (headState == 3) {
						// 什么都不需要任何操作
					}
					if (headState == 1) {
						headState = 3;
						updateHeader();
						Logger.e("listview", "由下拉刷新状态，到done状态");
					}
					if (headState == 0) {
						headState = 2;
						updateHeader();
						notifyRefresh();// 通知监听器，开始下拉刷新
						Logger.e("listview", "由松开刷新状态，到done状态");
					}
				}
				if (touchMode == modeLoadMore && headState != 2) {
					// A pull-up released short of the threshold, or never started, collapses the
					// footer.
					if (headState == 3 || headState == 1) {
						headState = 3;
						updateFooter();
					}
					if (headState == 0) {
						headState = 2;
						updateFooter();
						notifyLoadMore();
						Logger.e("listview", "由松开刷新状态，到done状态");
					}
				}
				// All gesture tracking is reset so the next ACTION_DOWN starts fresh.
				touchMode = modeNone;
				isRecording = false;
				flipArrow = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A gesture that began mid-list gets its start Y on the first move that reaches
				// the top or bottom.
				if (!isRecording)
					touchMode = modeNone;
				if (!isRecording && firstVisibleItem == 0) {
					Logger.e("listview", "下刷新    在move时候记录下位置");
					isRecording = true;
					startY = tempY;
					touchMode = modePull;
				}
				if (!isRecording && lastVisibleItem == totalItemCount) {
					Logger.e("listview", "上更多   在move时候记录下位置");
					isRecording = true;
					startY = tempY;
					touchMode = modeLoadMore;
				}
				if (headState != 2 && isRecording && touchMode == modePull) {
					if (headState == 0) {
						// Keeps the list pinned at the top while the header grows.
						setSelection(0);
						// The drag is divided by 3 for resistance. With headHeight 80, a 150px
						// drag gives 50, which is below 80, so the state goes back to pulling.
						if (((tempY - startY) / 3) < headHeight && (tempY - startY) > 0) {
							headState = 1;
							updateHeader();
							Logger.e("listview", "由松开刷新状态转变到下拉刷新状态");
						} else if (tempY - startY <= 0) {
							headState = 3;
							updateHeader();
							Logger.e("listview", "由松开刷新状态转变到done状态");
						}
					}
					if (headState == 1) {
						setSelection(0);
						// With headHeight 80, a 240px drag gives 80, which is at least 80, so the
						// state switches to release.
						if (((tempY - startY) / 3) >= headHeight) {
							headState = 0;
							flipArrow = true;
							updateHeader();
							Logger.e("listview", "由done或者下拉刷新状态转变到松开刷新");
						} else if (tempY - startY <= 0) {
							headState = 3;
							updateHeader();
							Logger.e("listview", "由DOne或者下拉刷新状态转变到done状态");
						}
					}
					
					if (headState == 3) {
						if ((tempY - startY) > 0) {
							headState = 1;
							updateHeader();
						}
					}
					// 如果更新到下拉刷新，或者松开刷新，就更新我的view
					if (headState == 1) {
						// With headHeight 80 and a 150px drag, the padding is -80 + 50 = -30, so
						// 50px of the header shows.
						headerView.setPadding(0, -1 * headHeight + (tempY - startY) / 3, 0, 0);
					}
					if (headState == 0) {
						headerView.setPadding(0, (tempY - startY) / 3 - headHeight, 0, 0);
					}

				}
				if (headState != 2 && isRecording && touchMode == modeLoadMore) {
					if (headState == 1) {
						// The footer threshold uses the raw upward distance with no division. With
						// footerHeight 60, a 70px pull enters state 0, and a 40px pull drops to 3.
						if (startY - tempY >= footerHeight) {// 使之隐藏的部局显示出来
							headState = 0;
							flipArrow = true;
						} else if (startY - tempY < footerHeight) {// 表尾回缩
							headState = 3;
						}
					}
					if (headState == 0) {
						if (startY - tempY < footerHeight) {
							headState = 1;
						}
					}
					// A state-1 move below the threshold passes through 3 above, then comes
					// straight back to 1 here, and updateFooter expands the footer again.
					if (headState == 3) {
						if ((tempY - startY) < 0) {
							headState = 1;
							updateFooter();
						}
					}
					// The margin follows a third of the upward pull, and it keeps updating once it
					// is positive, so it shrinks as the finger moves back down.
					if (getContentBottomMargin() > 0 || tempY - startY < 0) {// 调整margin
						setContentBottomMargin((startY - tempY) / 3);
					}

				}
				break;
			}
		}
		// The normal ListView handling always runs too, so the list still scrolls during pull
		// gestures.
		return super.onTouchEvent(event);
	}
}
