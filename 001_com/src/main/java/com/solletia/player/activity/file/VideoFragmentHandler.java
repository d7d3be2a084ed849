/*
 * Merges results from the cloud, task, index and local data sources into the fragment's lists and
 * adapter, chosen by message code. While edit mode is on, result messages are copied into the
 * fragment's delayed list instead of being applied, so the list does not change during an edit.
 * Cloud results that arrive during a local scan are held in tempItems and re-sent as message 3
 * once local data lands. File-creation paths from message 12 are gathered and debounced into one
 * message 13, which splits seed files from media files and imports each group.
 */
package com.solletia.player.activity.file;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solletia.player.core.SeedFileChecker;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class VideoFragmentHandler extends Handler {
	final VideoFragment fragment;
	VideoFragmentHandler(VideoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            // Cloud refresh done: obj holds the cloud item list, and the data bundle may carry
	            // cloudMap.
	            case 3:
	                fragment.cloudController.finishRefresh();
	                fragment.checkRefreshView();
	                if (fragment.editMode) {
	                	/*添加delay后的消息*/
	                    fragment.delayedMessages.add(Message.obtain(msg));
	                    Logger.debug("VideoFragment", "[Message]云数据刷新完毕, 消息Delay");
	                } else {
	                    Logger.debug("VideoFragment", "[Message]云数据刷新完毕");
	                    List<VideoFileItem> itemsList = (List<VideoFileItem>) msg.obj;
	                    if (itemsList != null) {
	                    	// sourceItems gets its own list, so later changes to the passed list
	                    	// do not reach it.
	                    	fragment.sourceItems = new ArrayList<VideoFileItem>();
	                    	fragment.sourceItems.addAll(itemsList);
	                        
	                        // 获取云视频文件索引
	                        Bundle data = msg.getData();
	                        if (data != null) {
	                            @SuppressWarnings("unchecked")
	                            HashMap map = (HashMap) data
	                            .getSerializable("cloudMap");
	                            fragment.cloudFileMap = map;
	                        }
	                        //判断本地是否正在扫描
	                        if (fragment.localController.isScanning()) {
	                        	//进行缓存
	                            fragment.tempItems = itemsList;
	                            Logger.debug("VideoFragment", "Cloud Data delay! wait local scan");
	                            break;
	                        }
	                        fragment.saveItemTimes(itemsList);
	                        // Each case passes its own first argument: 0 for local, 1 for task, 2
	                        // here, and 3 for index data.
	                        fragment.refreshAdapterSource(2, itemsList);
	                        fragment.checkRefreshView();
	                        if (fragment.canRefresh()) {
	                            fragment.gotoPrivateIndex();
	                        }
	                    }
	                }
	                break;
	            // Task refresh done; a null obj only refreshes the view.
	            case 4:
	                fragment.checkRefreshView();
	                if (msg.obj != null) {
	                    if (fragment.editMode) {
	                        fragment.delayedMessages.add(Message.obtain(msg));
	                        Logger.debug("VideoFragment", "[Message]网络任务数据刷新完毕, 消息Delay");
	                    } else {
	                        Logger.debug("VideoFragment", "[Message]网络任务数据刷新完毕");
	                        List<VideoFileItem> itemsList = (ArrayList<VideoFileItem>) msg.obj;
	                        if (itemsList != null) {
	                        	fragment.indexList = new ArrayList<VideoFileItem>();
	                        	fragment.indexList.addAll(itemsList);
	                            // 重建任务映射表
	                        	fragment.assignItemTimes(itemsList);
	                            // 确保已选中的项目记录一直存在
	                            if (fragment.selectedItems.size() > 0) {
	                                // Each selected item is matched by key, marked checked, and
	                                // replaced in the map by the new object, so the selection
	                                // keeps the current instances.
	                                for (VideoFileItem item : itemsList) {
	                                    VideoFileItem selectedItem = fragment.selectedItems
	                                        .get(item.key);
	                                    if (selectedItem != null) {
	                                        item.checked = true;
	                                        fragment.selectedItems.put(item.key,
	                                                item);
	                                    }
	                                }
	                            }

	                            fragment.refreshAdapterSource(1, itemsList);
	                            fragment.checkRefreshView();
	                        }
	                    }
	                }
	                break;
	            // Index refresh done; obj must hold a list here, because it is read without a null
	            // check.
	            case 5:
	                fragment.checkRefreshView();
	                if (fragment.editMode) {
	                    fragment.delayedMessages.add(Message.obtain(msg));
	                    Logger.debug("VideoFragment", "[Message]索引刷新完毕, 消息Delay");
	                } else {
	                    List<VideoFileItem> itemsList = (List<VideoFileItem>) msg.obj;
	                    fragment.cachedItems = new ArrayList<VideoFileItem>();
	                    fragment.cachedItems.addAll(itemsList);
	                    Logger.debug("VideoFragment", "[Message]索引数据刷新完毕 " + itemsList.size());
	                    fragment.assignItemTimes(itemsList);
	                    fragment.refreshAdapterSource(3, itemsList);
	                    fragment.checkRefreshView();
						if (fragment.canRefresh()) {
							fragment.gotoPrivateIndex();
						}
	                }
	                break;
	            // Codes 7 and 11 first end the scroll view refresh, then fall through into 6,
	            // which applies the local scan results.
	            case 7:
	            case 11:
	            	Logger.debug("VideoFragment", "[Message]Loading 本地数据刷新完毕");
	            	fragment.refreshScrollView(false);
	            case 6:
	                // Scanning is cleared even when edit mode delays the result.
	                fragment.localController.clearScanning();
	                fragment.checkRefreshView();
	                if (fragment.editMode) {
	                    fragment.delayedMessages.add(Message.obtain(msg));
	                    Logger.debug("VideoFragment", "[Message]本地数据刷新完毕, 消息Delay");
	                } else {
	                    Logger.debug("VideoFragment", "[Message]本地数据刷新完毕");
	                    List<VideoFileItem> itemsList = (ArrayList<VideoFileItem>) msg.obj;
	                    fragment.sortedItems = new ArrayList<VideoFileItem>();
	                    fragment.sortedItems.addAll(itemsList);
	                    fragment.refreshAdapterSource(0, itemsList);
	                    // Cloud items held back by message 3 during the scan are replayed as a
	                    // fresh message 3 with the saved cloudFileMap. It is queued, so it runs
	                    // after this message.
	                    if (fragment.tempItems != null) {
	                        Logger.debug("VideoFragment", "检测到有Delay的云数据，进行添加");
	                        Message message = new Message();
	                        message.what = 3;
	                        message.obj = fragment.tempItems;
	                        Bundle data = new Bundle();
	                        data.putSerializable("cloudMap", fragment.cloudFileMap);
	                        message.setData(data);
	                        fragment.handler.sendMessage(message);
	                        // Clearing tempItems ensures the held cloud items are replayed only
	                        // once.
	                        fragment.tempItems = null;
	                    }
	                    fragment.checkRefreshView();
						if (fragment.canRefresh()) {
							fragment.gotoPrivateIndex();
						}
	                }
	                break;
	            case 8:
	                // Code 8 only ends the scroll view refresh.
	                fragment.refreshScrollView(false);
	                break;
	            case 10:
	                // Cloud refresh failed: the cloud controller is finished and the view updated,
	                // but no list changes.
	                Logger.debug("VideoFragment", "[Message]云寄存刷新失败");
	                fragment.cloudController.finishRefresh();
	                fragment.checkRefreshView();
					if (fragment.canRefresh()) {
						fragment.gotoPrivateIndex();				
					}
	                break;
	            case 12://监听到创建视频
	                if (msg.obj != null) {
	                	String path = msg.obj.toString();
	                	//已存在本地扫描文件中，不进行加入
	                	if (fragment.localFileMap != null && fragment.localFileMap.containsKey(path))
	                		break;
	                    // Each new path is stored, and any pending 13 is removed and posted again
	                    // refreshDelayMs later, so a burst of creations gives one 13. For example,
	                    // three files within the delay are imported together.
	                    fragment.watchedPaths.add(path);
	                    fragment.handler.removeMessages(13);
	                    fragment.handler.sendEmptyMessageDelayed(13,
	                    		fragment.refreshDelayMs);
	                }
	                break;
	            case 13:
	                // Breaking before the clear keeps watchedPaths for a later 13, while the
	                // fragment is uninitialized or still scanning.
	                if (fragment.localController == null || fragment.scrollView == null
	                        || fragment.localController.isScanning()) {
	                	Logger.warn("VideoFragment", "当前尚未初始或正在扫描");
	                    break;
	                }
	                List<String> list = new ArrayList<String>();
	                // Seed files are split out and removed from watchedPaths, then handed to the
	                // index controller, which reloads tasks with the VIP user name in private mode
	                // and null otherwise.
	                for (String path : fragment.watchedPaths) {
	                    if (SeedFileChecker.isSeedFile(path)) {
	                        list.add(path);
	                    }
	                }
	                if (list.size() > 0) {
	                	for (String path :list)fragment.watchedPaths.remove(path);
	                	fragment.indexController.addSeedFiles(list);
	                	fragment.indexController.loadTasksAsync(fragment.isPrivateMode() ? VipManager.getInstance().getUserName() : null, fragment.localController.getScanPaths());
	                }
	                Logger.error("VideoFragment", "监听文件 - Seed文件数:" + list.size() + " - 媒体数:" + fragment.watchedPaths.size());
	                // The remaining media paths go to the local controller; the scroll view starts
	                // its refresh only when importNewFiles returns true.
	                if (fragment.watchedPaths.size() > 0) {
	                    if (fragment.localController.importNewFiles(fragment.watchedPaths))
	                    	fragment.scrollView.startRefresh();
	                }
	                // All gathered paths are dropped after one pass, whether or not they were
	                // imported.
	                fragment.watchedPaths.clear();
	                break;
	        }
	    }

}
