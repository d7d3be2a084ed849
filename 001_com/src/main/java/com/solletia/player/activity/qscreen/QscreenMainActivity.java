/*
 * Hosts QscreenMainFragment from its layout and gives it an action bar with a back item and a
 * refresh-icon item. Item id 1 asks the fragment to rescan and id 0 closes the screen; these ids
 * are the first ListItemData arguments set in initActionBarInfo.
 */
package com.solletia.player.activity.qscreen;

import android.os.Bundle;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

public class QscreenMainActivity extends BaseActionBarActivity {
    private QscreenMainFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qscreen);
        // Looked up once after setContentView; onActionBarItemClicked calls rescan on this
        // reference without a null check.
        fragment = (QscreenMainFragment) getSupportFragmentManager().
                findFragmentById(R.id.qscreen_main_fragment);
    }

    @Override
    public ActionBarConfig initActionBarInfo() {
        ActionBarConfig config = new ActionBarConfig();
        config.type = 1;
        config.title = getString(R.string.qscreen_menu);

        ListItemData leftItem = new ListItemData(0, 3);
        leftItem.title = getString(R.string.back);
        config.leftItem = leftItem;

        ListItemData rightItem = new ListItemData(1, 4);
        // The empty title leaves the refresh drawable as the item's only content.
        rightItem.title = "";
        rightItem.icon = PlayerApplication.getInstance().getResources()
                .getDrawable(R.drawable.ic_act_bar_refresh);
        config.rightItem = rightItem;
        return config;
    }

    @Override
    public void onActionBarItemClicked(ListItemData itemData) {
        switch (itemData.getId()) {
            case 1:
                fragment.rescan();
                break;
            case 0:
                finish();
                break;
            default:
                break;
        }
    }
}
