/*
 * Shows a scrollable column of label-plus-value lines that describe one media item, with the set
 * of lines chosen by a numeric type. The second constructor builds a name row and five text rows,
 * stores the media and type, then calls update. setMedia swaps the item and type and calls update
 * again. update dispatches to a per-type method that fills some rows and sets the visibility of
 * all six. Each row string is a localized label resource followed directly by the value. Several
 * getters cast the media to MediaInfo or CloudFile, so the type passed must match the object's
 * class.
 */
package com.solletia.player.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.util.QvodTools;
import com.solletia.player.util.db.IMedia;
import com.solletia.player.util.db.MediaInfo;
import com.solletia.player.vip.cloud.CloudFile;

public class MediaDetailView extends ScrollView {
	
    public static String TAG = "MediaDetailView";
    
    
	private LinearLayout mContentView;
	private LinearLayout mNameLayout;
	private TextView info0;
	private TextView info1;
	private TextView info2;
	private TextView info3;
	private TextView info4;
	private TextView info5;
	private TextView info6;
	private IMedia mMedia;
	private int mType;
	
	/**
	 * This constructor creates no rows and leaves mMedia null, so it shows nothing; setMedia
	 * relies on rows built by the other constructor.
	 */
	public MediaDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MediaDetailView(Context context,IMedia media,int type) {
		super(context);

		mContentView = new LinearLayout(context);
		mContentView.setOrientation(LinearLayout.VERTICAL);
		

		mNameLayout =  new LinearLayout(context);
		mNameLayout.setOrientation(LinearLayout.HORIZONTAL);
	
		
		
		// info0 holds the fixed name label, and info1 holds the value beside it in the same
		// horizontal row; info1 is a marquee view, so a long name scrolls instead of wrapping.
		info0 = new TextView(context);
		info1 = new AlwaysMarqueeTextView(context);
		info2 = new TextView(context);
		info3 = new TextView(context);
		info4 = new TextView(context);
		info5 = new TextView(context);
		info6 = new TextView(context);
		

		float size = getResources().getDimension(R.dimen.text_size_small);

		// This is a resolved ARGB color value, not a resource id, which is the form setTextColor
		// takes.
		int colorID = getResources().getColor(R.color.text_color_gray_black);
		
		// One LayoutParams object is shared by all six rows, and its margins are in raw pixels.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		rowParams.setMargins(5, 2, 2, 2); 

		info0.setTextSize(size);
		info1.setTextSize(size);
		info2.setTextSize(size);
		info3.setTextSize(size);
		info4.setTextSize(size);
		info5.setTextSize(size);
		info6.setTextSize(size);

		info0.setTextColor(colorID);
		info1.setTextColor(colorID);
		info2.setTextColor(colorID);
		info3.setTextColor(colorID);
		info4.setTextColor(colorID);
		info5.setTextColor(colorID);
		info6.setTextColor(colorID);
		
		info0.setGravity(Gravity.LEFT);
		info1.setGravity(Gravity.LEFT);
		info2.setGravity(Gravity.LEFT);
		info3.setGravity(Gravity.LEFT);
		info4.setGravity(Gravity.LEFT);
		info5.setGravity(Gravity.LEFT);
		info6.setGravity(Gravity.LEFT);
		
		
		info0.setText(R.string.dlg_name);
		info1.setSingleLine(true);
		info1.setEllipsize(TextUtils.TruncateAt.MARQUEE);

		mNameLayout.addView(info0);
		mNameLayout.addView(info1);

		
		
		mContentView.addView(mNameLayout, rowParams);
		mContentView.addView(info2, rowParams);
		mContentView.addView(info3, rowParams);
		mContentView.addView(info4, rowParams);
		mContentView.addView(info5, rowParams);
		mContentView.addView(info6, rowParams);
		

		mMedia = media;
		mType =type;
		// update runs only after mMedia and mType are set, so the first fill uses the arguments
		// passed in.
		addView(mContentView);
		setVerticalScrollBarEnabled(false);
		update();
		
	}
	
	public void setMedia(IMedia media,int type)
	{
		mMedia = media;
		mType = type;
		update();

	}
	
	public IMedia getMedia (){
		
		return mMedia;
	}

	private String getName(){
		
		return mMedia.getName();
		
	}
	private String getSize(){
		// The label is prepended with no separator added here, so any spacing must come from the
		// string resource.
		StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_size));
		s.append(mMedia.getSizeValue());
		return s.toString();
		
	}

	
	private String getDuration(){
		
		StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_duration));
        s.append(QvodTools.parseDuration(mMedia.getDuration()));
		return s.toString();
		
	}
	
	private String getWidthHeight(){
	
		 StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_resolution));
	       s.append(mMedia.getWidth()).append(" * ").append(mMedia.getHeight());
		return s.toString();
		
	}
	
	/**
	 * Integer division truncates: a bitrate of 1500000 divides by 1024 to 1464.84, which shows as
	 * 1464Kbps.
	 */
	private String getBitrate(){
		
		MediaInfo mediaInfo = (MediaInfo)mMedia;
        StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_bitrate));

        s.append(mediaInfo.getBitrate()/1024).append("Kbps");
		return s.toString();

		
	}
	
	/**
	 * Integer division truncates: a sample rate of 44100 shows as 44KHz.
	 */
	private String getSamplerate(){
		MediaInfo mediaInfo = (MediaInfo)mMedia;
        StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_samplerate));

        s.append(mediaInfo.getSamplerate()/1000).append("KHz");
		return s.toString();

	}

	private String getSinger(){
		
		MediaInfo mediaInfo = (MediaInfo)mMedia;
        StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_artist));

        s.append(mediaInfo.getArtist());
		return s.toString();
		
	}
	
	private String getPlayedDuration(){
		
		MediaInfo mediaInfo = (MediaInfo)mMedia;
		StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_played_duration));
		s.append(QvodTools.parseDuration(mediaInfo.getPlayedDuration()));
		return s.toString();

		
	}

	
	private String getDownloadSize(){
		
		MediaInfo mediaInfo = (MediaInfo)mMedia;
		StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_dld_size));
		s.append(mediaInfo.getDownloadSizeValue());
		return s.toString();

		
	}
	
	private String getDownlaodRate(){
		
		MediaInfo mediaInfo = (MediaInfo)mMedia;

		StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_dld_speed));
		// The speed shown is the normal download rate plus the accelerated speed, formatted as one
		// value.
		s.append(QvodTools.parseDowloadRate((mediaInfo.getDownloadRate() + mediaInfo.getVipAccDownloadSpeed())));
		return s.toString();

	}
	
	private String getCloudFolderSize(){
		
		// The cast needs a CloudFile; update reaches the cloud getters only for type 514.
		CloudFile cloudFile = (CloudFile)mMedia;
		
		StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_file_size));
		s.append(cloudFile.getFolderSize());
		return s.toString();
	}
	
	private String getCloudFolderCount(){

		CloudFile cloudFile = (CloudFile)mMedia;
		
		StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_folder_count));
		s.append(cloudFile.getSubFolderCount());
		return s.toString();

	}
	
	private String getCloudFileCount(){
		
		CloudFile cloudFile = (CloudFile)mMedia;
		
		StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_file_count));
		s.append(cloudFile.getSubFileCount());
		return s.toString();

	}
	
	
	public String getCloudCreateDate(){
		
		CloudFile cloudFile = (CloudFile)mMedia;
		
		StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_create_time));
		s.append(cloudFile.getCreateDate());
		return s.toString();

	}
	
	public String getCloudPath(){
		
		CloudFile cloudFile = (CloudFile)mMedia;
		
		StringBuilder s = new StringBuilder(getContext().getResources().getString(R.string.dlg_path));
		s.append(cloudFile.getCloudPath(getContext()));
		return s.toString();
		
	}
	
	



	/**
	 * Rows are filled with the name, artist, duration, size and sample rate, and info6 is hidden.
	 */
	private void getAudioDetail(){
		
		
		info1.setText(getName());
		info2.setText(getSinger());
		info3.setText(getDuration());
		info4.setText(getSize());
		info5.setText(getSamplerate());
		
		info1.setVisibility(View.VISIBLE);
		info2.setVisibility(View.VISIBLE);
		info3.setVisibility(View.VISIBLE);
		info4.setVisibility(View.VISIBLE);
		info5.setVisibility(View.VISIBLE);
		info6.setVisibility(View.GONE);
		
	}
	
	/**
	 * Rows are filled with the name, duration, size, bitrate and resolution, and info6 is hidden.
	 */
	private void getVideoDetail(){
		

		
		info1.setText(getName());
		info2.setText(getDuration());
		info3.setText(getSize());
		info4.setText(getBitrate());
		info5.setText(getWidthHeight());
		
		info1.setVisibility(View.VISIBLE);
		info2.setVisibility(View.VISIBLE);
		info3.setVisibility(View.VISIBLE);
		info4.setVisibility(View.VISIBLE);
		info5.setVisibility(View.VISIBLE);
		info6.setVisibility(View.GONE);
		
	}
	
	
	
	/**
	 * The name and duration always show. The played duration shows only when the media's own
	 * getType is 1, which is a separate value from the view type 513 that selected this layout.
	 */
	private void getHistoryDetail(){
	
		
		info1.setText(getName());
		info2.setText(getDuration());


		
		if(mMedia.getType() == 1){
			info3.setText(getPlayedDuration());
			info3.setVisibility(View.VISIBLE);

		}else{
			info3.setVisibility(View.GONE);
			
		}
		

		info1.setVisibility(View.VISIBLE);
		info2.setVisibility(View.VISIBLE);
		info4.setVisibility(View.GONE);
		info5.setVisibility(View.GONE);
		info6.setVisibility(View.GONE);
		
	}
	
	/**
	 * Only the name row stays visible.
	 */
	private void getSeedDetail(){
		
		
		info1.setText(getName());
		
		info1.setVisibility(View.VISIBLE);
		info2.setVisibility(View.GONE);
		info3.setVisibility(View.GONE);
		info4.setVisibility(View.GONE);
		info5.setVisibility(View.GONE);
		info6.setVisibility(View.GONE);
		
		
	}
	
	
	/**
	 * The duration and size come through IMedia, while the date and path need the CloudFile cast.
	 */
	private void getCloudFileDetail(){
		
		info1.setText(getName());
		info2.setText(getDuration());
		info3.setText(getSize());
		info4.setText(getCloudCreateDate());
		info5.setText(getCloudPath());

		info1.setVisibility(View.VISIBLE);
		info2.setVisibility(View.VISIBLE);
		info3.setVisibility(View.VISIBLE);
		info4.setVisibility(View.VISIBLE);
		info5.setVisibility(View.VISIBLE);
		info6.setVisibility(View.GONE);

		
		
	}
	
	
	/**
	 * This is the only layout that shows all six rows, ending with the cloud path in info6.
	 */
	private void getCloudFolderDetail(){
	
		info1.setText(getName());
		
		info2.setText(getCloudFolderCount());
		info3.setText(getCloudFileCount());
		info4.setText(getCloudFolderSize());
		info5.setText(getCloudCreateDate());
		info6.setText(getCloudPath());

		info1.setVisibility(View.VISIBLE);
		info2.setVisibility(View.VISIBLE);
		info3.setVisibility(View.VISIBLE);
		info4.setVisibility(View.VISIBLE);
		info5.setVisibility(View.VISIBLE);
		info6.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Rows are filled with the name, size, combined download speed and downloaded amount.
	 */
	private void getDownloadingDetail(){
	
		
		info1.setText(getName());
		info2.setText(getSize());
		info3.setText(getDownlaodRate());
		info4.setText(getDownloadSize());


		info1.setVisibility(View.VISIBLE);
		info2.setVisibility(View.VISIBLE);
		info3.setVisibility(View.VISIBLE);
		info4.setVisibility(View.VISIBLE);
		info5.setVisibility(View.GONE);
		info6.setVisibility(View.GONE);
		
	}
	
	/**
	 * Only the name and size rows stay visible.
	 */
	private void getDownloadedDetail(){
		
		info1.setText(getName());
		info2.setText(getSize());
		
		info1.setVisibility(View.VISIBLE);
		info2.setVisibility(View.VISIBLE);
		info3.setVisibility(View.GONE);
		info4.setVisibility(View.GONE);
		info5.setVisibility(View.GONE);
		info6.setVisibility(View.GONE);


		

	}
	

	
	/**
	 * Does nothing when no media is set. A type outside the seven cases changes no row, so the
	 * previous contents stay on screen. For type 514, isFolder chooses between the folder and file
	 * layouts.
	 */
	private void update(){

		 if(mMedia!=null){
			 
			 
			 switch(mType){
			 case 1:
				 getVideoDetail();
				 break;
			case 2:
				 getAudioDetail();
				 break;
			case 3:
				 getSeedDetail();
				 break;
			case 513:
				 getHistoryDetail();
				 break;
			     
			case 514:

				if(mMedia.isFolder())
				{
					getCloudFolderDetail();
			     }else 
			     {
			    	 getCloudFileDetail();
			     }

				 break;
				 
			case 769:
				 getDownloadingDetail();	
				 break;
				 
			case 770:
				 getDownloadedDetail();	
				 break;
			 }
			 

			 
			invalidate();
		}

	 }
	
}
