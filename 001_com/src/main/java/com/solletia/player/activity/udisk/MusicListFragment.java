/*
 * Shows the music entries from the file manager's media map in the shared file-list page.
 * runInBackground fetches the map. onDataChanged shows the waiting status for a null or empty map
 * and passes the ordered list on otherwise.
 */
package com.solletia.player.activity.udisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.core.udisk.MediaType;
import com.solletia.player.core.udisk.Operation;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.OrderHashtable;

public class MusicListFragment extends FileListFragment {

    @Override
    protected Object runInBackground(Object... args) {
        return getFileManager().getMediaMap(MediaType.MEDIA_TYPE_MUSIC);
    }
    
    /**
     * Every operation result, whatever its status, restarts loading.
     */
    @Override
    protected void onOperationResult(Operation operation, String mountPoint, int status) {
        super.startLoading();
    }

    @Override
    protected void onDataChanged(Object data) {
        // A null map skips setDataList, while an empty map is still passed to it.
        OrderHashtable list = (OrderHashtable) data;
        if (list == null) {
            Log.w("MusicListFragment", "onPostExecution>>>" + "fileList is null");
            super.showWaitingStatus();
        } else {
            if (list.size() == 0) {
                super.showWaitingStatus();
            } else {
                super.hideStatus();
            }
            super.setDataList(list.getOrderList(), MediaType.MEDIA_TYPE_MUSIC);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        super.setTitleResource(StringIds.musicTitle);
        // Loading starts once the view exists and its title is set.
        super.startLoadingTask(true);
        
        return rootView;
    }
}
