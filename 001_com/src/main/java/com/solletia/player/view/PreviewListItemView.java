/*
 * Fills one list row with a media item's name, size, icon, duration text and an edit-mode
 * selection mark. The child views are looked up in onFinishInflate, so update only works after
 * inflation. update reads the type, the editing flag and the image loader, so setType, setEditing
 * and setImageLoader must be called before update for them to take effect. When an item has a
 * picture and a loader is set, the view passes itself to the loader, and onImageLoad puts the
 * delivered drawable into the icon. All three padding sizes are computed once in the constructor
 * from the screen density.
 */
package com.solletia.player.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.QvodTools;
import com.solletia.player.util.SyncImageLoader;
import com.solletia.player.util.db.IMedia;

public class PreviewListItemView extends AbsListItemView {

    public static final String TAG = "PreviewListItemView";

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mInfo;
    private ImageView mSelectIcon;
    private TextView mSize;

    private int mType;
    private boolean mEdit = false;
    private SyncImageLoader mSyncImageLoader;

    private IMedia mMediaInfo;

    /**
     * Read once per instance when the view is created; when true, picture icons get
     * mPadPreviewPading instead of mPreviewPadding.
     */
    private boolean mIsTab = PlayerApplication.mSettings.getBoolean("isTab", false);
    private int mPreviewPadding;
    private int mNoPreviewPadding;
    private int mPadPreviewPading;
    private Context mContext;

    public PreviewListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The context is cast to Activity to reach its display metrics, so building this view from
        // any other kind of Context throws ClassCastException.
        DisplayMetrics dist = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dist);
        // Paddings scale with density: at density 2.0 they come to 10 px, 28 px, and 12 px (isTab)
        // or 6 px.
        mPreviewPadding = (int) (dist.density * 5);
        mNoPreviewPadding = (int) (dist.density * 14);
        mPadPreviewPading = mIsTab ? (int) (dist.density * 6) : (int) (dist.density * 3);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findView();
    }

    /**
     * Any id missing from the inflated layout leaves its field null, and the later setText or
     * setImage calls on it then fail.
     */
    private void findView() {
        mIcon = (ImageView) findViewById(R.id.item_icon);
        mTitle = (TextView) findViewById(R.id.item_title);
        mInfo = (TextView) findViewById(R.id.item_info);
        mSelectIcon = (ImageView) findViewById(R.id.item_select);
        mSize = (TextView) findViewById(R.id.item_size);
    }

    // Played duration and total duration as HTML, e.g. "12:34/56:78"
    private String getHistoryInfo() {
        if (mMediaInfo == null) {
            return "";
        }
        // The played part is orange, the slash and the total are grey; update turns the markup
        // into styled text with Html.fromHtml.
        StringBuffer result = new StringBuffer();

        {

            result.append("<font color='#f59000'>");
            result.append(QvodTools.parseDuration(mMediaInfo
                    .getPlayedDuration()));
            result.append("</font>");

            {
                result.append("<font color='#c2c1c1'>");
                result.append("/");

                result.append(QvodTools.parseDuration(mMediaInfo
                        .getDuration()));
                result.append("</font>");
            }
        }

        return result.toString();
    }

    /**
     * Reads mMediaInfo, so it relies on update having set it before calling here. The mark is set
     * from the item's current isSelectDel flag on every update, so a reused row never keeps the
     * previous item's state.
     */
    private void setSelectIcon() {
        if (mEdit) {
            mSelectIcon.setVisibility(View.VISIBLE);
            // 初始化刷新状态
            if (mMediaInfo.isSelectDel()) {
                mSelectIcon.setImageResource(R.drawable.btn_selected);
            } else {
                mSelectIcon.setImageResource(R.drawable.btn_unselected);
            }
        } else {
            mSelectIcon.setVisibility(View.GONE);
        }
    }

    private void setIcon(IMedia mi) {
        // The scale type is reset on every call because rows are reused; only the picture branch
        // below switches to FIT_XY.
        mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        switch (mi.getType()) {
            case 1:
                // The picture path needs both the item's picture flag and a loader; otherwise the
                // placeholder gets the larger no-preview padding.
                if (mi.hasPic() && mSyncImageLoader != null) {
                    if (mIsTab) {
                        mIcon.setPadding(mPadPreviewPading, mPadPreviewPading, mPadPreviewPading, mPadPreviewPading);
                    } else {
                        mIcon.setPadding(mPreviewPadding, mPreviewPadding, mPreviewPadding, mPreviewPadding);
                    }
                    mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The item id is the key and this view is the callback; the image comes back
                    // through onImageLoad rather than being set here.
                    mSyncImageLoader.loadImage(mi.getId(),
                            0, this);
                } else {
                    mIcon.setPadding(mNoPreviewPadding, mNoPreviewPadding, mNoPreviewPadding, mNoPreviewPadding);
                    mIcon.setImageResource(R.drawable.ic_video_preview);
                }
                break;
            case 2:
                mIcon.setImageResource(R.drawable.ic_audio_preview);
                mIcon.setPadding(mNoPreviewPadding, mNoPreviewPadding, mNoPreviewPadding, mNoPreviewPadding);
                break;
            default:
                mIcon.setPadding(mNoPreviewPadding, mNoPreviewPadding, mNoPreviewPadding, mNoPreviewPadding);
                mIcon.setImageResource(R.drawable.ic_video_preview);
        }

    }

    @Override
    public void update(IMedia mi) {
        // A null item leaves the row showing whatever it showed before.
        if (mi == null) {
            return;
        }
        mMediaInfo = mi;
        mTitle.setText(mMediaInfo.getName());
        mSize.setText(mMediaInfo.getSizeValue());
        setIcon(mMediaInfo);

        setSelectIcon();

        // Type 513 shows played/total as HTML. Every other type shows only the total duration, or
        // blank text when the duration is zero or negative, in a fixed colour.
        if (mType == 513) {
            mInfo.setText(Html.fromHtml(getHistoryInfo()));
        } else {
            if (mMediaInfo.getDuration() <= 0){
                mInfo.setText("");
            }else{
                mInfo.setText(QvodTools.parseDuration(mMediaInfo.getDuration()));
            }
            mInfo.setTextColor(0xff6b93cb);
        }
        invalidate();
    }

    @Override
    public void setType(int type) {
        mType = type;
    }

    @Override
    public void setEditing(boolean edit) {
        mEdit = edit;
    }

    @Override
    public void onImageLoad(Long id, Drawable d) {
        mIcon.setImageDrawable(d);
    }

    @Override
    public void onError(Long id) {

    }

    @Override
    public void setImageLoader(SyncImageLoader loader) {
        mSyncImageLoader = loader;
    }

    @Override
    public void setContentViewClick(OnContentViewClickListener listener) {
    }
}
