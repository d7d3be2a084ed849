/*
 * Portrait, full-screen host for recording a short video message and returning it to the caller.
 * It opens on the recorder fragment. The fragments then drive it through IVideoMessageControl:
 * switch to the projector fragment to review a clip, go back to the recorder, or end by back,
 * camera error or send. On send the clip is renamed in its own folder, a JPEG thumbnail is made,
 * and the paths go back as TT_FILE_PATH and TT_PREVIEW_PATH with RESULT_OK. mFlagIsFrontCamera
 * keeps the last camera choice, so a return to the recorder reopens the same camera.
 */
package com.solletia.player.tuitui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.solletia.player.tuitui.utils.IOUtil;
import com.solletia.player.tuitui.utils.MediaIOUtil;
import com.solletia.player.tuitui.utils.Settings;
import com.solletia.player.tuitui.videomsg.R;
import com.solletia.player.tuitui.videomsg.fragment.VideoMsgProjectorFragment;
import com.solletia.player.tuitui.videomsg.fragment.VideoMsgRecorderFragment;
import com.solletia.player.tuitui.videomsg.view.IVideoMessageControl;
import com.solletia.player.utils.Log;

import java.io.File;

/**
 * 视频消息（短片）
 * 
 */
public class VideoMsgActivity extends FragmentActivity implements IVideoMessageControl {
    private static final String TAG = "VideoMsgActivity";
    // 摄像头标志：默认使用前置摄像头
    private boolean mFlagIsFrontCamera = true;

    /**
     * The thumbnail is named after the video without its suffix and written into the thumbnail
     * folder. A null return from MediaIOUtil means TT_PREVIEW_PATH is left out of the result.
     */
    private String createVideoThumbnailFile(String videoFilePath) {
        String fileName = IOUtil.getFileNameWithoutSuffix(videoFilePath);
        String previewImageFilePath = getVideoMessageThumnailFilePath(fileName);

        return MediaIOUtil.createVideoThumbnailFile(videoFilePath, previewImageFilePath, 0);
    }

    private FragmentManager getTheFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * Example: for "clip01" and a folder "/sdcard/tt/thumb" this gives
     * "/sdcard/tt/thumb/clip01.jpg"; the folder is not created here.
     */
    private String getVideoMessageThumnailFilePath(String fileNameWithoutSuffix) {
        String folderPath = Settings.getVideoMessageThumnailFolderPath();
        return folderPath + "/" + fileNameWithoutSuffix + ".jpg";
    }

    /**
     * 改名。
     * 
     * @param filePath 文件物理路径。
     * @return 改名后的文件路径。
     */
    private String renameFile(String filePath) {
        // The file stays in its parent directory under a name from Settings. It returns null when
        // the source is missing or when renameTo reports false rather than throwing.
        File fromFile = new File(filePath);
        if (false == fromFile.exists()) {
            return null;
        }
        String newFileName = Settings.getSaveFileNameForVideoMessage(this);
        File toFile = new File(fromFile.getParent(), newFileName);
        boolean result = fromFile.renameTo(toFile);
        return (result ? toFile.getAbsolutePath() : null);
    }

    /**
     * 显示视频录制页面
     * 
     */
    private void showRecorderFragment(boolean flagFrontCamera) {
        VideoMsgRecorderFragment f = new VideoMsgRecorderFragment();
        f.setFrontCamera(flagFrontCamera);
        showSubFragment(f);
    }

    /**
     * 切换显示子界面。
     * 
     */
    private synchronized void showSubFragment(Fragment f) {
        // Each call replaces whatever is in fragment_container, so only one child screen shows at
        // a time. The transaction is not added to the back stack, so Back does not return to the
        // previous fragment.
        FragmentManager fm = getTheFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(R.id.fragment_container, f);
        ft.commit();
    }

    @Override
    public void markFlagFrontCamera(boolean isFrontCamera) {
        // Stored by the recorder fragment so that showRecorderFragment() can rebuild it on the
        // same camera.
        mFlagIsFrontCamera = isFrontCamera;
    }

    @Override
    public void onBackTrigger() {
        // Finishes without setResult, so the caller gets RESULT_CANCELED and no data.
        super.finish();
    }

    @Override
    public void onCameraError(int errorType, int errorCode, String message) {
        Toast.makeText(getApplicationContext(), R.string.sh_tip_camera_error, Toast.LENGTH_SHORT)
                .show();
        // The toast uses the application context, which outlives this activity as it finishes;
        // like back, no result is set.
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏显示
        setContentView(R.layout.activity_videomessage);

        // The root folder is taken from the launching intent before any fragment is shown.
        Settings.updateTuituiRootFolderPath(getIntent());

        // The first screen is the recorder, on the front camera unless markFlagFrontCamera changed
        // the flag.
        showRecorderFragment(mFlagIsFrontCamera);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSendTrigger(String filePath) {
        // If renaming fails, no result is set and the caller sees RESULT_CANCELED. A missing
        // thumbnail still returns RESULT_OK with the file path only.
        String newFilePath = renameFile(filePath);
        if (newFilePath != null) {
            String previewImageFilePath = createVideoThumbnailFile(newFilePath);
            Intent data = new Intent();
            data.putExtra("TT_FILE_PATH", newFilePath);
            if (previewImageFilePath != null) {
                data.putExtra("TT_PREVIEW_PATH", previewImageFilePath);
            }
            super.setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    public void showProjectorFragment(String mediaFilePath, int mediaDuration, int width, int height) {
        Log.i(TAG, "showProjectorFragment>>>mediaFilePath=" + mediaFilePath + ",mediaDuration="
                + mediaDuration + "," + width + "x" + height);

        // A new projector fragment is built on each call and given the clip, its duration and its
        // size before it is swapped in.
        VideoMsgProjectorFragment f = new VideoMsgProjectorFragment();
        f.setMediaFilePath(mediaFilePath);
        f.setMediaDuration(mediaDuration);
        f.setVideoViewSize(width, height);
        showSubFragment(f);
    }

    @Override
    public void showRecorderFragment() {
        // Returns from the projector to recording, using the camera last reported through
        // markFlagFrontCamera.
        showRecorderFragment(mFlagIsFrontCamera);
    }
}
