package com.solletia.player.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.solletia.player.activity.radar.RadarDetailFragment;
import com.solletia.player.core.api.mapping.params.SnapshotParams;
import com.solletia.player.core.api.mapping.result.NodeMediaDir;
import com.solletia.player.core.api.mapping.result.ScanNode;
import com.solletia.player.core.log.Logger;

import java.util.List;

/**
 * RadarDetail adapter.
 * <p/>
 */

public class RadarDetailPageAdapter extends FragmentPagerAdapter {

    private int dataType;

    private List<ScanNode> nodes;

    private List<NodeMediaDir> dirs;

    private List<SnapshotParams> snapshots;

    private int pendingSelection;

    /**
     * @param fm fragment manager
     */
    public RadarDetailPageAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    /**
     * @param viewId viewId
     * @param index  index
     * @return tag
     */
    static String makeSwitcherTag(int viewId, int index) {
        // Uses the same tag format that FragmentPagerAdapter gives the fragments it adds, for
        // example "android:switcher:<viewId>:2" for index 2. This lets findFragment look up
        // existing pages.
        return "android:switcher:" + viewId + ":" + index;
    }

    private FragmentManager fragmentManager;

    /**
     * @param container container
     * @param index     index
     * @return fragment
     */
    public Fragment findFragment(View container, int index) {
        final String tag = makeSwitcherTag(container.getId(), index);
        return fragmentManager.findFragmentByTag(tag);
    }

    /**
     * @param type dataType
     */
    public void setDataType(int type) {
        dataType = type;
    }

    /**
     * @param nodes ScanNodes
     */
    public void setNodes(List<ScanNode> nodes) {
        this.nodes = nodes;
    }

    /**
     * @param position pendingSelection
     */
    public void setPendingSelection(int position) {
        this.pendingSelection = position;
    }

    /**
     * @param dirs Dirs
     */
    public void setDirs(List<NodeMediaDir> dirs) {
        this.dirs = dirs;
    }

    /**
     * @param snapshots Snapshot List
     */
    public void setSnapshots(List<SnapshotParams> snapshots) {
        this.snapshots = snapshots;
    }

    /**
     * @return count
     */
    @Override
    public int getCount() {
        int count = 0;

        // Type 1 counts nodes and type 3 counts snapshots. Every other type counts dirs.
        if (dataType == 1) {
            count = nodes == null ? 0 : nodes.size();
        } else if (dataType == 3) {
            count = snapshots == null ? 0 : snapshots.size();
        } else {
            count = dirs == null ? 0 : dirs.size();
        }
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        Logger.info("RadarDetailFragment", "getItem:" + position);

        RadarDetailFragment fragment = null;
        // Type 1 picks the nodes list, type 3 the snapshots list and every other type the dirs
        // list. The list for the current type must hold this position.
        if (dataType == 1) {
            final ScanNode node = nodes.get(position);
            fragment = new RadarDetailFragment(node);
        } else if (dataType != 3) {
            final NodeMediaDir dir = dirs.get(position);
            fragment = new RadarDetailFragment(dir);
        } else if (dataType == 3) {
            final SnapshotParams snapshot = snapshots.get(position);
            fragment = new RadarDetailFragment(snapshot);
        }
        fragment.setDisplayMode(position);
        // -1 means no page is pending. Tips are enabled for the matching page once and then
        // cleared. Until setPendingSelection is called the field is 0, so page 0 qualifies.
        if (pendingSelection != -1 && pendingSelection == position) {
            fragment.setTipsEnabled(true);
            pendingSelection = -1;
        }
        return fragment;
    }
}
