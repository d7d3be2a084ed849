/*
 * Records app usage events (install, start, end, network play and local play) and reports each one
 * as an HTTP GET request whose URL is built by the native StatisticsFormat methods. Callers start
 * the service with an intent carrying an int "type", a "data" string and an optional "action_stat"
 * string, and onHandleIntent handles each intent on the IntentService worker thread. With a
 * network the event is posted at once. Without one, saveStat folds it into counters in a shared
 * preferences file and raises a send-delay flag, which a later STAT_TYPE_SEND_DELAY intent clears
 * through sendDelayStat. onCreate must load the preferences, user ID, version and channel before
 * any URL is built, since formatUrl reads those fields.
 */
package com.solletia.player.stat;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solletia.player.R;
import com.solletia.player.util.Log;
import com.solletia.player.util.QvodTools;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class QvodStatService extends IntentService {
    public final static String TAG = "QvodStatService";
    
    /**
     * Event codes callers pass in the "type" extra. Any other value, including the 0 that getInt
     * returns for a missing extra, posts nothing.
     */
    public final static int STAT_TYPE_INSTALLED = 257;
    public final static int STAT_TYPE_START_USE = 258;
    public final static int STAT_TYPE_END_USE = 259;
    public final static int STAT_TYPE_NET_PLAY = 260;
    public final static int STAT_TYPE_LOCAL_PLAY = 261;
    public final static int STAT_TYPE_SEND_DELAY = 262;
    
    /**
     * Type strings passed to the native formatters for an immediate post; formatUrl swaps in the
     * matching _DELAY string when reporting aggregated offline counts. Net play has no delay
     * variant because offline net plays are counted as local plays.
     */
    private final static String STAT_TYPE_INSTALLED_POST = "1";
    private final static String STAT_TYPE_START_USE_POST = "2";
    private final static String STAT_TYPE_END_USE_POST = "3";
    private final static String STAT_TYPE_NET_PLAY_POST = "4";
    private final static String STAT_TYPE_LOCAL_PLAY_POST = "5";
    
    private final static String STAT_TYPE_INSTALLED_DELAY = "10";
    private final static String STAT_TYPE_START_USE_DELAY = "20";
    private final static String STAT_TYPE_END_USE_DELAY = "30";
    private final static String STAT_TYPE_LOCAL_PLAY_DELAY = "50";
    
    
    public final static boolean STAT_SWITCH = true;
    public final static String ACTION_UID = "Action_Uid";
    
    /**
     * Relative to the SD card root from QvodTools.getSDPath; the file holds the user ID as its
     * first line, so the ID can be recovered when the preferences are empty.
     */
    private final static String APP_USER_ID_SD_PATH = "/qvod/QvodInfo.ini";
    private final int NETWORK_DELAY = 2000;
    
    /**
     * Keys in the stat preferences file: counters of events recorded offline, the accumulated
     * end-of-use time in milliseconds, the install-posted and send-delay flags, and the persisted
     * user ID.
     */
    private final static String APP_STAT_PREFERENCE = "stat_preference";
    private final static String APP_STAT_INSTALL_POSTED = "stat_install_posted";
    private final static String APP_STAT_START_COUNT = "stat_start_count";
    private final static String APP_STAT_END_COUNT = "stat_end_count";
    private final static String APP_STAT_LOCAL_PLAY_COUNT = "stat_local_play_count";
    private final static String APP_USER_ID = "app_user_id";
    private final static String APP_STAT_SEND_DELAY = "stat_send_delay";
    private final static String APP_STAT_TOTAL_USE_TIME = "app_total_time";
    
    /**
     * Static, so it is opened once per process and shared by later service instances; every getter
     * and setter below dereferences it and so needs onCreate to have run.
     */
    private static SharedPreferences mStatPreferences;
    
    private String mUserId;
    private String mVersion;
    private String mChannel;
    
    public QvodStatService() {
        super("QvodStatService");
    }
    
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        
        if (mStatPreferences == null) {
            Log.i(TAG, "onCreate pre null");
            // Must be set before getOrCreateUserId, which reads and writes these preferences.
            mStatPreferences = getSharedPreferences(APP_STAT_PREFERENCE, MODE_PRIVATE);
        }
        // These three values are read by formatUrl and also passed to ActionStatManager and
        // DeviceProperty with every report.
        mUserId = getOrCreateUserId();
        mVersion = getVersion();
        mChannel = getChannel();
    }
    
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
    
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Ends the whole process this service runs in, so any other component sharing that process
        // stops too; IntentService stops itself once the last queued intent is handled, which
        // leads here.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * Runs on the worker thread one intent at a time, so within this service the read, increment
     * and write steps on the preferences do not overlap.
     */
    protected void onHandleIntent(Intent intent) {
        
		Log.i(TAG, "onHandleIntent: " + Thread.currentThread().getId());
		
        if (intent == null) {
            return ;
        }
        
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return ;
        }
        
        int type = extras.getInt("type");
        String data = extras.getString("data");
        
        String actionStat = extras.getString("action_stat");
        
        Log.i(TAG, "onHandleIntent: get extras type: " + type);
        
        
        // Network state decides the whole path: online events are sent now, while offline events
        // are only counted and their action stats stored by ActionStatManager for
        // sendDelayActionStat to send later.
        if (QvodTools.isNetworkAvailable(this)) {
            String url = "";
            switch (type) {
            case STAT_TYPE_INSTALLED:
                // No break: the install flag is set before the post, and then the install shares
                // the format-and-post path with start and play events. postStat's result is not
                // checked here, so a failed online post is not counted for later.
                setToPreference(APP_STAT_INSTALL_POSTED, true);
            case STAT_TYPE_NET_PLAY:
            case STAT_TYPE_START_USE:
            case STAT_TYPE_LOCAL_PLAY:
                url = formatUrl(type, true, data);
                postStat(url);
                break;
            // End of use also sends the pending action stat and the device properties before the
            // end report; data must be the used duration in milliseconds.
            case STAT_TYPE_END_USE:
                if (actionStat != null && !actionStat.equals("")) {
                	Log.i(TAG, "actionStat: " + actionStat);
                	ActionStatManager.sendActionStat(actionStat, mUserId, mVersion, mChannel);
                }
                
                DeviceProperty.sendProperty(this, mUserId, mVersion, mChannel);
                url = formatUrl(type, true, data);
                postStat(url);
                
                break;
            // Reached only with a network; a send-delay intent that arrives offline goes to
            // saveStat instead, which raises the flag again.
            case STAT_TYPE_SEND_DELAY:
                sendDelayStat();
                ActionStatManager.sendDelayActionStat(this);
                break;
            default:
                break;
            }
        } else {
            
            // Any type reaches saveStat here, including STAT_TYPE_SEND_DELAY and unknown types,
            // which change no counter but still set the send-delay flag.
            saveStat(type, data);
            
            if (actionStat != null && !actionStat.equals("")) {
            	Log.i(TAG, "actionStat: " + actionStat);
            	ActionStatManager.saveActionStat(this, actionStat, mUserId, mVersion, mChannel);
            }
        }
    }
    
    /**
     * Sends the aggregated offline counts once, then clears the send-delay flag if every post
     * succeeded. Does nothing unless saveStat has raised that flag.
     */
    public void sendDelayStat() {
        boolean sendDelay = getBooleanFromPreference(APP_STAT_SEND_DELAY);
        
        if (sendDelay) {
            String url = "";
            
            // The install report is resent only when saveStat cleared the posted flag, which
            // happens when the install event arrived offline.
            boolean isInstallPosted = getBooleanFromPreference(APP_STAT_INSTALL_POSTED);
            boolean allSent = true;
            
            if (!isInstallPosted) {
                url = formatUrl(STAT_TYPE_INSTALLED, false, null);
                if (postStat(url)) {
                    setToPreference(APP_STAT_INSTALL_POSTED, true);
                } else {
                    allSent = false;
                }
            }
            
            // Each counter is reset only after postStat returned true for its post.
            int count = getIntFromPreference(APP_STAT_START_COUNT);
            // Example: three offline starts leave the counter at 3, which is sent as the data of
            // one delayed start report; if that post fails the counter stays 3 and allSent becomes
            // false.
            if (count > 0) {
                url = formatUrl(STAT_TYPE_START_USE, false, count);
                if (postStat(url)) {
                    setToPreference(APP_STAT_START_COUNT, 0);
                } else {
                    allSent = false;
                }
            }
            
            count = getIntFromPreference(APP_STAT_END_COUNT);
            if (count > 0) {
                url = formatUrl(STAT_TYPE_END_USE, false, count);
                if (postStat(url)) {
                    setToPreference(APP_STAT_END_COUNT, 0);
                    // The accumulated time belongs to the end counter, so both reset together once
                    // the delayed end report, which read that time in formatUrl, succeeds.
                    setToPreference(APP_STAT_TOTAL_USE_TIME, 0l);
                } else {
                    allSent = false;
                }
            }
            
            count = getIntFromPreference(APP_STAT_LOCAL_PLAY_COUNT);
            if (count > 0) {
                url = formatUrl(STAT_TYPE_LOCAL_PLAY, false, count);
                if (postStat(url)) {
                    setToPreference(APP_STAT_LOCAL_PLAY_COUNT, 0);
                } else {
                    allSent = false;
                }
            }
            
            // If any post failed the flag stays set, so the next send-delay intent retries only
            // the counters still above zero, plus the install report if it is still unposted.
            if (allSent) {
                setToPreference(APP_STAT_SEND_DELAY, false);
            }
        }
    }
    
    /**
     * Folds one offline event into the counters; each counter update is a separate read, increment
     * and synchronous commit.
     */
    private void saveStat(int type, String data) {
        int count = 0;
        long totalTime = 0l;
        switch (type) {
            case STAT_TYPE_INSTALLED:
                Log.i(TAG, "delay install befor: " + count);
                setToPreference(APP_STAT_INSTALL_POSTED, false);
                break;
            case STAT_TYPE_START_USE:
                count = getIntFromPreference(APP_STAT_START_COUNT);
                
                Log.i(TAG, "delay start befor: " + count);
                count += 1;
                setToPreference(APP_STAT_START_COUNT, count);
                break;
            case STAT_TYPE_END_USE:
                
                // data is the session length in milliseconds as a decimal string; a null data
                // becomes "null", and Long.valueOf throws NumberFormatException, which ends the
                // handler before the flag is set.
                long usedDuration = Long.valueOf(String.valueOf(data));
                
                totalTime = getLongFromPreference(APP_STAT_TOTAL_USE_TIME);
                
                totalTime += usedDuration;
                
                Log.i(TAG, "total time: " + totalTime);
                
                setToPreference(APP_STAT_TOTAL_USE_TIME, totalTime);
                
                count = getIntFromPreference(APP_STAT_END_COUNT);
                count += 1;
                setToPreference(APP_STAT_END_COUNT, count);
                break;
            // Network plays made offline are counted together with local plays, since there is no
            // delayed net-play report.
            case STAT_TYPE_NET_PLAY:
            case STAT_TYPE_LOCAL_PLAY:
                Log.i(TAG, "delay play befor: " + count);
                count = getIntFromPreference(APP_STAT_LOCAL_PLAY_COUNT);
                
                count += 1;
                setToPreference(APP_STAT_LOCAL_PLAY_COUNT, count);
                break;
        }
        // Set on every call, whatever the type, so the next send-delay intent will run
        // sendDelayStat's checks.
        setToPreference(APP_STAT_SEND_DELAY, true);
    }
    
    private boolean checkSDcardExist() {
        String sdPath = QvodTools.getSDPath();
        if (sdPath != null) {
            File sdFile = new File(sdPath);
            if (sdFile != null && sdFile.exists()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * The preference copy wins and is mirrored to the SD card on every start. Only when it is
     * empty is the SD copy tried, and a missing or malformed one is replaced by a fresh ID.
     * Example: after the app's data is cleared but the SD file remains, the old ID is read back
     * and stored in the preferences again.
     */
    private String getOrCreateUserId () {
        String userId = getStringFromPreference(APP_USER_ID);
        
        if (userId != null && !userId.equals("")) {
            saveUserIdToSDcard(userId);
        } else {
            userId = getUserIdFromSDcard();
            
            if (userId == null || userId.equals("") || !checkID(userId)) {
                userId = UUID.randomUUID().toString();
                userId = formatUUID(userId);
                
                saveUserIdToSDcard(userId);
            }
            
            setToPreference(APP_USER_ID, userId);
        }
        return userId;
    }
    
    /**
     * Returns the first line of the file, or null when there is no SD card, no file, or reading
     * fails.
     */
    private String getUserIdFromSDcard() {
        if (!checkSDcardExist()) {
            return null;
        }
        String id = null;
        String sdPath = QvodTools.getSDPath();
        String path = sdPath + APP_USER_ID_SD_PATH;
        File file = new File(path);
        if (file != null && file.exists()) {
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(new FileInputStream(file));
                String userId = dis.readLine();
                id = userId;
            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return id;
    }
    
    /**
     * Creates the folder if needed and overwrites the file with the ID and no line break, which
     * readLine in getUserIdFromSDcard reads back whole; errors are only printed.
     */
    private void saveUserIdToSDcard(String userId) {
        if (!checkSDcardExist()) {
            return;
        }
        
        if (userId == null || userId.equals("")) {
            return ;
        }
        
        String sdPath = QvodTools.getSDPath();
        String path = sdPath + APP_USER_ID_SD_PATH;
        File file = new File(path);
        if (file == null) {
            return;
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(userId.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    /**
     * find() succeeds if a run of 32 characters from the class appears anywhere in the string, so
     * a formatUUID result of 32 lowercase hex digits passes.
     */
    private boolean checkID(String userId) {
        boolean result = false;
        if (userId != null) {
            Pattern pattern = Pattern.compile("[0-9|a-f]{32}");
            Matcher matcher = pattern.matcher(userId);
            result = matcher.find();
        }
        return result;
    }
    
    /**
     * Example: a 36-character random UUID with four hyphens becomes its 32 hex digits in lower
     * case, the form checkID expects.
     */
    private String formatUUID(String UUID) {
        if (UUID != null) {
            UUID = UUID.replaceAll("-", "").toLowerCase();
        }
        return UUID;
    }
    
    /**
     * Reports the numeric versionCode as text, or an empty string if the package lookup fails.
     */
    private String getVersion() {
        String version = "";
        try {
            int code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            version = String.valueOf(code);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return version;
    }
    
    /**
     * Formats the current time in the device's default time zone as year-month-day and 24-hour
     * time.
     */
    private String getCurrentTime() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(now);
    }
    
    /**
     * The getters return 0, null, 0 and false for keys never written, so an unused counter reads
     * as zero and an unset flag as false.
     */
    private int getIntFromPreference(String key) {
        return mStatPreferences.getInt(key, 0);
    }
    
    private String getStringFromPreference(String key) {
        return mStatPreferences.getString(key, null);
    }
    
    private long getLongFromPreference(String key) {
        return mStatPreferences.getLong(key, 0);
    }
    
    private boolean getBooleanFromPreference(String key) {
        return mStatPreferences.getBoolean(key, false);
    }
    
    /**
     * Each setter commits synchronously, so a value is on disk before the next report step runs.
     */
    private void setToPreference(String key, int data) {
        mStatPreferences.edit().putInt(key, data).commit();
    }
    
    private void setToPreference(String key, boolean data) {
        mStatPreferences.edit().putBoolean(key, data).commit();
    }
    
    private void setToPreference(String key, long data) {
        mStatPreferences.edit().putLong(key, data).commit();
    }
    
    private void setToPreference(String key, String data) {
        mStatPreferences.edit().putString(key, data).commit();
    }
    
    private String getChannel() {
        return getResources().getString(R.string.app_channel);
    }
    
    /**
     * The post flag selects the type string. When it is false, data is the offline count and goes
     * to the formatter; for a direct post that argument is empty. Any other type yields an empty
     * URL, which postStat treats as a failed post.
     */
    private String formatUrl(int type, boolean post, Object data) {
        String url = "";
        switch (type) {
            case STAT_TYPE_INSTALLED:
                url = StatisticsFormat.formatStatInstall(getApplicationContext(), 
                        post ? STAT_TYPE_INSTALLED_POST : STAT_TYPE_INSTALLED_DELAY, 
                                mUserId, 
                                mVersion,
                                mChannel);
                break;
            case STAT_TYPE_START_USE:
                url = StatisticsFormat.formatStatStart(getApplicationContext(), 
                        post ? STAT_TYPE_START_USE_POST : STAT_TYPE_START_USE_DELAY, 
                                mUserId,
                                mVersion,
                                mChannel,
                                post ? "" : String.valueOf(data));
                break;
            case STAT_TYPE_END_USE:
                String commitType = "";
                long totalTime = 0l;
                // When posting, data is the session length in milliseconds; for a delayed report
                // the stored accumulated time is used instead, and data is the end count.
                if (post) {
                    commitType = STAT_TYPE_END_USE_POST;
                    totalTime = Long.valueOf(String.valueOf(data));
                } else {
                    commitType = STAT_TYPE_END_USE_DELAY;
                    totalTime = getLongFromPreference(APP_STAT_TOTAL_USE_TIME);
                }
                // milliseconds to minutes, rounded
                totalTime /= 1000;
                // Example: 89,999 ms gives 89 s, then 119, then 1 minute; 90,000 ms gives 90 s,
                // then 120, then 2 minutes, so half minutes round up.
                totalTime += 30;
                totalTime /= 60;
                url = StatisticsFormat.formatStatEnd(getApplicationContext(), 
                        commitType, 
                                mUserId,
                                post ? "" : String.valueOf(data),
                                String.valueOf(totalTime));
                break;
            // Ignores the post flag; this type is only formatted on the online path, with data
            // passed as the size argument.
            case STAT_TYPE_NET_PLAY:
                url = StatisticsFormat.formatStatNetPlay(getApplicationContext(), 
                        STAT_TYPE_NET_PLAY_POST, 
                                mUserId, 
                                String.valueOf(data));
                break;
            case STAT_TYPE_LOCAL_PLAY:
                url = StatisticsFormat.formatStatLocalPlay(getApplicationContext(), 
                        post ? STAT_TYPE_LOCAL_PLAY_POST : STAT_TYPE_LOCAL_PLAY_DELAY, 
                                mUserId,
                                post ? "" : String.valueOf(data));
                break;
                default:
                	break;
        }
        Log.e(TAG, "formatUrl url: " + url);
        return url;
    }
    
    /**
     * Success means an HTTP 200 reply within the 2000 ms connect and read timeouts. Any exception
     * or other status returns false, and the client's connection manager is shut down in every
     * case.
     */
    private boolean postStat(String url) {
        boolean result = false;
        Log.i(TAG, "postStat " + url);
        
        if (url == null || url.equals("")) {
            return result;
        }
        
        HttpGet request = new HttpGet(url);
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, NETWORK_DELAY);
        HttpConnectionParams.setSoTimeout(params, NETWORK_DELAY);
        client.setParams(params);
        try {
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }
}
