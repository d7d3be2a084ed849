/*
 * Builds the main menu's modules in a fixed order and forwards locate requests to the page host.
 * onCreateModules creates one TabPage per module, sets whether its indicator shows, and registers
 * it with the ModuleManager. Each ModuleInfo gets its id from a running counter, so ids follow
 * registration order. Whether each module is visible comes from config flags, launcher
 * availability, scan settings or storage state. The U-disk module is loaded by class name, so a
 * failure there is caught and leaves the modules already added in place.
 */
package com.solletia.player.activity;

import android.content.Context;

import com.solletia.player.R;
import com.solletia.player.activity.file.MainPagerAdapter;
import com.solletia.player.activity.live.LivePagerAdapter;
import com.solletia.player.activity.module.MenuListener;
import com.solletia.player.activity.module.ModuleInfo;
import com.solletia.player.activity.module.ModuleManager;
import com.solletia.player.activity.qscreen.QscreenPagerAdapter;
import com.solletia.player.activity.radar.RadarGroupFragment;
import com.solletia.player.activity.tuitui.TTPagerAdapter;
import com.solletia.player.activity.website.WebsitePagerAdapter;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.device.ScanSettings;
import com.solletia.player.utils.ExternalStorage;

public class MainMenuListener implements MenuListener {

    /**
     * May be null, in which case locate does nothing.
     */
    private PageHost host;

    public MainMenuListener(PageHost host) {
        this.host = host;
    }

    @Override
    public void locate(int moduleId, int pageIndex) {
        if (host != null) {
            host.locate(moduleId, pageIndex);
        }
    }

    @Override
    public void onCreateModules(Context context, ModuleManager manager) {
        // Incremented after each registration, giving file 0, site 1, radar 2, transfer 3, live 4,
        // qscreen 5 and U-disk 6.
        int position = 0;
        TabPage mainPagerAdapter = new MainPagerAdapter();
        mainPagerAdapter.setIndicatorVisible(true);
        ModuleInfo bean = new ModuleInfo(position++, context.getString(R.string.menu_item_file), true,
                R.drawable.ic_menu_file, mainPagerAdapter);
        manager.addModule(bean);
        TabPage indexPageAdapter = new WebsitePagerAdapter();
        indexPageAdapter.setIndicatorVisible(true);
        bean = new ModuleInfo(position++, context.getString(R.string.menu_item_site), true,
                R.drawable.ic_menu_site, indexPageAdapter);
        manager.addModule(bean);
        TabPage radarAdapter = new RadarGroupFragment();
        radarAdapter.setIndicatorVisible(false);
        bean = new ModuleInfo(position++, context.getString(R.string.menu_item_radar), true,
                R.drawable.ic_menu_radar, radarAdapter);
        manager.addModule(bean);
        TabPage tuituiPagerAdapter = new TTPagerAdapter();
        tuituiPagerAdapter.setIndicatorVisible(false);
        bean = new ModuleInfo(position++, context.getString(R.string.menu_item_transfer),
                AppConfig.transferEnabled,
                R.drawable.ic_menu_transfer, tuituiPagerAdapter);
        manager.addModule(bean);
        TabPage livePagerAdapter = new LivePagerAdapter();
        livePagerAdapter.setIndicatorVisible(false);
        // Live is shown only when the launcher reports it available and the config flag is also
        // on.
        bean = new ModuleInfo(position++, context.getString(R.string.live),
                ActivityLauncher.isLiveAvailable() && AppConfig.liveEnabled,
                R.drawable.ic_menu_live, livePagerAdapter);
        manager.addModule(bean);
        TabPage qscreenPageAdapter = new QscreenPagerAdapter();
        qscreenPageAdapter.setIndicatorVisible(false);
        bean = new ModuleInfo(position++, context.getString(R.string.qscreen_menu),
                ScanSettings.isEnabled(),
                R.drawable.ic_menu_qscreen, qscreenPageAdapter);
        manager.addModule(bean);

        // Any exception in this block is printed and skips only the U-disk module. This includes
        // ClassNotFoundException from forName and ClassCastException when the class is not a
        // TabPage; the modules registered above stay in the manager.
        try {
            // 根据存储设备是否存在来确定是否显示U盘模式
            boolean visible = AppConfig.udiskEnabled;
            if (ExternalStorage.isAvailable(context)) {
                visible = true;
            }
            // 使用反射加载U盘模块
            Class<?> cls = Class.forName("com.solletia.player.activity.udisk.UDiskPagerAdapter");
            // Built reflectively through ConstructorUtils with null arguments, then cast to
            // TabPage.
            TabPage udiskPageAdapter = (TabPage) org.apache.commons.lang.reflect.ConstructorUtils.invokeConstructor(cls,
                    null);
            udiskPageAdapter.setIndicatorVisible(false);
            bean = new ModuleInfo(position++, context.getString(R.string.udisk_menu),
                    visible,
                    R.drawable.ic_menu_udisk, udiskPageAdapter);
            manager.addModule(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
