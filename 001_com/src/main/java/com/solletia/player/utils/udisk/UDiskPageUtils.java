/*
 * Shows or hides the UDisk page through the ModuleManager singleton. The visibility of module 6 is
 * set first; then the manager switches to module 6 to show the page, or to module 0 to leave it.
 * Each failure is caught and logged, so callers never receive an exception.
 */
package com.solletia.player.utils.udisk;

import com.solletia.player.activity.module.ModuleInfo;
import com.solletia.player.activity.module.ModuleManager;
import com.solletia.player.utils.Log;

public class UDiskPageUtils {
	
	/**
	 * 停用UDisk界面
	 */
	public static void disableUDiskPage() {
		updateQvodPanel(false);
		try {
			final ModuleManager moduleManager = ModuleManager.getInstance();
			//停用UDisk界面
			moduleManager.switchModule(0, 0);
		} catch (final Exception e) {
			e.printStackTrace();
			Log.e("QvodUIUtils", "disableUDiskPage>>>e="+e.toString());
		}
	}
	
	/**
	 * 更新UDisk面板的可见性
	 * 
	 * @param visibility
	 *            false不可见
	 */
	public static void updateQvodPanel(final boolean visibility) {
		try {
			final ModuleManager moduleManager = ModuleManager.getInstance();
			// A missing module info is only logged as a warning; callers such as
			// requestDisplayUDiskPage still go on to call switchModule.
			final ModuleInfo mi = moduleManager.getModuleInfo(6);
			if (mi == null) {
				Log.w("QvodUIUtils", "updateQvodPanel>>>moduleInfo is null");
			} else {
				mi.setVisible(visibility);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Log.e("QvodUIUtils", "updateQvodPanel>>>e="+e.toString());
		}
	}
    
	/**
	 * 显示UDisk界面
	 */
	public static void requestDisplayUDiskPage() {
		updateQvodPanel(true);
		try {
			final ModuleManager moduleManager = ModuleManager.getInstance();
			moduleManager.switchModule(6, 0);
		} catch (final Exception e) {
			e.printStackTrace();
			Log.e("QvodUIUtils", "requestDisplayUDiskPage>>>e="+e.toString());
		}
	}
}
