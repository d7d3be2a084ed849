/*
 * Binds a BuiltInApkManager to a FileSystemManager, so each downloaded APK refreshes the manager's
 * storage card when one is set; onUpdateFinished only defers to the superclass.
 */
package com.solletia.player.core.udisk;

import android.content.Context;

class ManagerContextHolder extends BuiltInApkManager
{
    final FileSystemManager manager;

    public ManagerContextHolder(FileSystemManager fsmanager, Context context)
    {
        super(context);
        manager = fsmanager;
    }

    @Override
    public void onUpdateFinished()
    {
        super.onUpdateFinished();
    }

    @Override
    protected void onApkDownloaded(String filePath) {
        super.onApkDownloaded(filePath);

        if (manager.storageCard != null) {
            manager.storageCard.refresh();
        }
    }
}
