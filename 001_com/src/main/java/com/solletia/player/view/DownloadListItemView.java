/*
 * A list row that shows one download task: its title (with a cloud image when the media is in the
 * cloud), downloaded and total size, percent with a progress bar, rate, and two tappable buttons
 * for speed-up and status. update(IMedia) is the entry point. It caches the MediaInfo and,
 * depending on the flag set by setEditing, either shows a selection icon or runs setStatusView.
 * setStatusView picks icons and progress colours from the download status, the rate and the VIP
 * acceleration fields. onTouchEvent does its own x-only hit test on the two buttons at
 * ACTION_DOWN, keeps the result in two flags, and reports the hit button's id to the registered
 * listener on ACTION_UP.
 */
package com.solletia.player.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.util.Log;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.SyncImageLoader;
import com.solletia.player.util.db.IMedia;
import com.solletia.player.util.db.MediaInfo;
import com.solletia.player.vip.VipManager;

public class DownloadListItemView extends AbsListItemView{

	public static final String TAG = "DownloadListItemView";
	/**
	 * setDownloadRate adds the normal rate and the accelerated speed and compares the sum with
	 * this value (102400): at or above it the bar turns green, below it orange.
	 */
	private static final int NORMAL_DOWNLOAD_RATE = 100 * 1024;
	/**
	 * An accelerated speed below this value (10240) switches the active speed-up button to its
	 * slow icon.
	 */
	private static final int NORMAL_DOWNLOAD_ACC_RATE = 10 * 1024;
	private TextView mTitle;
	private TextView mDownloadPercent;
	private TextView mDownloadRate;
	private TextView mDownloadSize;
	private ImageView mIcon;
	private ImageView mBtnStatus;
	private ImageView mBtnSpeedUp;
	private ImageView mSelectIcon;
	private DownloadProgressBar mProgress;
	private MediaInfo mMediaInfo;
	private Context mContext;
	/**
	 * These are buffers reused by getLocationOnScreen; each hit test refills them.
	 */
	private int[] mPosBtnSpeed = new int[2];
	private int[] mPosBtnStatus = new int[2];
	/**
	 * These are hit-test margins of 5 and 10 density units, converted to pixels in the
	 * constructor; at density 2.0 they are 10 and 20 px.
	 */
	private int mDistance = 0;
	private int mDistanceLeft = 0;
	private boolean mEdit = false;
	/**
	 * The setting is read once per instance, so changing it later does not affect rows that
	 * already exist.
	 */
	private boolean mIsTab = PlayerApplication.mSettings.getBoolean("isTab", false);
	private OnContentViewClickListener mListener;
	/**
	 * The hit tests set these flags on ACTION_DOWN, and ACTION_UP reads them to pick which button
	 * id to report.
	 */
	private boolean mIsPressedBtnSpeed = false;
	private boolean mIsPressedBtnStatus = false;

	public DownloadListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The context is cast to Activity, so the view must be inflated with an Activity context.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		mDistance = (int) (5 * dm.density);
		mDistanceLeft = (int) (10 * dm.density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findView();
	}

	private void findView() {
		mTitle = (TextView) findViewById(R.id.task_title);
		mDownloadPercent = (TextView) findViewById(R.id.task_download_percent);
		mDownloadRate = (TextView) findViewById(R.id.task_download_rate);
		mDownloadSize = (TextView) findViewById(R.id.task_download_size);
		mIcon = (ImageView) findViewById(R.id.task_icon);
		mSelectIcon = (ImageView)findViewById(R.id.task_select);

		mBtnStatus = (ImageView) findViewById(R.id.task_status);
		mBtnSpeedUp = (ImageView) findViewById(R.id.task_speed_up);

		mProgress = (DownloadProgressBar) findViewById(R.id.task_progress);
		// A maximum of 100 matches the whole-number percent computed in setDownloadPercent.
		mProgress.setMax(100);

		mProgress.setBackgroundColor(0xFFB0B0B0);
	}

	@Override
	public void onImageLoad(Long tag, Drawable drawable) {
	}

	@Override
	public void onError(Long tag) {

	}

	@Override
	public void setType(int type) {

	}

	/**
	 * The downloaded amount is coloured blue-grey and "/total" grey; update renders the string
	 * through Html.fromHtml.
	 */
	private String getDownloadSize() {
		StringBuilder builder = new StringBuilder();

		builder.append("<font color='#6e819a'>");
		
		builder.append(mMediaInfo.getDownloadSizeValue());
		builder.append("</font>");
		builder.append("<font color='#a6a6a6'>");
		
		builder.append("/");

		builder.append(mMediaInfo.getSizeValue());
		builder.append("</font>");
		return builder.toString();
	}

	/**
	 * The empty img tag is resolved by mCloudImageGetter, which ignores its source. The name is
	 * HTML-encoded so characters such as < or & show literally instead of being parsed as markup.
	 */
	private String getHtmlMediaName() {
		StringBuilder builder = new StringBuilder();
		builder.append("<img src=''/>");
		builder.append(TextUtils.htmlEncode(mMediaInfo.getName()));
		return builder.toString();
	}

	private void setSpeedUpIcon() {
		// The button is hidden unless the user is logged in and the task's acceleration flag is 1.
		// Otherwise there are three icons: slow speeding, speeding, or idle speed.
		if(!VipManager.isLogined() || 1 != mMediaInfo.getVipAccExistFlag()){
			mBtnSpeedUp.setVisibility(View.GONE);
			return;
		}
		mBtnSpeedUp.setVisibility(View.VISIBLE);
		if (1 == mMediaInfo.getVipAccStatus()) {
			if (mMediaInfo.getVipAccDownloadSpeed() < NORMAL_DOWNLOAD_ACC_RATE){
				mBtnSpeedUp.setImageResource(R.drawable.btn_task_speeding_slow);
			}
			else{
				mBtnSpeedUp.setImageResource(R.drawable.btn_task_speeding);
			}
		} else {
			mBtnSpeedUp.setImageResource(R.drawable.btn_task_speed);
		}
	}

	private void setDownloadRate() {
	
		StringBuilder builder = new StringBuilder();
		builder.append("<font color='#6c7f96'>");
		builder.append(mMediaInfo.getDownloadRateValue());
		builder.append("</font>");
		// The rate branch sets the status icon and a first colour; the VIP check below can then
		// override only the bar colour with blue. For example, 90*1024 + 20*1024 = 110*1024 ≥
		// 100*1024 gives green and the normal downloading icon.
		if(mMediaInfo.getDownloadRate() + mMediaInfo.getVipAccDownloadSpeed()
				>= NORMAL_DOWNLOAD_RATE){
			mProgress.setProgressColor(0xFF65B200);
			mBtnStatus.setImageResource(R.drawable.btn_task_downloading);
			
		}
		else{
			mProgress.setProgressColor(0xFFEF991B);
			mBtnStatus.setImageResource(R.drawable.btn_task_downloading_slow);
			
		}
		if(VipManager.isLogined() && VipManager.getQvodUserInfor() != null 
				&& 1 == VipManager.getQvodUserInfor().bIsVip && 1 == mMediaInfo.getVipAccExistFlag()
				&& 1 == mMediaInfo.getVipAccStatus()){
			builder.append("<font color='#4894fd'>");
			builder.append("+");
			builder.append(mMediaInfo.getVipAccDownloadSpeedValue());
			builder.append("</font>");
			mProgress.setProgressColor(0xFF5497FF);

		}
		mDownloadRate.setText(Html.fromHtml(builder.toString()));
	}

	private void setDownloadPercent() {
		int p = 0;
		long d = mMediaInfo.getDownloadSize();
		long f = mMediaInfo.getSize();
		// If either size is zero or unknown, the percent stays 0 and no division by zero happens.
		// The float cast keeps the ratio from truncating: d=512 and f=2048 give 0.25*100 = 25.
		if (d > 0 && f > 0) {
			p = (int) ((float) d / f * 100);
		}
		mProgress.setProgress(p);
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append(p);
		builder.append("%");
		builder.append(")");
		mDownloadPercent.setText(builder);
	}

	private void setStatusView() {

		setSpeedUpIcon();
		// Status 1 shows the live rate, status 5 shows the wait icon, and any other value shows
		// pause; the last two hide the rate and grey the bar.
		switch (mMediaInfo.getDownloadStatus()) {
		case 1:
			mDownloadRate.setVisibility(View.VISIBLE);
			setDownloadRate();
			break;
		case 5:
			mBtnStatus.setImageResource(R.drawable.btn_task_wait);
			mDownloadRate.setVisibility(View.INVISIBLE);
			mProgress.setProgressColor(0xFF818181);
			break;
		default:
			mBtnStatus
					.setImageResource(R.drawable.btn_task_pause);
			mDownloadRate.setVisibility(View.INVISIBLE);
			mProgress.setProgressColor(0xFF818181);
			break;
		}

	}

	private void setSelectIcon(){
		mSelectIcon.setVisibility(View.VISIBLE);
		if(mMediaInfo.isSelectDel()){
			mSelectIcon.setImageResource(R.drawable.btn_selected);
		}
		else{
			mSelectIcon.setImageResource(R.drawable.btn_unselected);
		}
	}
	
	private void setIcon() {
		if (mIsTab) {
			mIcon.setVisibility(View.VISIBLE);
			// Before the first update mMediaInfo is null; the icon is then made visible but keeps
			// its current image.
			if (mMediaInfo != null) {
				switch (mMediaInfo.getType()) {
				case 2:
					mIcon
							.setImageResource(R.drawable.ic_audio_ordinary);
					break;
				default:
					mIcon
							.setImageResource(R.drawable.ic_video_ordinary);
					break;
				}
			}
		} else {
			mIcon.setVisibility(View.GONE);
		}
	}

	private Html.ImageGetter mCloudImageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable d = getResources().getDrawable(R.drawable.ic_cloud);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	@Override
	public void update(IMedia info) {
		// A null input is ignored, so the row keeps its previous content.
		if (null == info)
			return;
		mMediaInfo = (MediaInfo) info;
		if(mMediaInfo.getVipIsInCloud()){
			mTitle.setText(Html.fromHtml(getHtmlMediaName(), mCloudImageGetter, null));
		}
		else{
			mTitle.setText(mMediaInfo.getName());
		}
		mDownloadSize.setText(Html.fromHtml(getDownloadSize()));
		// This sets plain rate text; for status 1, setDownloadRate later overwrites it with the
		// HTML version.
		mDownloadRate.setText(mMediaInfo.getDownloadRateValue());
		if(mEdit){
			mBtnSpeedUp.setVisibility(View.INVISIBLE);
			mBtnStatus.setVisibility(View.INVISIBLE);
			mDownloadRate.setVisibility(View.INVISIBLE);
			mSelectIcon.setVisibility(View.VISIBLE);
			setSelectIcon();
		}
		else{
			// This makes the button visible, but setStatusView calls setSpeedUpIcon, which may
			// hide it again.
			mBtnSpeedUp.setVisibility(View.VISIBLE);
			mBtnStatus.setVisibility(View.VISIBLE);
			
			mSelectIcon.setVisibility(View.GONE);
			setStatusView();
		}
		setDownloadPercent();
		setIcon();
	}

	// Hit test on the x axis only, with a small extra margin around the button.
	private boolean isTouchBtnSpeedUp(float x) {
		mIsPressedBtnSpeed = false;
		if(mBtnSpeedUp.getVisibility() == View.VISIBLE){
			mBtnSpeedUp.getLocationOnScreen(mPosBtnSpeed);
			if (x > mPosBtnSpeed[0] - mDistanceLeft
					&& x < (mPosBtnSpeed[0] + mDistance + mBtnSpeedUp.getWidth())) {
				mIsPressedBtnSpeed = true;
			}
		}
		return mIsPressedBtnSpeed;
	}

	/**
	 * Like the speed-up test, this checks the x axis only, with a symmetric 5-unit margin.
	 */
	private boolean isTouchBtnStatus(float x) {
		mIsPressedBtnStatus = false;
		if(mBtnStatus.getVisibility() == View.VISIBLE){
			mBtnStatus.getLocationOnScreen(mPosBtnStatus);
			if (x > (mPosBtnStatus[0] - mDistance)
					&& x < (mPosBtnStatus[0] + mDistance + mBtnStatus.getWidth())) {
			
				mIsPressedBtnStatus = true;
			}
		}
		return mIsPressedBtnStatus;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// The raw screen x is used so it can be compared with the coordinates from
		// getLocationOnScreen.
		float x= event.getRawX();
		event.getY();
		mBtnStatus.getLocationOnScreen(mPosBtnStatus);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Because of short-circuiting, a speed-up hit skips isTouchBtnStatus and
			// mIsPressedBtnStatus keeps its earlier value. ACTION_UP checks the speed flag first
			// anyway. Breaking without calling super consumes the down event, so the row does not
			// start its own press.
			if (isTouchBtnSpeedUp(x)  || isTouchBtnStatus(x))  {
				Log.i(TAG, "touch ACTION_DOWN touch");
				break;
			}
			result = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			// When a listener is set, ACTION_UP is consumed here and super.onTouchEvent is not
			// called. The speed-up button takes priority over the status button.
			if(mListener != null){
				if(mIsPressedBtnSpeed){
					mListener.onContentViewClick(mMediaInfo, this, mBtnSpeedUp.getId());
					mIsPressedBtnSpeed = false;
				}
				else{
					if(mIsPressedBtnStatus){
						mListener.onContentViewClick(mMediaInfo, this, mBtnStatus.getId());
						mIsPressedBtnStatus = false;
					}
				}
				break;
			}
			result = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// With no button pressed, execution falls through to default so the row handles the
			// move normally.
			if (mIsPressedBtnSpeed || mIsPressedBtnStatus) {
				break;
			}
		default:
			result =super.onTouchEvent(event);
		}
		return result;
	}

	@Override
	public void setEditing(boolean enable) {
		// The flag is only stored here; it takes effect on the next update call.
		mEdit = enable;
	}

	@Override
	public void setImageLoader(SyncImageLoader imageLoader) {
	}
	@Override
	public void setContentViewClick(OnContentViewClickListener listener) {
		mListener = listener;
	}

}
