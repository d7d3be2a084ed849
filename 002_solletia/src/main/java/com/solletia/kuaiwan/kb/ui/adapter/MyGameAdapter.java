/*
 * Backs a two-group expandable list of game downloads: group 0 lists tasks that are downloading,
 * waiting or paused, and group 1 lists finished downloads with install, uninstall, start and
 * delete actions. Two Vectors hold the rows, and callers fill them through the add, remove and
 * update methods, which lock the Vector they change. The update methods refresh the list unless a
 * row button is being pressed. Row widgets turn taps into OnButtonClickListener callbacks, file
 * and database work, dialogs and the detail screen, so setButtonClickListener and
 * setDownloadService should be called before rows are shown.
 */
package com.solletia.kuaiwan.kb.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.GameDetailActivity;
import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.components.ImageLoader;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.flash.FlashUtils;
import com.solletia.kuaiwan.kb.flash.RomUtils;
import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.store.KuaiWanPrefs;
import com.solletia.kuaiwan.kb.ui.view.GameIconView;
import com.solletia.kuaiwan.kb.ui.view.SystemMsgDialog;
import com.solletia.kuaiwan.kb.ui.view.SystemMsgDialogThreeButton;
import com.solletia.kuaiwan.kb.utils.AppInstallUtil;
import com.solletia.kuaiwan.kb.utils.FileUtils;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.kuaiwan.kb.utils.Nutils;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Holds no per-row view state except the two open-bar positions; every bind reads the current
 * fields of the DownloadApp at that index.
 */
public class MyGameAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Built from the activity passed to the constructor, while mContext below is that activity's
	 * parent.
	 */
	private LayoutInflater mInflater;
	/**
	 * Parent of the constructor's activity; used for strings, resources, dialogs, the database,
	 * preferences and starting activities.
	 */
	private Activity mContext;
	/**
	 * Group titles, indexed by group position; its length of two is what getGroupCount reports.
	 */
	private String[] groups = null;
	/**
	 * Rows of group 1; compound changes lock this Vector so check-then-remove steps run as one
	 * unit.
	 */
	private Vector<DownloadApp> downloadedAppList = null;
	/**
	 * Rows of group 0; the update methods lock it for the whole match-and-copy pass, including the
	 * refresh call.
	 */
	private Vector<DownloadApp> downloadAppList = null;
	/**
	 * True while a row button is held down or its click handler runs; the update methods still
	 * change the data but skip notifyDataSetChanged, so rows are not rebuilt between touch-down
	 * and touch-up.
	 */
	private boolean buttonIsPressed = false;
	/**
	 * Set when the Wi-Fi tip dialog is shown and never cleared in this class, so
	 * showWifiSettingTipDialog opens the dialog at most once per adapter.
	 */
	private boolean dialogIsShow = false;
	
	/**
	 * Set by setDownloadService; downloaded rows call its openDownloadZip for zip files and for
	 * packages that are not extracted or are extracting.
	 */
	private DownloaderByHTTP httpDownloader;
	
	/**
	 * Receives every pause, continue, cancel and delete request; while null those requests do
	 * nothing beyond local view changes.
	 */
	private OnButtonClickListener listener = null;
	
	/**
	 * Codes passed as buttonType to OnButtonClickListener.onDownloadButtonClick, so the receiver
	 * can tell which action a row asked for.
	 */
	public static final int BTN_CANCEL = 0;
	public static final int BTN_DELETE = 1;
	public static final int BTN_CONTINUE = 2;
	public static final int BTN_PAUSE = 3;
	
	/**
	 * Child index in group 0 whose operation bar is open, or -1 for none; storing one index keeps
	 * at most one bar open in that group.
	 */
	private int posDownloading = -1;
	/**
	 * Same as posDownloading, for group 1.
	 */
	private int posDownloaded = -1;
	
	public MyGameAdapter(Activity ctx) {
		mInflater = LayoutInflater.from(ctx);
		// Everything that uses mContext depends on the activity having a parent, such as an
		// activity hosted inside another.
		mContext = ctx.getParent();
		
		// The order of these titles fixes the group positions used everywhere else: 0 for
		// downloading, 1 for downloaded.
		groups = new String[2];		
		
		groups[0] = ctx.getString(R.string.downloading);
		groups[1] = ctx.getString(R.string.downloaded);
		
		downloadedAppList = new Vector<DownloadApp>();
		downloadAppList = new Vector<DownloadApp>();
	}
	
	/**
	 * 添加下载任务
	 */
	public void addDownloadingApp(DownloadApp downloadingApp){
		// Adds without a duplicate check and does not refresh the list; the next update call or
		// the caller must call notifyDataSetChanged.
		synchronized (downloadAppList) {
			downloadAppList.add(downloadingApp);
		}
	}
	
    /**
     * 删除下载任务
     * 
     * @param downloadingApp
     * @return
     */
	public DownloadApp removeDownloadingApp(DownloadApp downloadingApp) {
		
		// Starts as the argument, so a caller gets back the same object when it is not in the
		// list; contains and indexOf match with equals.
		DownloadApp app = downloadingApp;
		synchronized (downloadAppList) {
			if (downloadAppList.contains(downloadingApp)) {
				int index = downloadAppList.indexOf(downloadingApp);
				app = downloadAppList.remove(index);
			}
		}
		
		return app;
	}
	
    /**
     * 删除下载任务
     * 
     * @param appId
     * @return
     */
	public DownloadApp removeDownloadingAppById(int appId) {
		
		DownloadApp removed = null;
		synchronized (downloadAppList) {
		    // The loop does not stop at a match, so if two entries share an appId the last one is
		    // removed and returned; the result is null when none match.
		    int index= -1;
		    for (int i=0; i<downloadAppList.size(); i++) {
		        if (downloadAppList.get(i).appId == appId) {
		            index = i;
		            removed = downloadAppList.get(i);
		        }
		    }
		    if (index != -1) {
		        downloadAppList.remove(index);
		    }
		}
		
		return removed;
	}
	
    /**
     * 删除已经下载任务
     * 
     * @param app
     */
	public void removeDownloadedApp(DownloadApp app) {
		synchronized (downloadedAppList) {
		    // A null argument or an absent entry leaves the list unchanged; no refresh happens
		    // here either.
		    if (app != null && downloadedAppList.contains(app)) {
                int index = downloadedAppList.indexOf(app);
                downloadedAppList.remove(index);
            }
		}
	}

	/**
     * 更新列表数据
     * 
     * @param downloadingApp
     */
	public void updateDownloadingApp(DownloadApp downloadingApp) {
        synchronized (downloadAppList) {
            // Matches the first entry with the same appId and copies progress into it in place, so
            // row listeners that captured that entry see the new values.
            for (DownloadApp app : downloadAppList) {
                if (app.appId == downloadingApp.appId) {
                        app.totalSize = downloadingApp.totalSize;
                        app.appName = downloadingApp.appName;
                        app.currentSize = downloadingApp.currentSize;
                        app.speed = downloadingApp.speed;
                        app.speedValue = downloadingApp.speedValue;
                        // The hash is taken only once; a later update never overwrites a non-null
                        // hash.
                        if (app.hash == null) {
                            app.hash = downloadingApp.hash;
                        }
                    
                    break;
                }
            }
            
            // Called while holding the list lock; with no matching appId the list is refreshed
            // anyway.
            if (!buttonIsPressed) {
                notifyDataSetChanged();
            }
        }
	}
	
	public void updateDownloadingAppList(List<DownloadApp> downloadingAppList) {
        synchronized (downloadAppList) {
            boolean dataSetChanged = false;
            for(DownloadApp app : downloadAppList) {
                for(DownloadApp downloadingApp : downloadingAppList) {
                    // Matches on httpUrl, not appId, and only entries in the downloading or
                    // waiting state take new values, so a paused entry keeps its last progress
                    // even when the incoming list still reports it.
                    if (app.httpUrl.equals(downloadingApp.httpUrl) && 
                            (app.state == Constants.APP_STATE_DOWNLOADING || app.state == Constants.APP_STATE_WAITING)) {
                        app.totalSize = downloadingApp.totalSize;
                        app.currentSize = downloadingApp.currentSize;
                        app.speed = downloadingApp.speed;
                        app.speedValue = downloadingApp.speedValue;
                        app.apkFilePath = downloadingApp.apkFilePath;
                        // Marks that at least one entry matched; the inner break stops at the
                        // first incoming item with that URL.
                        if (!dataSetChanged) {
                            dataSetChanged = true;
                        }
                        break;
                    }
                }
            }
            // Refreshes only when something was copied and no button is pressed; an empty incoming
            // list changes nothing and causes no refresh.
            if (!buttonIsPressed && dataSetChanged) {
                notifyDataSetChanged();
            }
        }
    }
	
	public void saveDownloadSpeed() {
	    synchronized (downloadAppList) {
            for(DownloadApp app : downloadAppList) {
                // Writes the speed string of every task in group 0 to the database, keyed by
                // appId, while holding the list lock.
                KuaiWanDb.getInstance(mContext).updateAppDownloadSpeedByAppId(app.appId, app.speed);
            }
        }
	}
	
	public void updateDownloadedApp(DownloadApp downloadedApp) {
        synchronized (downloadedAppList) {
            for(DownloadApp app : downloadedAppList) {
                // Copies only the state and, when present, the file type; the first entry with the
                // same appId wins.
                if (app.appId == downloadedApp.appId) {
                    app.state = downloadedApp.state;
                    if (downloadedApp.fileType != null) {
                        app.fileType = downloadedApp.fileType;
                    }
                    break;
                }
            }
            if (!buttonIsPressed) {
                notifyDataSetChanged();
            }
        }
    }
	
	public void addDownloadedApp(DownloadApp downloadedApp) {
        synchronized (downloadedAppList) {
            // Like addDownloadingApp, appends without a duplicate check and without refreshing.
            downloadedAppList.add(downloadedApp);
        }
    }
	
	/**
     * 清空下载中和已下载的数据
     */
	public void clearData() {
		// Empties both groups without taking the list locks and without notifying, so the caller
		// must refresh the list.
		downloadAppList.clear();
		downloadedAppList.clear();
	}
	
	public void setDownloadService(DownloaderByHTTP downloader) {
		httpDownloader = downloader;
	}
	
	private void cancleDownload(DownloadApp downloadApp) {
		if (listener != null) {
			// Unlike pause and continue, no refresh follows; the cancel dialog handler refreshes
			// after removing the row itself.
			listener.onDownloadButtonClick(downloadApp, BTN_CANCEL);
		}
	}
	
	private void deleteDownload(DownloadApp downloadApp) {
		if (listener != null) {
			listener.onDownloadButtonClick(downloadApp, BTN_DELETE);
		}
	}
	
	public void continueDownload(DownloadApp downloadApp) {
		if (listener != null) {
			listener.onDownloadButtonClick(downloadApp, BTN_CONTINUE);
		}
		
		// Refreshes after the listener runs, so the row is rebound with whatever state the
		// listener set on the task.
		notifyDataSetChanged();		
	}
	
	public void pauseDownload(DownloadApp downloadApp) {
		if (listener != null) {
			listener.onDownloadButtonClick(downloadApp, BTN_PAUSE);
		}
		
		notifyDataSetChanged();		
	}	
	
	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		int size = 0;
		// Any group position other than 0 or 1 reports zero children.
		if (groupPosition == 0) {
			synchronized (downloadAppList) {
				size = downloadAppList.size();
			}
		} else if (groupPosition == 1) {
			synchronized (downloadedAppList) {
				size = downloadedAppList.size();
			}
		}
		
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		// Reads without the list lock; an index beyond the list throws, and any other group
		// returns null.
		if (groupPosition == 0) {
			return downloadAppList.get(childPosition);
		} else if (groupPosition == 1) {
			return downloadedAppList.get(childPosition);
		}
		
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within a group, so groups 0 and 1 reuse the same id values.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		
		GroupViewHolder viewHolder = null;
		// The group holder lives in the default tag, apart from the keyed tags used by the two
		// child layouts.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_group_title, null);
			viewHolder = new GroupViewHolder();
			viewHolder.groupIcon = (ImageView) convertView.findViewById(R.id.group_icon);
			viewHolder.groupTagView = (ImageView) convertView.findViewById(R.id.group_title_img);
			viewHolder.groupNameView = (TextView) convertView.findViewById(R.id.group_title_text);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		// The arrow image follows the expanded flag passed in on every bind, not any stored state.
		if (isExpanded) {
			viewHolder.groupTagView.setImageResource(R.drawable.ic_expand);
		} else {
			viewHolder.groupTagView.setImageResource(R.drawable.ic_shrink);
		}
		if (groupPosition == 0) {
			viewHolder.groupIcon.setImageResource(R.drawable.ic_download_group_downloading);
		} else if (groupPosition == 1) {
			viewHolder.groupIcon.setImageResource(R.drawable.ic_download_group_finish);
		}
		viewHolder.groupNameView.setText(groups[groupPosition]);
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Group 1 rows come from generalDownloadedView; for any other group the recycled view is
		// returned unchanged.
		if (groupPosition == 0) {
			convertView = generalDownloadingView(convertView,
					groupPosition, childPosition);
		} else if (groupPosition == 1) {
			convertView = generalDownloadedView(convertView,
					groupPosition, childPosition);
		}
	    
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * 生成正在下载的列表项
	 * @param convertView
	 * @param groupPosition
	 * @param childPosition
	 * @return
	 */
	private View generalDownloadingView(View convertView,
										final int groupPosition,
										final int childPosition){
		
		DownloadingViewHolder viewHolder = null;
		// The holder is stored under the layout id as key, so a recycled view from the downloaded
		// group fails the instanceof test and a fresh downloading layout is inflated.
		if ((convertView != null) && 
				(convertView.getTag(R.layout.listitem_downloading) instanceof DownloadingViewHolder)){
			viewHolder = (DownloadingViewHolder) convertView.getTag(R.layout.listitem_downloading);
		} else {
			convertView = mInflater.inflate(R.layout.listitem_downloading, null);
			viewHolder = new DownloadingViewHolder();
			viewHolder.appIconView = (GameIconView) convertView.findViewById(R.id.appicon);
			viewHolder.downloadStateView = (ImageView) convertView.findViewById(R.id.download_state_img);
			viewHolder.downloadBar = (ProgressBar) convertView.findViewById(R.id.progressbar_loading);
			viewHolder.controlDownloadButton = (Button) convertView.findViewById(R.id.download_control_button);
			viewHolder.appNameView = (TextView) convertView.findViewById(R.id.app_name);
			viewHolder.downloadSpeedView = (TextView) convertView.findViewById(R.id.download_speed_text);
			viewHolder.downloadSizeView = (TextView) convertView.findViewById(R.id.download_size);
			viewHolder.downloadPercentageView = (TextView) convertView.findViewById(R.id.download_percentage);
			
			viewHolder.downloadingLayout = (LinearLayout) convertView.findViewById(R.id.downloading_layout);
			viewHolder.op_layout = (RelativeLayout) convertView.findViewById(R.id.downloading_op_layout);
			viewHolder.xuxianArrowView = (ImageView) convertView.findViewById(R.id.downloading_xuxian_arrow);
			viewHolder.xuxianView = (ImageView) convertView.findViewById(R.id.downloading_xuxian);
			viewHolder.op_DetailButton = (Button) convertView.findViewById(R.id.downloading_op_detail);
			viewHolder.op_cancelButton = (Button) convertView.findViewById(R.id.downloading_op_cancel);

			convertView.setTag(R.layout.listitem_downloading, viewHolder);
		}
		
		// A recycled view may have been hidden by an earlier bind, so visibility is reset before
		// the empty check.
		convertView.setVisibility(View.VISIBLE);
		
		// With no tasks the row is hidden rather than filled, and no listeners are attached.
		if (downloadAppList.size() == 0) {
			convertView.setVisibility(View.GONE);
		} else {
			final DownloadApp downloadApp = downloadAppList.get(childPosition);
			
			LogUtil.i(getClass(), "generalDownloadingView", "childPosition=" + childPosition 
					  + "; appId=" + downloadApp.appId + "; currentSize : =" + downloadApp.currentSize 
					  + "; totalSize=" + downloadApp.totalSize + ";totalsizeString=" 
					  + downloadApp.totalSizeString  + "; speed=" + downloadApp.speed);
			
			updateNormalItem(viewHolder, downloadApp);
			
			Nutils.handleAppName(downloadApp.appName, viewHolder.appNameView);
			viewHolder.downloadBar.setMax(100);
			
			if (downloadApp.totalSize > 0) {
                // Multiplying by 100L first keeps the product in long before the double division;
                // with currentSize 512 and totalSize 2048 the value is 25.0, so the bar and text
                // show 25.
                int percentage = (int) (100L * downloadApp.currentSize * 1.0 / downloadApp.totalSize);
                viewHolder.downloadBar.setProgress(percentage);
                viewHolder.downloadPercentageView.setText(percentage + "%");
            	
                // Only the current size is formatted here; the total side uses the preformatted
                // totalSizeString.
                String currentSizeString = FileUtils.formateFileSize(downloadApp.currentSize);
                viewHolder.downloadSizeView.setText(currentSizeString + "/" + downloadApp.totalSizeString);
            } else {
                // When the total size is still unknown or zero, the division is skipped and the
                // row shows zero progress.
                viewHolder.downloadBar.setProgress(0);
                viewHolder.downloadPercentageView.setText("0%");
            	viewHolder.downloadSizeView.setText("0.00B" + "/" + downloadApp.totalSizeString);
			}

        	// Downloading and waiting both offer pause; paused offers continue. Other states leave
        	// the button as it was.
        	if (downloadApp.state == Constants.APP_STATE_DOWNLOADING
					|| downloadApp.state == Constants.APP_STATE_WAITING) {
				//可以停止
				viewHolder.controlDownloadButton.setText(mContext.getString(R.string.pause));
				viewHolder.controlDownloadButton.setBackgroundResource(R.drawable.btn_download);
				viewHolder.controlDownloadButton.setTextColor(0xff3585d8);
				
				viewHolder.downloadSpeedView.setVisibility(View.VISIBLE);
				//刚下载时，显示连接中
				if (downloadApp.speedValue <= 0 && downloadApp.currentSize <= 0) {
					viewHolder.downloadSpeedView.setText(mContext.getString(R.string.connecting));
				} else {//正常下载
					viewHolder.downloadSpeedView.setText(downloadApp.speed + "/s");					
				}

			} else if (downloadApp.state == Constants.APP_STATE_PAUSE) {
				//可以继续
				viewHolder.controlDownloadButton.setText(mContext.getString(R.string.continue_str));
				viewHolder.controlDownloadButton.setBackgroundResource(R.drawable.btn_game_orange);
				viewHolder.controlDownloadButton.setTextColor(0xffffffff);
				
				viewHolder.downloadSpeedView.setText(mContext.getString(R.string.pause_ing));
			}
        	
        	// The icon view is tagged with its URL so the image callback can find it with
        	// findViewWithTag; if the row has been reused for another URL the lookup fails and the
        	// late image is dropped.
        	viewHolder.appIconView.setTag(downloadApp.iconUrl);
        	
    	    ImageLoader imageLoader = ImageLoader.getInstance();
    	    final View view = convertView;
    	    Drawable drawable = downloadApp.icon; 
    	    //iconUrl为默认图标的资源id时
    	    if (downloadApp.iconUrl != null && downloadApp.iconUrl.equals("2130837664")) {
    	        //设置默认图标
    	        drawable = mContext.getResources().getDrawable(R.drawable.icon);
    	        
    	        // When the icon URL equals the fixed string, the bundled icon replaces any stored
    	        // one and the detail button is hidden; any other value shows the detail button.
    	        viewHolder.op_DetailButton.setVisibility(View.GONE);
    	    } else {
    	        viewHolder.op_DetailButton.setVisibility(View.VISIBLE);
    	    }
    	    
    	    // With no icon stored on the task, whatever loadImage returns is shown at once and the
    	    // callback sets the finished image later.
    	    if (drawable == null) {
    	        drawable = imageLoader.loadImage(0, downloadApp.iconUrl, 
    	                                         new ImageLoader.ImageLoaderCallbackListener() {			
        			@Override
        			public void loadImageCompleted(String imageUrl, Drawable drawable) {
        				// Searches only inside this row's view, so an image lands only on a row
        				// still tagged with that URL.
        				GameIconView gameIconView = (GameIconView)view.findViewWithTag(imageUrl);
        				if (gameIconView != null) {
        					gameIconView.setIcon(drawable);
        				}
        			}
        		});
                viewHolder.appIconView.setIcon(drawable);
            } else {
                viewHolder.appIconView.setIcon(drawable);
    	    }
        	
			//背景色
            viewHolder.downloadingLayout.setBackgroundResource(R.drawable.listitem_1);
            // Both separator images are reset on every bind so a recycled view always shows the
            // same look.
            viewHolder.xuxianArrowView.setBackgroundResource(R.drawable.xuxian_arrow_white);
            viewHolder.xuxianView.setBackgroundResource(R.drawable.xuxian_repeat_white);
            viewHolder.appIconView.setWhiteBg();
            
            // Final copies let the click handlers change this row's widgets without looking them
            // up again.
            final ImageView downloadStateView = viewHolder.downloadStateView;
            final TextView downloadSpeed = viewHolder.downloadSpeedView;
            final Button downloadControl = viewHolder.controlDownloadButton;
			viewHolder.controlDownloadButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Suppresses refreshes from download updates until the handler ends.
							buttonIsPressed = true;
							boolean showDialog = false;
							// Every state except downloading, including waiting, first checks the
							// Wi-Fi-only rule; when the tip dialog opens, the tap does nothing
							// else.
							if (downloadApp.state != Constants.APP_STATE_DOWNLOADING) {
							    showDialog = showWifiSettingTipDialog(); 
							}
							if (!showDialog) {
								LogUtil.i("ExpandListView downloadStateView", "state="+downloadApp.state);

								if ((downloadApp.state == Constants.APP_STATE_DOWNLOADING)
										|| (downloadApp.state == Constants.APP_STATE_WAITING)) {
									// The texts change at once; pauseDownload then refreshes, and
									// the state the listener sets decides what the next bind
									// shows.
									downloadControl.setText(mContext.getString(R.string.continue_str));
									downloadSpeed.setText(mContext.getString(R.string.pause_ing));
									pauseDownload(downloadApp);
								} else if (downloadApp.state == Constants.APP_STATE_PAUSE) {
									downloadControl.setText(mContext.getString(R.string.pause));
									continueDownload(downloadApp);
									downloadSpeed.setVisibility(View.VISIBLE);
								}
									
							}
							// Cleared after the action, so the next progress update refreshes the
							// list again.
							buttonIsPressed = false;
						}
					});
            
            // Same flow as the control button, but it swaps the state icon and hides or shows the
            // speed text instead of changing labels.
            viewHolder.downloadStateView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    buttonIsPressed = true;
                    
                    boolean showDialog = false;
                    if (downloadApp.state != Constants.APP_STATE_DOWNLOADING) {
                        showDialog = showWifiSettingTipDialog(); 
                    }
                    if (!showDialog) {
                        LogUtil.i("ExpandListView downloadStateView", "state="+downloadApp.state);

                        if ((downloadApp.state == Constants.APP_STATE_DOWNLOADING)
                                || (downloadApp.state == Constants.APP_STATE_WAITING)) {
                            pauseDownload(downloadApp);
                            ((ImageView) v).setImageResource(R.drawable.personal_green_selector);
                            downloadSpeed.setVisibility(View.GONE);
                            
                        } else if (downloadApp.state == Constants.APP_STATE_PAUSE) {
                            continueDownload(downloadApp);
                            ((ImageView) v).setImageResource(R.drawable.ic_stop_download);
                            downloadSpeed.setVisibility(View.VISIBLE);
                        }
                            
                    }
                    buttonIsPressed = false;
                }
            });
            
            // The operation bar is shown only for the row whose index was stored by the last tap
            // on a row body.
            if (posDownloading == childPosition) {
                viewHolder.op_layout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.op_layout.setVisibility(View.GONE);
            }
            
            final RelativeLayout opLayout= viewHolder.op_layout; 
            // The bar is kept in the row body's tag so the click handler reads the view that
            // belongs to this row.
            viewHolder.downloadingLayout.setTag(opLayout);
            viewHolder.downloadingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping opens this row's bar, closing any other, or closes it if it is open;
                    // the next bind applies the visibility.
                    RelativeLayout taggedOpLayout = (RelativeLayout) v.getTag();
                    if (taggedOpLayout != null) {
                        if (taggedOpLayout.getVisibility() == View.GONE) {
                            posDownloading = childPosition;
                            notifyDataSetChanged();
                        } else {
                            posDownloading = -1;
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            // Runs on touch rather than click: down sets buttonIsPressed, up clears it and opens
            // the confirmation, and any other action such as a move clears it.
            viewHolder.op_cancelButton.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        buttonIsPressed = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP){
                        buttonIsPressed = false;
                        
                        LogUtil.i("cancle Download", "appId="+ downloadApp.appId);
                        final SystemMsgDialog msgDialog = new SystemMsgDialog(mContext);
                        msgDialog.setTitle(mContext.getString(R.string.tip));
                        msgDialog.setContent(mContext.getString(R.string.download_cancle_confirm));
                        msgDialog.setPositiveButton(mContext.getString(R.string.ok), 
                                new SystemMsgDialog.OnDialogButtonClickListener() {
                            
                            @Override
                            public void onClick(Dialog dialog, int whitch) {
                                
                                // On confirm, the listener hears the cancel first, then the row is
                                // dropped from the list.
                                dialog.dismiss();
                                //从界面上删除正在下载的界面
                                cancleDownload(downloadApp);
                                
                        // Removes by the index captured when the row was bound; the size check
                        // only avoids an out-of-range removal.
                        synchronized (downloadAppList) {
                            if (downloadAppList.size() > childPosition)
                                downloadAppList.remove(childPosition);
                        }
                                // The removed row held the open bar, so the stored position is
                                // reset before refreshing.
                                posDownloading = -1;                                
                                notifyDataSetChanged();								
                            }
                        });
                        msgDialog.setNegativeButton(mContext.getString(R.string.cancel), new SystemMsgDialog.OnDialogButtonClickListener() {
							
							@Override
							public void onClick(Dialog dialog, int whitch) {
								dialog.dismiss();
								
							}
						});
                        msgDialog.show();
                    } else {
                        buttonIsPressed = false;
                    }
                    // Returning false lets the button's normal touch and click handling continue.
                    return false;
                }
                
                
            });
            
            viewHolder.op_DetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for the task bound to this row.
                    showGameDetail(downloadApp); 
                }
            });
            
		}
		
		return convertView;
	}
	
	private void updateNormalItem(DownloadingViewHolder viewHolder, final DownloadApp downloadApp) {
	}
	
	/**
	 * 显示游戏详情
	 * @param downloadApp
	 */
	private void showGameDetail(DownloadApp downloadApp) {
	    // The detail screen is launched from the parent activity held in mContext.
	    Intent intent = new Intent(mContext, GameDetailActivity.class);
        Bundle extras = new Bundle();
        // The from_flag extra tells the detail screen it was opened from this list.
        extras.putInt("from_flag", Constants.FROME_MYGAME);
        
        // The task is converted to an Asset and passed as the serializable "data" extra.
        Asset asset = downloadApp.toAsset();
        
        extras.putSerializable("data", asset);
        intent.putExtras(extras);
        
        mContext.startActivity(intent);
	}

	private View generalDownloadedView(View convertView,
									   final int groupPosition,
									   final int childPosition){
		
		DownloadedViewHolder viewHolder = null;
		// Uses the downloaded layout id as tag key, matching the check in generalDownloadingView,
		// so the two row types never share a holder.
		if ((convertView != null)
			&& (convertView.getTag(R.layout.listitem_downloaded) instanceof DownloadedViewHolder)) {
			viewHolder = (DownloadedViewHolder) convertView.getTag(R.layout.listitem_downloaded);
		} else {
			LogUtil.i(getClass(), "generalDownloadedView", "create downloaded view");
			convertView = mInflater.inflate(R.layout.listitem_downloaded, null);
			viewHolder = new DownloadedViewHolder();
			viewHolder.appIconView = (GameIconView) convertView.findViewById(R.id.appicon);
			viewHolder.appStateView = (ImageView) convertView.findViewById(R.id.app_state_img);
			viewHolder.appNameView = (TextView) convertView.findViewById(R.id.app_name);
			viewHolder.appSizeView = (TextView) convertView.findViewById(R.id.app_size);
			viewHolder.appStateTextView = (TextView) convertView.findViewById(R.id.app_state);
			viewHolder.unZipBar = (ProgressBar) convertView.findViewById(R.id.progress_unzip);

			viewHolder.downloadedLayout = (LinearLayout) convertView.findViewById(R.id.downloaded_layout);
            viewHolder.op_layout = (RelativeLayout) convertView.findViewById(R.id.downloaded_op_layout);
			viewHolder.xuxianArrowView = (ImageView) convertView.findViewById(R.id.downloading_xuxian_arrow);
            viewHolder.xuxianView = (ImageView) convertView.findViewById(R.id.downloading_xuxian);
            viewHolder.op_DetailButton = (Button) convertView.findViewById(R.id.downloaded_op_detail);
            viewHolder.op_deleteButton = (Button) convertView.findViewById(R.id.downloaded_op_delete);		
			viewHolder.opButton = (Button) convertView.findViewById(R.id.downloaded_op_button);

			convertView.setTag(R.layout.listitem_downloaded, viewHolder);
		}
		
		// Unlike the downloading group, there is no empty-list check; the index must be valid.
		final DownloadApp downloadedApp = downloadedAppList.get(childPosition);
		
		Nutils.handleAppName(downloadedApp.appName, viewHolder.appNameView);
		
        // Shows the total size; the extracting branch below replaces it with the unzip label.
        viewHolder.appSizeView.setText(downloadedApp.totalSizeString);
        
        viewHolder.appIconView.setTag(downloadedApp.iconUrl);
        
        ImageLoader imageLoader = ImageLoader.getInstance();
        final View view = convertView;
        Drawable drawable = downloadedApp.icon; 
        //iconUrl为默认图标的资源id时
        if (downloadedApp.iconUrl != null && downloadedApp.iconUrl.equals("2130837664")) {
            //设置默认图标
            drawable = mContext.getResources().getDrawable(R.drawable.icon);
            
            viewHolder.op_DetailButton.setVisibility(View.GONE);
        } else {
            viewHolder.op_DetailButton.setVisibility(View.VISIBLE);
        }
        
        LogUtil.i(getClass(), "generalDownloadedView", "drawable=" + drawable);
        
        if (drawable == null) {
            drawable = imageLoader.loadImage(0, downloadedApp.iconUrl, 
                                             new ImageLoader.ImageLoaderCallbackListener() {          
                @Override
                public void loadImageCompleted(String imageUrl, Drawable drawable) {
                    GameIconView gameIconView = (GameIconView)view.findViewWithTag(imageUrl);
                    if (gameIconView != null) {
                        gameIconView.setIcon(drawable);
                    }
                }
            });
            viewHolder.appIconView.setIcon(drawable);
        } else {
            viewHolder.appIconView.setIcon(drawable);
        }

		//背景色
        viewHolder.downloadedLayout.setBackgroundResource(R.drawable.listitem_1);
        viewHolder.xuxianArrowView.setBackgroundResource(R.drawable.xuxian_arrow_white);
        viewHolder.xuxianView.setBackgroundResource(R.drawable.xuxian_repeat_white);
        viewHolder.appIconView.setWhiteBg();

        // These three are reset on every bind because the installed branch hides them and views
        // are recycled.
        viewHolder.op_deleteButton.setVisibility(View.VISIBLE);
        viewHolder.appStateView.setVisibility(View.VISIBLE);
        viewHolder.appStateTextView.setVisibility(View.VISIBLE);
		 // States 4 to 8 show Install, and state 6 also shows the unzip progress. State 9 shows
		 // Uninstall and hides the state image, state text and delete button.
		 if (downloadedApp.state == Constants.APP_STATE_DOWNLOADED ||
				 downloadedApp.state == Constants.APP_STATE_NOT_EXTRACT ||
				 downloadedApp.state == Constants.APP_STATE_EXTRACTING ||
				 downloadedApp.state == Constants.APP_STATE_EXTRACTED ||
				 downloadedApp.state == Constants.APP_STATE_UNINSTALLED) {
			viewHolder.appStateView.setImageResource(R.drawable.ic_start);
			viewHolder.opButton.setText(mContext.getString(R.string.install));
			viewHolder.opButton.setBackgroundResource(R.drawable.btn_startgame);
            viewHolder.opButton.setTextColor(0xffffffff);
			
			// An uninstalled game shows red text while keeping the install button.
			if (downloadedApp.state == Constants.APP_STATE_UNINSTALLED) {
			    viewHolder.appStateTextView.setVisibility(View.VISIBLE);
			    
                viewHolder.appStateTextView.setTextColor(Color.RED);
                viewHolder.appStateTextView.setText(mContext.getString(R.string.uninstalled));
            }
			
			// Only the extracting state shows the unzip bar; all other install-button states hide
			// it and keep their layout space.
			if (downloadedApp.state == Constants.APP_STATE_EXTRACTING) {
				viewHolder.unZipBar.setVisibility(View.VISIBLE);
				viewHolder.appSizeView.setText(R.string.unzip);
				viewHolder.appStateTextView.setText(mContext.getString(R.string.unziping));				
			} else {
				viewHolder.unZipBar.setVisibility(View.INVISIBLE);
			}
		} else if (downloadedApp.state == Constants.APP_STATE_INSTALLED) {
			// Installed games hide the state image, state text and delete button, and the
			// operation button becomes uninstall.
			viewHolder.appStateView.setVisibility(View.GONE);
			viewHolder.appStateTextView.setVisibility(View.GONE);
			viewHolder.unZipBar.setVisibility(View.INVISIBLE);					
			viewHolder.opButton.setText(mContext.getString(R.string.uninstall));
			viewHolder.opButton.setBackgroundResource(R.drawable.btn_game_orange);
            viewHolder.opButton.setTextColor(0xffffffff);
            viewHolder.op_deleteButton.setVisibility(View.GONE);
		}
		//flash,rom强制都为开始
		if (downloadedApp.game_class.equals("flash") 
		        || downloadedApp.game_class.equals("rom")) {
		    // Flash and rom games always show the start label, whatever branch ran above;
		    // game_class must not be null, since equals is called on it.
		    viewHolder.opButton.setText(R.string.state_start);
		    viewHolder.opButton.setBackgroundResource(R.drawable.btn_startgame);
		    viewHolder.opButton.setTextColor(0xffffffff);
		}
		
		
        // Same touch handling as the cancel button; on release an installed game is uninstalled at
        // once, any other state asks before deleting.
        viewHolder.op_deleteButton.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    buttonIsPressed = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP){
                    buttonIsPressed = false;
                    
                    if (downloadedApp.state == Constants.APP_STATE_INSTALLED) {
                        if (downloadedApp.packageName == null) {
                            LogUtil.e("uninstall", "packagename is null");
                        } else {
                            // Uninstalling needs the package name; without one only an error is
                            // logged.
                            AppInstallUtil.uninstall(mContext, downloadedApp.packageName);
                        }
                    } else {
                        final SystemMsgDialog msgDialog = new SystemMsgDialog(mContext);
                        msgDialog.setTitle(mContext.getString(R.string.tip));
                        msgDialog.setContent(mContext.getString(R.string.delete_download_record_confirm));
                        msgDialog.setPositiveButton(mContext.getString(R.string.ok), 
                                new SystemMsgDialog.OnDialogButtonClickListener() {
                            
                            @Override
                            public void onClick(Dialog dialog, int whitch) {
                                
                                dialog.dismiss();
                                
                                LogUtil.i("delete Download record", "appId="+ downloadedApp.appId
                                		  + "; position=" + childPosition);
                                
                                // The record and files are removed before the listener hears
                                // BTN_DELETE, so the listener sees the row already gone from the
                                // list.
                                deleteDownloadedRecord(downloadedApp.appId, downloadedApp.apkFilePath, 
                                		               downloadedApp.fileType, childPosition);
                                deleteDownload(downloadedApp);
                                
                            }
                        });
                        
                        msgDialog.setNegativeButton(mContext.getString(R.string.cancel), new SystemMsgDialog.OnDialogButtonClickListener() { 
                            @Override
                            public void onClick(Dialog dialog, int whitch) {
                                dialog.dismiss();
                            }
                        });
                        msgDialog.show();
                    }
                } else {
                    buttonIsPressed = false;
                }
                return false;
            }
        });

        // Opens the detail screen on touch release rather than on click, with the same
        // pressed-flag handling as the delete button.
        viewHolder.op_DetailButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    buttonIsPressed = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP){
                    buttonIsPressed = false;
                  
                    showGameDetail(downloadedApp);
                } else {
                    buttonIsPressed = false;
                }
                return false;
            }
        });
        
		// Hidden first, then shown only for the row stored in posDownloaded, since recycled views
		// keep their old visibility.
		viewHolder.op_layout.setVisibility(View.GONE);
		if (posDownloaded == childPosition) {
			viewHolder.op_layout.setVisibility(View.VISIBLE);
		}

        final RelativeLayout opLayout= viewHolder.op_layout; 
        viewHolder.downloadedLayout.setTag(opLayout);
        viewHolder.downloadedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout taggedOpLayout = (RelativeLayout) v.getTag();
                if (taggedOpLayout != null) {
                    // Reads the captured bar; opening it refreshes so any other row's bar closes,
                    // while closing it just hides it without a refresh.
                    int visibility = opLayout.getVisibility();
                    if (visibility == View.GONE) {
                        opLayout.setVisibility(View.VISIBLE);
                        posDownloaded = childPosition;
                        notifyDataSetChanged();
                    } else {
                        opLayout.setVisibility(View.GONE);
                        posDownloaded = -1;
                    }
                }
            }
        });
        
		viewHolder.opButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Installed rows uninstall; downloaded or extracted rows act on the file by its
				// suffix; unextracted or extracting rows open the zip.
				if (downloadedApp.state == Constants.APP_STATE_INSTALLED) {
	                if (downloadedApp.packageName == null) {
	                    LogUtil.e("uninstall", "packagename is null");
	                } else {
					    AppInstallUtil.uninstall(mContext, downloadedApp.packageName);
	                }
				} else if (downloadedApp.state == Constants.APP_STATE_DOWNLOADED 
						|| downloadedApp.state == Constants.APP_STATE_EXTRACTED) {
					String fileName = FileUtils.getFileNameFromUrl(downloadedApp.apkFilePath);
					String[] nameParts = fileName.split("\\.");
					// The suffix is the text after the last dot; for a file "game.apk.rar" it is
					// "rar", and a name with no dot yields the whole name.
					String suffix = nameParts[nameParts.length - 1];
					
					//rar文件：去掉.rar后缀并重命名
					if (suffix.equals("rar")) {
						// The renamed file is looked up and placed in the download folder, built
						// from the file name only.
						String downloadFilePath = Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE + fileName;
						// Drops the last four characters, the ".rar"; "game.apk.rar" becomes
						// "game.apk".
						fileName = fileName.substring(0, fileName.length() - 4);
						String filePath = Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE + fileName;
						
						try {
							File file = new File(downloadFilePath);
							file.renameTo(new File(filePath));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						LogUtil.i("finishDownloadApp", "filePath=" + filePath);
						// The suffix is recomputed from the shorter name, so "game.apk" now routes
						// to the apk branch, and the task keeps the new path and type.
						nameParts = fileName.split("\\.");
						suffix = nameParts[nameParts.length - 1];
						downloadedApp.apkFilePath = filePath;
						downloadedApp.fileType = suffix;					
					}
				
					if (suffix.equals("apk")) {
	                    // Any suffix other than apk, zip, swf or rom leaves the tap without
	                    // effect.
	                    AppInstallUtil.install(mContext, downloadedApp.apkFilePath);
	                } else if (suffix.equals("zip")) {
	                    //打开该文件夹
	                    httpDownloader.openDownloadZip(downloadedApp.apkFilePath, downloadedApp, null);
	                } else if (suffix.equals("swf")) {
	                    // The flash game id is the file name without ".swf"; "123.swf" gives
	                    // "123".
	                    String id = fileName.replace(".swf", "");
	                    FlashUtils.startGame(mContext, id);
	                } else if (suffix.equals("rom")) {
                        // Rom games start with the file name and the appId as text.
                        RomUtils.startGame(mContext, fileName, downloadedApp.appId + "");
	                }
				} else if (downloadedApp.state == Constants.APP_STATE_NOT_EXTRACT 
						|| downloadedApp.state == Constants.APP_STATE_EXTRACTING) {
					//打开该文件夹
					httpDownloader.openDownloadZip(downloadedApp.apkFilePath, downloadedApp, null);
				}              
			}
		});
		
		return convertView;
	}
	
	/**
	 * 删除已下载的一条记录
	 * 
	 * @param appId
	 * @param apkFilePath
	 * @param fileType
	 * @param childPosition
	 */
	public void deleteDownloadedRecord(int appId, String apkFilePath,
									 String fileType, int childPosition) {
		// Removes by position without the list lock; the position comes from the row bound when
		// the dialog opened.
		downloadedAppList.remove(childPosition);
		// The database entry goes by appId, using the context held in Config rather than mContext.
		KuaiWanDb.getInstance(Config.currentContext)
				 .deleteDownloadAppByAppId(appId);
		// Resets the open bar and refreshes before the files are deleted, so the row disappears
		// first.
		posDownloaded = -1;
		notifyDataSetChanged();
		
		String downloadApkFileDir = apkFilePath;
		
		//删除记录时一并删除文件
		if (fileType != null) {
		    
			// Files are removed by type; a null or other type leaves the files on storage.
			if (fileType.equals("apk")) {
			    FileUtils.deleteFile(downloadApkFileDir);
			} else if (fileType.equals("zip")) {				
			    //安装包的完整名
                String name = FileUtils.getFileNameFromUrl(downloadApkFileDir);
                // Keeps the text before the first dot; "abc.v2.zip" gives "abc", so the apk
                // checked for deletion is "abc.apk" under the storage root.
                name = name.split("\\.")[0];
			    String apkFileName = Config.SDCARD_ROOT_PATH+ "/" + name + ".apk";
				//删除apk文件
				FileUtils.deleteFile(apkFileName);
				// Also deletes the archive named by the appId in the download folder.
				FileUtils.deleteFile(Config.SDCARD_PATH_KUAIWAN_APP_DOWNLOAD_FILE
                                     + "/" + appId + ".zip");
			} else if (fileType.equals("swf")) {
			    // Flash games are removed through FlashUtils, keyed by the appId as text.
			    FlashUtils.deleteFlashGame(mContext, appId + "");
			} else if (fileType.equals("rom")) {
                String fileName = FileUtils.getFileNameFromUrl(downloadApkFileDir);
                // Rom files are removed by the file name taken from the stored path.
                RomUtils.deleteRomFiles(fileName);
			}
		}
	}

	/**
	 * wifi设置提示对话框
	 */
	private boolean showWifiSettingTipDialog() {
	    // Returns true only when the only_wifi_download setting is on, Wi-Fi is unavailable and
	    // the tip has not been shown yet; callers then skip their action.
	    boolean showDialog = false;
		if (KuaiWanPrefs.getInstance(mContext).getBooleanValueForSetting("only_wifi_download")
			&& !KWNetUtils.wiFiIsValiable() && !dialogIsShow) {
			dialogIsShow = true;
			// Uses the parent of mContext, so the dialog hangs off the activity two levels above
			// the constructor's argument.
			Context context = (Context)mContext.getParent(); 
            SystemMsgDialogThreeButton dialog = new SystemMsgDialogThreeButton(context);
            dialog.show();
            showDialog = true;
		}
		return showDialog;
	}
	
	public void setButtonClickListener(OnButtonClickListener listener) {
		// Replaces any earlier listener; passing null stops the download callbacks.
		this.listener = listener;
	}
	
	/**
	 * Single callback for all row actions; buttonType is one of the BTN_ codes declared above.
	 */
	public interface OnButtonClickListener {
		public void onDownloadButtonClick(DownloadApp downloadApp, final int buttonType);
	}

	/**
	 * Cached views of a group title row, kept in the view's default tag.
	 */
	public final class GroupViewHolder {
		public TextView  groupNameView;
		public ImageView groupTagView;
		public ImageView groupIcon;
	}
	
	/**
	 * Cached views of a downloading row, stored under the downloading layout id as tag key.
	 */
	public final class DownloadingViewHolder {
		public GameIconView appIconView;
		public ImageView downloadStateView;
		public TextView appNameView;
		public TextView downloadSizeView;
		public TextView downloadPercentageView;
		public TextView downloadSpeedView;
		public ProgressBar downloadBar;
		public Button controlDownloadButton;
        
		public LinearLayout downloadingLayout;
        public RelativeLayout op_layout;
        public ImageView xuxianArrowView;
        public ImageView xuxianView;
        public Button op_DetailButton;
        public Button op_cancelButton;
	}
	
	/**
	 * Cached views of a downloaded row, stored under the downloaded layout id as tag key.
	 */
	public final class DownloadedViewHolder {
		public GameIconView appIconView;
		public ImageView appStateView;
		public TextView appNameView;
		public TextView appSizeView;
		public TextView appStateTextView;
		public ProgressBar unZipBar;
		public Button opButton;
		
        public LinearLayout downloadedLayout;
		public RelativeLayout op_layout;
		public ImageView xuxianArrowView;
        public ImageView xuxianView;
        public Button op_DetailButton;
        public Button op_deleteButton;
	}
}
