/*
 * Renders one media row in a list: a title, a type icon, an edit-mode selection marker, and size
 * or duration text. The child views are looked up once after inflation, so update only works after
 * onFinishInflate has run. Callers set the type and the editing flag first, then call update,
 * which reads both. An image-load callback can later replace the type icon with a loaded drawable.
 */
package com.solletia.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.util.QvodTools;
import com.solletia.player.util.SyncImageLoader;
import com.solletia.player.util.db.IMedia;
import com.solletia.player.util.db.MediaInfo;

public class IconListItemView extends AbsListItemView
{
	public static final String TAG = "LocalFileListItemView";

	private IMedia mMediaInfo;
	private boolean mEdit = false;
	private int mType;

	private TextView mTitle;
	private TextView mInfo;
	private ImageView mIcon;
	private ImageView mSelectIcon;
	private TextView mSize;
	private Context mContext;
	private Html.ImageGetter mCloudImageGetter;

	public IconListItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		// Every img tag gets the same cloud drawable and the source attribute is ignored; the
		// bounds must be set, or Html.fromHtml draws the image at zero size.
		mCloudImageGetter = new Html.ImageGetter()
		{
			public Drawable getDrawable(String source)
			{
				Drawable drawable = getResources().getDrawable(R.drawable.ic_cloud);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		};

	};

	protected void onFinishInflate()
	{
		super.onFinishInflate();
		findView();
	}

	private void findView()
	{
		mIcon = (ImageView) findViewById(R.id.item_icon);
		mTitle = (TextView) findViewById(R.id.item_title);
		mInfo = (TextView) findViewById(R.id.item_info);
		mSelectIcon = (ImageView) findViewById(R.id.item_select);
		mSize = (TextView) findViewById(R.id.item_size);
	}

	/**
	 * Builds HTML with the played duration in one font color, then a slash and the total duration
	 * in another; returns an empty string when no media has been bound yet.
	 */
	private String getHistoryInfo()
	{

		if (mMediaInfo == null)
			return "";

		StringBuffer buffer = new StringBuffer();

		buffer.append("<font color='#f59000'>");
		buffer.append(QvodTools.parseDuration(mMediaInfo.getPlayedDuration()));
		buffer.append("</font>");

		buffer.append("<font color='#c2c1c1'>");
		buffer.append("/");
		buffer.append(QvodTools.parseDuration(mMediaInfo.getDuration()));
		buffer.append("</font>");

		return buffer.toString();

	}

	private String getHtmlMediaName()
	{

		// The empty img tag is a slot that mCloudImageGetter fills with the cloud icon; the name
		// is HTML-encoded so that characters such as < or & show literally instead of being parsed
		// as markup.
		return "<img src=''/>" + TextUtils.htmlEncode(mMediaInfo.getName());

	}

	private void setSelectIcon()
	{
		// This reads mMediaInfo, so it must run after update has stored the media.
		if (mEdit)
		{
			mSelectIcon.setVisibility(View.VISIBLE);
			if (mMediaInfo.isSelectDel())
			{
				mSelectIcon.setImageResource(R.drawable.btn_selected);
			} else
			{
				mSelectIcon.setImageResource(R.drawable.btn_unselected);
			}
		} else
		{
			mSelectIcon.setVisibility(View.GONE);
		}

	}

	private void setIcon(IMedia mediaInfo)
	{
		// Types 2, 3 and 4 get their own icons; every other value falls back to the video icon.
		switch (mediaInfo.getType())
		{
		case 2:
			mIcon.setImageResource(R.drawable.ic_audio_ordinary);
			break;
		case 3:
			mIcon.setImageResource(R.drawable.ic_seed_ordinary);
			break;
		case 4:
			mIcon.setImageResource(R.drawable.ic_folder_ordinary);
			break;
		default:
			mIcon.setImageResource(R.drawable.ic_video_ordinary);
			break;
		}

	}

	public void update(IMedia mediaInfo)
	{
		// A null argument is ignored, and the row keeps showing the previous item.
		if (mediaInfo != null)
		{
			mMediaInfo = mediaInfo;

			if (mMediaInfo instanceof MediaInfo)
			{
				// The cloud icon is prefixed only for MediaInfo objects flagged as in the cloud;
				// any other IMedia gets the plain name.
				if ((((MediaInfo) mMediaInfo).getVipIsInCloud()))
				{
					mTitle.setText(Html.fromHtml(getHtmlMediaName(), mCloudImageGetter, null));
				} else
				{
					mTitle.setText(mMediaInfo.getName());
				}
			} else
			{
				mTitle.setText(mMediaInfo.getName());
			}

			setSelectIcon();
			setIcon(mMediaInfo);

			// With type 770 the size goes into the info line in a fixed color, and mSize keeps
			// whatever it held before. Otherwise the size goes to mSize and the info line shows
			// the duration, or stays blank when the duration is zero or negative.
			if (mType == 770)
			{
				mInfo.setText(mMediaInfo.getSizeValue());
				mInfo.setTextColor(0xff6e819a);
			} else
			{
				mSize.setText(mMediaInfo.getSizeValue());
				mInfo.setText(mMediaInfo.getDuration() <= 0 ? "" : QvodTools.parseDuration(mMediaInfo	.getDuration()));
			}

			invalidate();

		}

	}
	

	public void setType(int type)
	{
		mType = type;
	}

	public void setContentViewClick(OnContentViewClickListener l)
	{

	}

	public void setImageLoader(SyncImageLoader loader)
	{

	}

	public void setEditing(boolean editing)
	{
		mEdit = editing;
	}

	@Override
	public void onImageLoad(Long t, Drawable drawable)
	{
		mIcon.setImageDrawable(drawable);
	}

	@Override
	public void onError(Long t)
	{

	}

}
