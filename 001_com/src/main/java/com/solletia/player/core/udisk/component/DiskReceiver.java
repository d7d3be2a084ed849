/*
 * Reacts to storage mount broadcasts for removable volumes other than the primary external
 * storage, keeping a per-path MountState in a static map shared by every instance. On a mount, it
 * either shows a toast and refreshes the panel when the app is in front, or starts the player
 * activity with the disk path. On an unmount, it may open RedirectActivity when the app is behind
 * other tasks. Events are re-announced inside the app as action-only broadcasts such as
 * BROADCAST_CARD_MOUNT_OK. A path's entry is dropped after an unexpected removal or a forced
 * unmount.
 */
package com.solletia.player.core.udisk.component;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.Toast;

import com.solletia.player.activity.module.ModuleManager;
import com.solletia.player.activity.udisk.RedirectActivity;
import com.solletia.player.core.udisk.DebugToast;
import com.solletia.player.core.udisk.StatManager;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.UDiskPageUtils;
import com.solletia.player.utils.udisk.UDiskUtils;

import java.util.Hashtable;
import java.util.List;

public class DiskReceiver extends BroadcastReceiver {
    
    private static final String TAG = "DiskReceiver";
    
    /**
     * Static, so mounted flags persist between broadcasts and across receiver instances; keys are
     * the raw intent data strings.
     */
    private static Hashtable<String, MountState> stateMap = new Hashtable<String, MountState>();

    private IntentFilter filter = null;
    
    public DiskReceiver() {
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction("com.solletia.udisk.RECEIVE_BROADCAST_FORCE_UDISK_UNMOUNT_DONE");
        // Priority 1000 puts this receiver ahead of lower-priority receivers for ordered
        // broadcasts.
        filter.setPriority(1000);
        // Media broadcasts carry a file: data URI, and a filter that names no data scheme does not
        // match intents with data, so without this line none of the media actions would arrive.
        filter.addDataScheme("file");
    }
    
    /**
     * Returns the entry for a path, creating and storing a fresh unmounted one on first lookup, so
     * callers can chain getState(data).field without null checks; a path removed from the map
     * comes back as a new entry.
     */
    private synchronized MountState getState(String path) {
        MountState state = stateMap.get(path);
        if (state == null) {
            state = new MountState(path);
            stateMap.put(path, state);
        }
        return state;
    }
    
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
    
    private void sendStateBroadcast(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }
    
    private Intent createPlayerIntent(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, "com.solletia.player.PlayerAdapterActivity"));
        return intent;
    }
    
    /**
     * NO_HISTORY keeps the redirect screen out of the back stack once left; NEW_TASK is needed
     * because a receiver starts it from a non-activity context.
     */
    private Intent createRedirectIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RedirectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    
    /**
     * True if the calling app is running foreground.
     * @param context
     * @return True if the calling app is running on the foreground.
     */
    private static boolean isRunningForeground(Context context) {
        String packageName    = getPackageName(context);
        // Compares against the top activity of the most recent task; the result is false whenever
        // either name is null, for example when that task reports no running activities.
        String foregroundPkg = getForegroundPackage(context);
        
        boolean foreground = false;
        if (packageName != null
                && foregroundPkg != null
                && foregroundPkg.equals(packageName)) {
            Log.i(TAG, "isRunningForeground>>> true,packageName=" + packageName);
            foreground = true;
        } else {
            Log.i(TAG, "isRunningForeground>>> false");
        }
        return foreground;
    }
    
    /**
     * Scans up to 20 recent tasks for the first one whose base activity belongs to this package.
     * If that is the front task, the app counts as background only when another package's activity
     * sits on top of it; a match in any later task, or no match at all, counts as background.
     * Example: tasks [other, ours] match at i=1, giving true.
     */
    private static boolean isRunningBackground(Context context) {
        String packageName = getPackageName(context);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> taskList = activityManager.getRunningTasks(20);
        boolean background = true;
        if (taskList != null) {
            try {
                if (taskList.size() > 0) {
                    Log.i(TAG, "isRunningBackground>>>taskList.size()=" + taskList.size());
                    for (int i = 0; i < taskList.size(); i++) {
                        RunningTaskInfo info = taskList.get(i);
                        if (info.baseActivity.getPackageName().equals(packageName)) {
                            Log.i(TAG, "isRunningBackground>>>may be found, i=" + i);
                            if (i == 0) {
                                String topPackageName = info.topActivity.getPackageName();
                                background = topPackageName != null && !topPackageName.equals(packageName);
                            } else {
                                background = true;
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "isRunningBackground>>>e=" + e.toString());
                e.printStackTrace();
            }
        }
        return background;
    }
    
    /**
     * Returns the package of the top activity of the single most recent task, or null when there
     * is no task or it has no running activities.
     */
    private static String getForegroundPackage(Context context) {
        
        String packageName = null;
        
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTask = activityManager.getRunningTasks(1);
        
        RunningTaskInfo info = null;
        if (runningTask != null && runningTask.size() > 0) {
            info = runningTask.get(0);
            if (info.numRunning > 0) {
                packageName = info.topActivity.getPackageName();
            }
        }
        
        return packageName;
        
    }

    public IntentFilter getIntentFilter() {
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        
        String action = intent.getAction();
        String data   = intent.getDataString();
        
        String toastMsg = action + "," + data;
        DebugToast.showDebugToast(context, toastMsg);

        Log.i(TAG, "onReceive>>>" + toastMsg);

        // Media events without a data URI cannot be tied to a path, so they are ignored before any
        // state changes.
        if (data == null) {
            Log.w(TAG, "onReceive>>>data is null");
            return;
        }
        
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (data.contains(sdCardPath)) {
            Log.w(TAG, "onReceive>>>data=" + data + ",sdCardPath=" + sdCardPath);
            return;
        }
        
        if (data.contains("sdcard")) {
            Log.w(TAG, "onReceive>>>data=" + data + ",contains invalid words.");
            return;
        }
        
        // true when the disk was removed without a normal unmount
        boolean removedUnexpectedly = false;
        // true when the state entry of this path should be dropped
        boolean remove = false;
        
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {

            // A mount is acted on only when UDiskUtils can locate a disk path; otherwise nothing
            // is recorded for this path.
            String udiskPath = UDiskUtils.findUDiskPath(context);
            if (udiskPath == null) {
                Log.w(TAG, "onReceive>>>udiskPath is null, although ACTION_MEDIA_MOUNTED received. Return.");
                return;
            }
            
            StatManager.getInstance(context).countDelete();

            // launchType ends as either 0 or 0x02. 0x02 means the app is in front, so only the
            // toast and panel refresh happen. 0 loads module 6 and starts the player activity in a
            // new task with the disk path and launchType 1.
            int launchType = 0x0000;
            getState(data).lastAction = action;
            getState(data).mounted = true;
            
            boolean isRunningForeground = isRunningForeground(context);
            if (isRunningForeground) {
                launchType |= 0x02;
            }
            
            if (launchType == 0x02) {
                Toast.makeText(context, StringIds.toastUdiskMounted, Toast.LENGTH_SHORT).show();
                UDiskPageUtils.updateQvodPanel(true);
            } else {

                ModuleManager.getInstance().load(6);

                Intent playerIntent = createPlayerIntent(context);
                playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                playerIntent.putExtra("KEY_UDISK_PATH", data);
                playerIntent.putExtra("launchType", 1);
                context.startActivity(playerIntent);
            }

            sendStateBroadcast(context, "BROADCAST_CARD_MOUNT_OK");
            
        } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            
            // Eject only records the action and warns listeners; the mounted flag stays true until
            // UNMOUNTED arrives.
            getState(data).lastAction = action;
            
            sendStateBroadcast(context, "BROADCAST_CARD_GONNA_UNMOUNT");

        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            
            // The previous mounted flag is read before being cleared; reversing these lines would
            // make handleUnmount depend on the KEY_INDICATE_EVER_MOUNTED extra alone.
            boolean mounted = getState(data).mounted;
            getState(data).lastAction = action;
            getState(data).mounted = false;

            boolean handleUnmount = false;
            // An unmount for a path never seen mounted here is still handled when the sender sets
            // KEY_INDICATE_EVER_MOUNTED.
            if (mounted || intent.getBooleanExtra("KEY_INDICATE_EVER_MOUNTED", false)) {
                handleUnmount = true;
            }

            if (handleUnmount) {
                // The redirect screen starts only when the app is behind other tasks; a failed
                // start is logged, and the unmount broadcast below is still sent.
                if (isRunningBackground(context)) {
                    try {
                        Intent redirectIntent = createRedirectIntent(context);
                        context.startActivity(redirectIntent);
                    } catch (Exception e) {
                        DebugToast.showDebugToast(context, "e=" + e.toString());
                        e.printStackTrace();
                        Log.e(TAG, "onReceive>>>unmounted, startActivity, e=" + e.toString());
                    }
                } else {
                    Log.w(TAG, "onReceive>>>unmounted, Not running background.");
                }
                sendStateBroadcast(context, "BROADCAST_CARD_UNMOUNT_NORMALLY");
            }
            
        } else if (action.equals("com.solletia.udisk.RECEIVE_BROADCAST_ACTION_MEDIA_UNMOUNTED")) {
            
            // Same handling as a system unmount, but with no mounted-state check and no MountState
            // update.
            if (isRunningBackground(context)) {
                try {
                    Intent redirectIntent = createRedirectIntent(context);
                    context.startActivity(redirectIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onReceive>>>my unmounted, startActivity, e=" + e.toString());
                }
            } else {
                Log.w(TAG, "onReceive>>>my unmounted, Not running background.");
            }

            sendStateBroadcast(context, "BROADCAST_CARD_UNMOUNT_NORMALLY");
            
        } else if (action.equals(Intent.ACTION_MEDIA_REMOVED)) {
            // Both removal actions only set the flag here; the shared step after the chain
            // broadcasts REMOVE_UNEXPECTED and drops the entry.
            removedUnexpectedly = true;
        } else if (action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
            removedUnexpectedly = true;
        } else if (action.equals("com.solletia.udisk.RECEIVE_BROADCAST_FORCE_UDISK_UNMOUNT_DONE")) {
            getState(data).lastAction = action;
            getState(data).mounted = false;

            remove = true;
            sendStateBroadcast(context, "BROADCAST_CARD_UNMOUNT_NORMALLY");
        }
        
        if (removedUnexpectedly) {
            sendStateBroadcast(context, "BROADCAST_CARD_REMOVE_UNEXPECTED");
            // getState recreates an entry if none existed, but the map removal below discards it
            // again, so these updates last only until then.
            getState(data).lastAction = action;
            getState(data).mounted = false;
        }

        // After an unexpected removal or a forced unmount, the path's entry is dropped, so a later
        // mount starts from a fresh MountState; eject and unmount keep theirs.
        if (removedUnexpectedly || remove) {
            stateMap.remove(data);
        }
    }
    
}
