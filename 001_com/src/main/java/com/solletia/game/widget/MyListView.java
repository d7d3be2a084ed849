/*
 * A ListView with a pull-down header that asks the listener to refresh and a pull-up footer that
 * asks it to load more. The header is inflated, measured and hidden above the top by negative
 * padding in init; the footer is built lazily the first time updateFooter runs. onScroll stores
 * the visible range, and onTouchEvent uses it to decide whether a gesture pulls from the top or
 * the bottom. It then moves one refreshState, shared by header and footer, through DONE, DRAG,
 * RELEASE and REFRESHING. Pull handling stays off until setOnRefreshListener, and after a callback
 * the caller ends REFRESHING with finishRefresh or resetFooter.
 */
package com.solletia.game.widget;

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

import com.solletia.game.ColorRes;
import com.solletia.game.DrawableRes;
import com.solletia.game.IdRes;
import com.solletia.game.LayoutRes;
import com.solletia.game.StringRes;
import com.solletia.player.utils.Log;

/**
 * 可以刷新的Listview
 * 
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Copied from onScroll. lastVisibleItem is first plus visible count, so it equals totalItems
	 * only when the last row is on screen, e.g. first 8, 5 visible, total 13.
	 */
	private int firstVisibleItem;
	private int lastVisibleItem;
	private int totalItems;

	// 刷新类型，无
	private final int pullNone = 0;

	// 刷新类型，下拉（head）刷新
	private final int pullDown = 1;

	// 刷新类型，上拉（footer）刷新
	private final int pullUp = 2;

	/**
	 * Which edge the current gesture pulls from; chosen on down or move, cleared on up and cancel.
	 */
	private int pullMode = pullNone;

	private Context context = null;

	/** 是否已记录起始位置 **/
	private boolean isPulling;

	/**
	 * Touch Y where the pull began; every pull distance is measured from it.
	 */
	private int startY;
	private int refreshState;

	// 刷新状态标识 0是放开刷新 ；1是下拉刷新；2正在刷新 ；3刷新完毕
	private final int RELEASE = 0;
	private final int DRAG = 1;
	private final int REFRESHING = 2;
	private final int DONE = 3;

	private LayoutInflater inflater;
	private LinearLayout headerView;
	private LinearLayout footerView;

	private RelativeLayout footerContent;
	private ProgressBar headerProgress;
	private ImageView headerArrow;
	private LinearLayout footerLoading;
	private LinearLayout footerTextContainer;
	private TextView headerText;
	private TextView headerSubText;
	private TextView footerText;

	/**
	 * Set on entering RELEASE so the next DRAG update plays the flip-back animation once.
	 */
	private boolean arrowFlipped;
	private RotateAnimation flipUpAnim;
	private RotateAnimation flipDownAnim;

	/**
	 * Measured once in init; used both as the hiding padding and as the pull-down threshold.
	 */
	private int headerHeight;
	private int footerHeight;
	private int headerWidth;
	private int footerWidth;

	/**
	 * Set by setFooterStatus; while true the loading spinner stays hidden during REFRESHING.
	 */
	private boolean noMoreData = false;
	
	/**
	 * Stays false until a listener is set; until then onTouchEvent only defers to ListView.
	 */
	private boolean refreshEnabled;
	private OnRefreshListener refreshListener;
	
	private Handler handler;

	public MyListView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
		this.setSelected(false);
		this.setDividerHeight(0);
		this.setSelector(android.R.color.transparent);
		handler = new Handler();
	}

	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(ColorRes.list_cache_color));
		inflater = LayoutInflater.from(context);
		
		headerView = (LinearLayout) inflater
				.inflate(LayoutRes.list_header, null);
		headerArrow = (ImageView) headerView.findViewById(IdRes.head_arrow);
		headerArrow.setMinimumWidth(70);
		headerArrow.setMinimumHeight(50);
		headerProgress = (ProgressBar) headerView
				.findViewById(IdRes.head_progress);
		headerText = (TextView) headerView.findViewById(IdRes.head_tips);
		headerSubText = (TextView) headerView.findViewById(IdRes.head_last_updated);
		// Measured before attaching so its height is known; a top padding of minus that height,
		// e.g. -80 for an 80 px header, pushes it fully out of sight.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		headerView.setPadding(0, headerHeight * -1, 0, 0);
		headerView.invalidate();

		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);

		// Registering itself as scroll listener keeps the visible range current; another
		// setOnScrollListener call would replace it, as ListView keeps only one.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		// Rotates the arrow half a turn about its center; fillAfter keeps the end pose until the
		// animation is cleared.
		flipUpAnim = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		flipUpAnim.setFillAfter(true);
		flipDownAnim = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(200);
		flipDownAnim.setFillAfter(true);

		refreshState = DONE;
		refreshEnabled = false;
	}

	/**
	 * A parent spec of 0 is UNSPECIFIED, so width is unconstrained, and height is exact only for a
	 * positive pixel height, so the view reports its natural size.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight,
					MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	/**
	 * 刷新状态的更新
	 *
	 */
	private void updateHeader() {

		// Only refreshes the header's look; REFRESHING pins it fully open with zero padding, and
		// DONE hides it again with negative padding.
		switch (refreshState) {
		case RELEASE:
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.startAnimation(flipUpAnim);
			headerText.setText(context.getResources().getString(
					StringRes.release_to_refresh));
			Log.v("listview", "当前状态，松开刷新");
			break;

		case DRAG:
			headerProgress.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.VISIBLE);
			// The arrow flips back only if RELEASE flipped it, so repeated DRAG moves do not
			// replay the animation.
			if (arrowFlipped) {
				arrowFlipped = false;
				headerArrow.clearAnimation();
				headerArrow.startAnimation(flipDownAnim);
				headerText.setText(context.getResources().getString(
						StringRes.pull_to_refresh));
			} else {
				headerText.setText(context.getResources().getString(
						StringRes.pull_to_refresh));
			}
			Log.v("listview", "当前状态，下拉刷新");
			break;

		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.GONE);
			headerText.setText(context.getResources().getString(
					StringRes.refreshing));
			Log.v("listview", "当前状态,正在刷新...");
			break;

		case DONE:
			headerView.setPadding(0, headerHeight * -1, 0, 0);
			headerProgress.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerArrow.setImageResource(DrawableRes.refresh_arrow);
			headerText.setText(context.getResources().getString(
					StringRes.pull_to_refresh));
			Log.v("listview", "当前状态，done");
			break;
		}
	}

	/**
	 * 设置刷新回调接口
	 * @param listener
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
		refreshEnabled = true;
	}

	/**
	 * Ends a load-more by setting the shared state to DONE, which collapses the footer.
	 */
	public void resetFooter() {
		refreshState = DONE;
		updateFooter();
	}

	private void addFooter(){
		if (footerView == null) {
			initFooter();
		}
		// Only reached through updateFooter when no footer exists yet, so on that path the row is
		// added once.
		addFooterView(footerView, null, true);
	}
	
	private void updateFooter(){
		if(footerView == null){
			addFooter();
		}
		// DRAG expands the footer content, REFRESHING drops its margin and shows the spinner
		// unless there is no more data, and DONE collapses it to zero height.
		switch (refreshState) {
		case DRAG:
			showFooter();
			footerTextContainer.setVisibility(View.VISIBLE);
			footerLoading.setVisibility(View.INVISIBLE);
			break;
		case REFRESHING:
			resetFooterMargin();
			footerTextContainer.setVisibility(View.INVISIBLE);
			if(!noMoreData){
				footerLoading.setVisibility(View.VISIBLE);
			}else{
				footerLoading.setVisibility(View.INVISIBLE);
			}
			break;
		case DONE:
			hideFooter();
			footerTextContainer.setVisibility(View.VISIBLE);
			footerLoading.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	private int getFooterMargin() {
		int margin = 0;
		if(footerContent != null){
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
			margin = lp.bottomMargin;
		}
		return margin;
	}

	private void setFooterMargin(int margin) {
		// Negative margins are ignored, so moving back below the start point leaves the last
		// positive margin; the footer must already exist.
		if(margin >= 0){
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
			lp.bottomMargin = margin;
			footerContent.setLayoutParams(lp);
		}
	}
	
	private void resetFooterMargin(){
		if(footerContent != null){
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
			if(lp.bottomMargin != 0){
				lp.bottomMargin = 0;
				footerContent.setLayoutParams(lp);
			}
		}
	}

	private void notifyRefresh(){
		if(refreshListener != null){
			refreshListener.onRefresh();
		}
	}
	private void notifyLoadMore(){
		if(refreshListener != null){
			refreshListener.onLoadMore();
		}
	}
	/**
	 * 刷新完成
	 *
	 */
	public void finishRefresh() {
		refreshState = DONE;
		updateHeader();
	}
	
	
	/**
	 * Status 1 means more data can load and 2 means none is left; other values, and calls made
	 * before the footer exists, do nothing.
	 */
	public void setFooterStatus(int status) {
		if(footerText != null){
			if (status == 1) {
				noMoreData = false;
				footerText.setText(context.getString(StringRes.load_more));
			} else if (status == 2) {
				noMoreData = true;
				footerText.setText(context.getString(StringRes.no_more_data));
			}
		}
	}

	public void initFooter() {
		footerView = (LinearLayout) inflater
				.inflate(LayoutRes.list_footer, null);
		footerContent = (RelativeLayout) footerView
				.findViewById(IdRes.footer_content);
		footerLoading = (LinearLayout) footerView.findViewById(IdRes.footer_loading);
		footerTextContainer = (LinearLayout) footerView.findViewById(IdRes.footer_text_layout);
		try {
			footerText = (TextView) footerTextContainer.getChildAt(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		measureView(footerView);
		footerWidth = footerContent.getMeasuredWidth();
		// footerHeight is the raw upward distance needed to arm a load-more.
		footerHeight = footerContent.getMeasuredHeight();
	}

	public void hideFooter() {
		if(footerContent != null){
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
			lp.bottomMargin = 0;
			// Zero height hides the content while the footer row stays in the list.
			lp.height = 0;
			footerContent.setLayoutParams(lp);
		}
	}

	public void showFooter() {
		if(footerContent != null){	
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			footerContent.setLayoutParams(lp);
		}
	}

	
	/**
	 * Obtained on first use and kept, so it keeps adding every event intercepted in the top zone.
	 */
	VelocityTracker velocityTracker = null;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean rst=false;
		
		// With at most one child on screen, such as just the header of an empty list, the listener
		// is told the touch is ignored and normal interception applies.
		if(getChildCount() <= 1){//listview为空
			if(refreshListener != null){
				refreshListener.onTouchIgnored();
			}
			rst = super.onInterceptTouchEvent(ev);
		}else {
			// pressPos bounds a top zone: the first data row's height when the header is first,
			// the second child's top when row 1 is first, else 0; e.g. a 120 px row sends touches
			// above y 120 to the velocity rule.
			int pressPos = 0;
			if (getFirstVisiblePosition() == 0) { //当前显示的是第一项
				pressPos = getChildAt(1).getHeight();
			} else if (getFirstVisiblePosition() == 1) { //当前显示的是第二项
				pressPos = getChildAt(1).getTop();
			}
			if (ev.getY(0) < pressPos) {
				
				// 计算速度
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}
				velocityTracker.addMovement(ev);
				// Velocity is in pixels per second; slower nonzero moves in the zone are not
				// intercepted, leaving them to the child views.
				velocityTracker.computeCurrentVelocity(1000);

				// 速度很快或为零时才交给父类拦截
				if (Math.abs(velocityTracker.getYVelocity()) > 1000 || velocityTracker.getYVelocity() == 0) {
					rst = super.onInterceptTouchEvent(ev);
				}
				
			} else {
				if(refreshListener != null){
					refreshListener.onTouchIgnored();
				}
				rst = super.onInterceptTouchEvent(ev);
			}
		}
		
		return rst;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		if (footerView == null)
			lastVisibleItem = this.firstVisibleItem + visibleItemCount;
		else
			lastVisibleItem = this.firstVisibleItem + visibleItemCount;
		
		this.totalItems = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(refreshEnabled){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				// If both edges are visible, as with a short list, the top check wins because
				// isPulling is already set.
				pullMode = pullNone;
				
				if (firstVisibleItem == 0 && !isPulling) {
					isPulling = true;
					startY = (int) event.getY();
					
					pullMode = pullDown;
					Log.v("listview", "下刷新  记录down");
				}
				if (lastVisibleItem == totalItems && !isPulling) {
					isPulling = true;
					startY = (int) event.getY();
					
					pullMode = pullUp;
					Log.v("listview", "上更多  记录down");
				}
				break;
			case MotionEvent.ACTION_MOVE:
				
				int tempY = (int) event.getY();
				
				// A gesture that began mid-list can still start a pull on reaching an edge; startY
				// is then taken at that point.
				if (!isPulling)
					pullMode = pullNone;
				
				if (!isPulling && firstVisibleItem == 0) {
					Log.v("listview", "下刷新    在move时候记录下位置");
					isPulling = true;
					startY = tempY;
					
					pullMode = pullDown;
				}
				if (!isPulling && lastVisibleItem == totalItems) {
					Log.v("listview", "上更多   在move时候记录下位置");
					isPulling = true;
					startY = tempY;
					
					pullMode = pullUp;
				}
				if (refreshState != REFRESHING && isPulling && pullMode == pullDown) {
					if (refreshState == RELEASE) {
						// Keeps the list on its first row while the header follows the finger.
						setSelection(0);
						// The header moves a third of the finger travel; with headerHeight 60, a
						// 150 px drag gives 50 and stays DRAG, while 180 px reaches 60 and arms
						// RELEASE.
						if ((tempY - startY) / 3 < headerHeight
								&& (tempY - startY) > 0) {
							refreshState = DRAG;
							updateHeader();
							Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
						} else if (tempY - startY <= 0) {
							refreshState = DONE;
							updateHeader();
							Log.v("listview", "由松开刷新状态转变到done状态");
						}
					}
					if (refreshState == DRAG) {
						setSelection(0);
						if ((tempY - startY) / 3 >= headerHeight) {
							refreshState = RELEASE;
							arrowFlipped = true;
							updateHeader();
							Log.v("listview", "由done或者下拉刷新状态转变到松开刷新");
						} else if (tempY - startY <= 0) {
							refreshState = DONE;
							updateHeader();
							Log.v("listview", "由DOne或者下拉刷新状态转变到done状态");
						}
					}
					if (refreshState == DONE && (tempY - startY) > 0) {
						refreshState = DRAG;
						updateHeader();
					}
					if (refreshState == DRAG) {
						// Padding trails the finger: 150 px of travel with a 60 px header gives
						// -60 + 50 = -10.
						headerView.setPadding(0, headerHeight * -1
								+ (tempY - startY) / 3, 0, 0);
					}
					if (refreshState == RELEASE) {
						headerView.setPadding(0, (tempY - startY) / 3-headerHeight, 0, 0);
						
					}
				}
				if (refreshState != REFRESHING && isPulling && pullMode == pullUp) {
					if(refreshState == DRAG){
						// Below the threshold the state drops to DONE here, and the DONE check
						// below raises it straight back to DRAG, re-showing the footer.
						if(startY - tempY >= footerHeight){
							refreshState = RELEASE;
							arrowFlipped = true;
						}else if(startY - tempY < footerHeight){
							refreshState = DONE;
						}
					}
					if(refreshState == RELEASE && startY - tempY < 0){
						refreshState = DRAG;
					}
					if(refreshState == DONE && (tempY - startY) < 0){
						refreshState = DRAG;
						updateFooter();
					}
					// The footer margin grows by a third of the upward travel, e.g. 90 px gives
					// 30, and keeps tracking once positive.
					if (getFooterMargin() > 0 || (tempY - startY) < 0) {
						setFooterMargin((startY - tempY) / 3);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// Letting go in DRAG cancels the pull; letting go in RELEASE enters REFRESHING and
				// calls onRefresh.
				if(pullMode == pullDown && refreshState != REFRESHING){
					if(refreshState == DONE){
						
					}
					if(refreshState == DRAG){
						refreshState = DONE;
						updateHeader();
						Log.v("listview", "由下拉刷新状态，到done状态");
					}
					if(refreshState == RELEASE){
						refreshState = REFRESHING;
						updateHeader();
						notifyRefresh();
						Log.v("listview", "由松开刷新状态，到done状态");
					}
				}
				// Same for the footer: short pulls collapse it, and an armed pull shows the
				// spinner and calls onLoadMore.
				if(pullMode == pullUp && refreshState != REFRESHING){
					if(refreshState == DONE || refreshState == DRAG){
						refreshState = DONE;
						updateFooter();
					}
					if(refreshState == RELEASE){
						refreshState = REFRESHING;
						updateFooter();
						notifyLoadMore();
						Log.v("listview", "由松开刷新状态，到done状态");
					}
				}
				pullMode = pullNone;
				isPulling = false;
				arrowFlipped = false;
				break;

			case MotionEvent.ACTION_CANCEL:
				// Lets the parent intercept again and returns any unfinished pull to DONE.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				if (refreshState != REFRESHING) {
					if (pullMode == pullDown) {
						refreshState = DONE;
						updateHeader();
					} else if (pullMode == pullUp) {
						refreshState = DONE;
						updateFooter();
					}
				}
				pullMode = pullNone;
				isPulling = false;
				arrowFlipped = false;
				break;
			}
		}
		
		// The list always handles the event too, so it keeps scrolling during a pull.
		return super.onTouchEvent(event);
	}
}
