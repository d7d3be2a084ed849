/*
 * Hosts the U-disk pages as child fragments in one container and switches between them by page
 * tag. onCreatePageView shows the initial page once. onViewCreated builds the two dialogs and
 * posts a delayed check to initHandler. If the initial page is still current, that check creates
 * the FileSystemManager, moves to the home page and registers the mount, media and space
 * receivers. Operation, space and media callbacks are passed on to whichever page is found under
 * currentPageTag. The title button and password results drive edit state, unmounting and the
 * private space, and teardown unregisters the receivers before releasing the manager and reporting
 * stats.
 */
package com.solletia.player.activity.udisk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.core.udisk.FileSystemManager;
import com.solletia.player.core.udisk.ImageLoaderHolder;
import com.solletia.player.core.udisk.MediaType;
import com.solletia.player.core.udisk.Operation;
import com.solletia.player.core.udisk.OperationListener;
import com.solletia.player.core.udisk.StatManager;
import com.solletia.player.core.udisk.StorageView;
import com.solletia.player.core.udisk.TaskDispatcher;
import com.solletia.player.core.udisk.viewholder.ActionDialog;
import com.solletia.player.core.udisk.viewholder.DialogHolder;
import com.solletia.player.core.udisk.viewholder.DialogListener;
import com.solletia.player.core.udisk.viewholder.ListDialogHolder;
import com.solletia.player.res.DrawableIds;
import com.solletia.player.res.IdRes;
import com.solletia.player.res.LayoutIds;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.UDiskPageUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

public class MainUDiskFragment extends BasePageFragment implements
        View.OnClickListener, MessageDialogHost, OperationListener, StorageView {
    static final String TAG = "MainUDiskFragment";
    /**
     * Each tag is both the page requested in switchToPage and the fragment tag it is committed
     * under, so getCurrentPageFragment can find the page again through currentPageTag.
     */
    static final String PAGE_TAG_INITIAL = "PAGE_TAG_INITIAL";
    static final String PAGE_TAG_HOME = "PAGE_TAG_HOME";
    static final String PAGE_TAG_PRIVATE_SPACE = "PAGE_TAG_PRIVATE_SPACE";
    static final String PAGE_TAG_NEW_PASSWORD = "PAGE_TAG_NEW_PASSWORD";
    static final String PAGE_TAG_ADDFILE_PASSWORD = "PAGE_TAG_ADDFILE_PASSWORD";
    static final String PAGE_TAG_EXPORT_VIDEO = "PAGE_TAG_EXPORT_VIDEO";
    static final String PAGE_TAG_BROWSE_FILE = "PAGE_TAG_BROWSE_FILE";
    /**
     * Opens a plain BrowseFileFragment with no path set, unlike PAGE_TAG_BROWSE_FILE.
     */
    static final String PAGE_TAG_BROWSE_FILE_PASTE = "PAGE_TAG_BROWSE_FILE_PASTE"; 
    static final String PAGE_TAG_APP_LIST = "PAGE_TAG_APP_LIST";
    static final String PAGE_TAG_MUSIC_LIST = "PAGE_TAG_MUSIC_LIST";
    static final String PAGE_TAG_PHOTO_LIST = "PAGE_TAG_PHOTO_LIST";
    static final String PAGE_TAG_VIDEO_LIST = "PAGE_TAG_VIDEO_LIST";
    
    static final String PAGE_TAG_UNEXPECTED_REMOVE = "PAGE_TAG_UNEXPECTED_REMOVE";
    
    /**
     * Guards showInitialPageOnce, so a recreated view does not go back to the initial page.
     */
    private boolean initialPageShown = false;
    /**
     * Every page is placed in this container; a replace transaction removes whatever page was
     * there before.
     */
    private int containerId = IdRes.pageContainer;
    private MountReceiver mountReceiver;
    private SpaceReceiver spaceReceiver;
    private MediaReceiver mediaReceiver;
    /**
     * True between registerReceivers and unregisterReceivers. It makes a second unregister a no-op
     * and tells onViewCreated whether to register again.
     */
    private boolean receiversRegistered = false;
    
    /**
     * Set in switchToPage before the transaction commits, and null until the first page is
     * requested; the synchronized methods read and write it.
     */
    private String currentPageTag = null;
    
    /**
     * Null until checkAndInit calls initFileSystem, and set back to null in onDestroy. Each page
     * receives the instance current when it is attached, so the initial page gets null.
     */
    FileSystemManager fsManager = null;

    // Views
    private View rootView = null;

    private TextView titleView = null;
    
    private View backButton = null;
    private View homeButton = null;
    
    private View loadingView = null;
    private ActionDialog messageDialogHolder = null;
    private ActionDialog storageCardDialogHolder = null;
    private DialogHolder messageDialogView = null;
    private ListDialogHolder storageCardDialogView = null;
    
    /**
     * Set once onUDiskMounted has been called, so the launch-intent check and the getUDiskPath
     * check do not both trigger it.
     */
    boolean udiskStarted = false;
    /**
     * Read and then cleared by the PAGE_TAG_BROWSE_FILE branch, so a path applies to one browse
     * page only.
     */
    private String browsePath = null;

    private void initViews(View v) {
    }
    
    /**
     * Returns true only when it created the manager; an existing one is kept and false is
     * returned. The listener is set before updateApks and onUDiskMounted run.
     */
    private boolean initFileSystem() {
        boolean isInitCreated = false;
        if (fsManager != null) {
            Log.w(TAG, "onCreate>>>mFsManager!=null");
        } else {
            isInitCreated = true;

            // Initialize file system manager.
            fsManager = new FileSystemManager(getActivity());
            fsManager.initManagers();
            fsManager.setListener(this);
            if (fsManager != null) {
                fsManager.updateApks();
            }

            // A KEY_UDISK_PATH extra in the launch intent counts as mounted without asking the
            // manager for its path.
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                String udiskPath = intent.getStringExtra("KEY_UDISK_PATH");
                if (udiskPath != null) {
                    udiskStarted = true;
                    fsManager.onUDiskMounted();
                }
            }
            // Falls back to the manager's own U-disk path; a null path leaves udiskStarted false
            // and onUDiskMounted uncalled.
            if (!udiskStarted
                    && fsManager.getUDiskPath() != null) {
                udiskStarted = true;
                fsManager.onUDiskMounted();
            }
        }

        return isInitCreated;
    }

    /**
     * A null fragment is ignored without logging, unlike notifySpaceSizeChanged.
     */
    private void dispatchFileOperation(PageFragment fragment, Operation operation, String destinationDirectoryPath, int status) {
        if (fragment != null) {
            fragment.onOperationResult(operation, destinationDirectoryPath, status);
        }
    }
    
    private void notifySpaceSizeChanged(PageFragment fragment, String mountPath, long availableSpaceSize, long totalSpaceSize) {
        if (fragment != null) {
            fragment.dispatchFileEvent(mountPath, availableSpaceSize, totalSpaceSize);
        } else {
            Log.w(TAG, "notifyFragmentWithSpaceSizeChanged>>>fragment is null");
        }
    }
    
    private void notifyMediaInfoChanged(PageFragment fragment, String mountPath, MediaType mediaType, int mediaCount, long totalSpaceSize) {
        if (fragment != null) {
            fragment.dispatchMediaEvent(mountPath, mediaType, mediaCount, totalSpaceSize);
        }
    }
    
    final void showHomePage() {
        showPageByTag(PAGE_TAG_HOME);
    }
    
    /**
     * Does nothing before fsManager exists. Export runs as a separate activity, so switchToPage
     * returns before changing currentPageTag.
     */
    private void startExportVideo() {
        if (fsManager != null) {
            Intent intent = new Intent();
            intent.putExtra("KEY_EXPORT_DIRECTORY_PATH", fsManager.getExportPath());
            intent.setClass(getActivity(), ExportVideoActivity.class);
            super.startActivity(intent);
        }
    }
    
    private FragmentManager fragmentManager() {
        return getFragmentManager();
    }
    
    /**
     * Returns null when no tag is set, no fragment has the tag, the fragment is not a
     * PageFragment, or the lookup throws. Because transactions commit asynchronously, it can
     * return null just after switchToPage.
     */
    private synchronized PageFragment getCurrentPageFragment() {
        PageFragment frag = null;
        if (currentPageTag != null) {
            try {
                Fragment f = fragmentManager().findFragmentByTag(currentPageTag);
                if (f instanceof PageFragment) {
                    frag = (PageFragment)f;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getCurrentFragment>>>e=" + e.toString());
            }
        }
        return frag;
    }

    /**
     * Each receiver is created on first use and reused afterwards. All three are registered with
     * the activity on every call.
     */
    private void registerReceivers() {
        if (mountReceiver == null) {
            mountReceiver = new MountReceiver(this);
        }
        getActivity().registerReceiver(mountReceiver, mountReceiver.intentFilter);
        if (mediaReceiver == null) {
            mediaReceiver = new MediaReceiver(this);
        }
        getActivity().registerReceiver(mediaReceiver, mediaReceiver.intentFilter);
        if (spaceReceiver == null) {
            spaceReceiver = new SpaceReceiver(this);
        }
        getActivity().registerReceiver(spaceReceiver, spaceReceiver.intentFilter);
        receiversRegistered = true;
    }
    
    /**
     * The flag is cleared before unregistering, so a repeated call returns at once. getActivity
     * must still be non-null, which holds in onDestroyView.
     */
    private void unregisterReceivers() {
        if (!receiversRegistered) {
            return;
        }
        receiversRegistered = false;
        if (mountReceiver != null) {
            getActivity().unregisterReceiver(mountReceiver);
        }
        if (mediaReceiver != null) {
            getActivity().unregisterReceiver(mediaReceiver);
        } 
        if (spaceReceiver != null) {
            getActivity().unregisterReceiver(spaceReceiver);
        }
    }
    
    /**
     * isSuccess is never set to true here, so the branch always runs. It stops the APK download
     * and then, unless the device is matched by isUnsupportedDevice, opens the storage settings.
     */
    private void unmountUDisk() {
        Log.e(TAG, "unmount>>>");
        boolean isSuccess = false;
        Log.e(TAG, "unmount>>>unmountUDisk");
        Log.e(TAG, "unmount>>>isSuccess=" + isSuccess);
        if (!isSuccess) {
            Log.e(TAG, "unmount>>>222 isSuccess=" + isSuccess);
            // Stop APK prepare thread so that we can unmount
            if (fsManager != null) {
                fsManager.stopApkDownload();
            } 
            if (!isUnsupportedDevice(getActivity())) {
                gotoStorageSettings(getActivity());
            }
        }
    }
    
    /**
     * Text changes only when the holder exists and its dialog is showing; in every other case the
     * message is dropped.
     */
    private void updateDialogMessage(String message) {
        DialogHolder dialog = messageDialogView;
        boolean isShowing = false;
        if (messageDialogHolder != null) {
            dialog = messageDialogHolder.getDialogHolder();
            isShowing = messageDialogHolder.isShowing();
        }
        if (isShowing) {
            dialog.setMessage(message);
        }
    }
    
    /**
     * Compares lowercased Build.DISPLAY and Build.MODEL against two fixed substrings. On a match
     * it shows the unmountUnsupported toast and returns true, and the caller then skips the
     * settings screen.
     */
    private static boolean isUnsupportedDevice(Context context) {
        boolean handled = false;
        String sysDisplray = Build.DISPLAY;
        String sysModel = Build.MODEL;
        if (sysDisplray != null && sysDisplray.toLowerCase().contains(
                "Flyme".toLowerCase())) {
            Toast.makeText(context, StringIds.unmountUnsupported, Toast.LENGTH_SHORT).show();
            handled = true;
        } else if (sysModel != null && sysModel.toLowerCase().contains("zte u985")) {
            Toast.makeText(context, StringIds.unmountUnsupported, Toast.LENGTH_SHORT).show();
            handled = true;
        }

        return handled;
    }
    
    /**
     * The toast is shown first, so the user still gets the hint if no settings screen can be
     * started. Any exception from the start, such as ActivityNotFoundException, is caught and
     * logged.
     */
    private static void gotoStorageSettings(Context context) {
        Toast.makeText(context, StringIds.unmountInSettings, Toast.LENGTH_SHORT).show();
        try {
            String model = Build.MODEL;
            Log.i(TAG, "gotoSettingsStorageUI>>>model=" + model);
            // Vivo devices have their own storage settings activity.
            String packageName = null, activityName = null;
            // A matching model gets an explicit settings component; every other model, or a null
            // one, uses the generic memory-card settings action.
            if (model != null) {
                if (model.toLowerCase().contains("vivo")) {
                    packageName = "com.android.settings";
                    activityName = "com.android.settings.Settings$BBKStorageSizeInfoActivity";
                }
            }
            if (packageName != null && activityName != null) {
                Intent intent = new Intent();
                final ComponentName componentName = new ComponentName(
                        packageName, activityName);
                // NO_HISTORY keeps the settings screen out of the back stack. NEW_TASK lets the
                // start work from a context that is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                Log.i(TAG,
                        "gotoSettingsStorageUI>>>startActivity with assigned class.");
                context.startActivity(intent);
            } else {
                Log.i(TAG, "gotoSettingsStorageUI>>>startActivity with action.");
                Intent intent = new Intent(
                        Settings.ACTION_MEMORY_CARD_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "gotoSettingsStorageUI>>>e=" + e.toString());
        }
    }
    
    /**
     * Request code 1001 is for a new password and 1002 for adding a file; onActivityResult
     * branches on them.
     */
    private void startPasswordActivity(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PasswordActivity.class);
        super.startActivityForResult(intent, requestCode);
    }
    
    /**
     * true puts the current page into edit state and false takes it out. The fragment under
     * currentPageTag must be a PageFragment for the cast to succeed.
     */
    private void setCurrentPageState(boolean isFront) {
        PageFragment fragment = (PageFragment) fragmentManager().findFragmentByTag(
                currentPageTag);
        if (fragment != null) {
            fragment.onInputStateChanged(isFront);
        }
    }

    /**
     * Delegates back handling to the current page's handleBackPressed. It returns false when there
     * is no tag or no fragment is found.
     */
    @Override
    public boolean canGoBack() {
        Log.i(TAG, "onKeyBack>>>");
        boolean isKeyHandled = false;
        if (currentPageTag != null) {
            PageFragment fragment = (PageFragment) fragmentManager().findFragmentByTag(
                    currentPageTag);
            if (fragment != null) {
                isKeyHandled = fragment.handleBackPressed();
            }
        }
        return isKeyHandled;
    }

    public void showUnexpectedRemovePage() {
        showPageByTag(PAGE_TAG_UNEXPECTED_REMOVE);
    }
    
    /**
     * Hides the message dialog. Before onViewCreated there is no
     * holder, and this does nothing.
     */
    @Override
    public void hideMessageDialog() {
        DialogHolder dialog = messageDialogView;
        if (messageDialogHolder != null) {
            dialog = messageDialogHolder.getDialogHolder();
            dialog.hide();
        }
    }

    @Override
    public void disableUDiskPage() {
        UDiskPageUtils.disableUDiskPage();
    }

    /**
     * Only a FileListFragment page has its edit state reset; any other current page is left
     * unchanged.
     */
    public void refreshFileList() {
        PageFragment fragment = getCurrentPageFragment();
        if (fragment instanceof FileListFragment) {
            ((FileListFragment) fragment).resetEditState();
        }
    }
    
    @Override
    public synchronized String getCurrentPageTag() {
        return currentPageTag;
    }

    /**
     * The layout is inflated without a parent. The initial page is requested only for the first
     * view, and the loading view starts hidden.
     */
    @Override
    public View onCreatePageView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreatePageView>>>");
        View rootView = inflater.inflate(LayoutIds.mainUdiskFragment, null);

        // initialize views
        initViews(rootView);

        showInitialPageOnce();

        setLoadingVisible(false);
        return rootView;
    }
    
    /**
     * Needs onViewCreated to have run, because messageDialogHolder is used directly.
     * showCancelButton also sets cancel-on-touch-outside. Only the right button gets a label,
     * since the left one is passed -1.
     */
    @Override
    public void showMessageDialog(int resMsgId, int buttonTextId, boolean showCancelButton,
            DialogListener call, boolean notShowAll) {
        Log.i(TAG, "showMessageDialog>>>");
        DialogHolder dialog = messageDialogView;
        messageDialogHolder.setCanceledOnTouchOutside(showCancelButton);
        messageDialogHolder.setCancelable(showCancelButton);
        messageDialogHolder.show();

        dialog = messageDialogHolder.getDialogHolder();
        dialog.setMessageRes(resMsgId);
        // The resolved message is kept as the progress prefix. For example, a message "Copying"
        // followed by showProgress(40) gives "Copying 40%".
        progressTitle = dialog.getMessage();
        dialog.setCancelable(showCancelButton);
        
        int rightBtnRes = buttonTextId;
        int leftBtnRes = -1;
        dialog.setButtonTextRes(leftBtnRes, rightBtnRes);
        dialog.setCallback(call);
        dialog.show();
    }
    
    /**
     * Shows the current page again if it is not visible, then calls onPageReady on every entry.
     * The isVisible value logged after the show can still be false, because the transaction has
     * not run yet.
     */
    @Override
    public void onIntoPage(Context context) {
        Log.i(TAG, "onIntoPage>>>");
        super.onIntoPage(context);
        PageFragment fragment = getCurrentPageFragment();
        if (fragment != null) {
            boolean isAdded = fragment.isAdded();
            boolean isInLayout = fragment.isInLayout();
            boolean isVisible = fragment.isVisible();
            boolean isDetached = fragment.isDetached();
            boolean isHidden = fragment.isHidden();
            boolean isResumed = fragment.isResumed();
            boolean isRemoving = fragment.isRemoving();
            Log.i(TAG, "isAdded=" + isAdded + ",isInLayout=" + isInLayout + ",isVisible=" + isVisible
                    + ",isDetached=" + isDetached + ",isHidden=" + isHidden + ",isResumed=" + isResumed
                    + ",isRemoving=" + isRemoving);
            if (!isVisible) {
                showOrHideFragment(fragment, true);
                Log.i(TAG, "onIntoPage>>>isVisible=" + fragment.isVisible());
            }
            fragment.onPageReady();
        }
    }
    
    /**
     * Navigator and manager are set before the transaction, so the page has them once its own
     * lifecycle starts.
     */
    public synchronized void attachPage(PageFragment fragment, String fragmentTag, boolean notShow) {
        fragment.setNavigator(this);
        fragment.setFileManager(fsManager);
        attachFragment(fragment, fragmentTag, notShow);
    }
    
    /**
     * For Copy and Cut, status 11 reports success, 12 failure and 15 progress, with an Integer
     * percent in args. Delete shows the success toast for every status. refreshFileList runs on
     * each of these calls, including progress updates, and every operation is finally forwarded to
     * the current page.
     */
    @Override
    public void onOperation(Operation operation, String destinationDirectoryPath, int status, Object args) {
        Log.i(TAG, "onFileOperationStatusChanged>>>operation=" + operation + ",status=" + status + ",destDirectoryPath=" + destinationDirectoryPath);
        if (Operation.Copy.equals(operation)
            || Operation.Cut.equals(operation)) {
            if (status == 11) {
                int messageId = StringIds.operationSuccess;
                // A copy or cut into the private space gets a cancellable dialog with an OK
                // button; any other destination gets a toast and the dialog is hidden.
                if (fsManager.isPrivateSpaceDir(destinationDirectoryPath)) {
                    showMessageDialog(StringIds.operationSuccessMessage, StringIds.ok, true, DialogHolder.getDefaultCallback(), false);
                } else {
                    Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
                    hideMessageDialog();
                }
            } else if (status == 12) {
                Toast.makeText(getActivity(), StringIds.operationFailure, Toast.LENGTH_SHORT).show();
                hideMessageDialog();
            } else if (status == 15) {
                // Progress update.
                if (args instanceof Integer) {
                    Integer percent = (Integer) args;
                    showProgress(percent);
                }
            }
            refreshFileList();
        } else if (Operation.Delete.equals(operation)) {
            Toast.makeText(getActivity(), StringIds.operationSuccess, Toast.LENGTH_SHORT).show();
            hideMessageDialog();
            refreshFileList();
        }
        dispatchFileOperation(getCurrentPageFragment(), operation, destinationDirectoryPath, status);
    }
    
    /**
     * Only the button with id 1000 from createActionBarConfig is handled. The action depends
     * on its current label. An empty text with an icon means unmount; the edit and cancel labels
     * toggle edit state. Labels are compared with localised strings, so they must be set through
     * getString.
     */
    @Override
    public void onTitleButtonClick(ListItemData buttonData) {
        switch (buttonData.getId()) {
        case 1000:
            if (buttonData.text.equals("")
                    && buttonData.icon != null) {
                unmountUDisk();
            } else if (getString(StringIds.edit).equals(buttonData.text)) {
                // The label flips to Cancel and the title bar is updated before the page is told
                // it is in edit state; the Cancel branch below reverses both.
                buttonData.text = getString(StringIds.cancel);
                getTitleBar().updateButton(buttonData);
                setCurrentPageState(true);
            } else if (getString(StringIds.cancel).equals(buttonData.text)) {
                buttonData.text = getString(StringIds.edit);
                getTitleBar().updateButton(buttonData);
                setCurrentPageState(false);
            }
            break;
        default:
            break;
        }
        if (fsManager != null && !fsManager.checkLastUDiskPathAsync()) {
        }
    }

    /**
     * Events are dropped while this fragment is not added. Only the current page receives them, so
     * pages that are not current miss the update.
     */
    @Override
    public void onSizeChanged(String mountPoint, long freeSizeOfSdcard, long sdcardSize) {
        Log.i(TAG, "onSpaceSizeChanged>>>availableSpaceSize=" + freeSizeOfSdcard + ",totalSpaceSize=" + sdcardSize);
        if (super.isAdded()) {
            PageFragment fragment = getCurrentPageFragment();
            notifySpaceSizeChanged(fragment, mountPoint, freeSizeOfSdcard, sdcardSize);
        } else {
            Log.w(TAG, "onSpaceSizeChanged>>>Not added");
        }
    }
    
    @Override
    public void onMediaChanged(String mountPoint, MediaType mediaType, int mediaCount, long totalMediaSpaceSize) {
        if (super.isAdded()) {
            PageFragment fragment = getCurrentPageFragment();
            notifyMediaInfoChanged(fragment, mountPoint, mediaType, mediaCount, totalMediaSpaceSize);
        } else {
            Log.w(TAG, "onMediaInfoChanged>>>Not added");
        }
    }
    
    /**
     * Non-private-space form, used by showPageByTag.
     */
    @Override
    public synchronized void switchToPage(String pageTag, Operation operation) {
        switchToPage(pageTag, operation, false);
    }
    
    /**
     * Each call builds a new page instance, and pageTag must be non-null. Export and password tags
     * start activities and return without touching currentPageTag. An unknown tag only logs. Any
     * other tag sets currentPageTag, attaches the operation, sets mode 10 and the title, and
     * replaces the container contents.
     */
    public synchronized void switchToPage(String pageTag, Operation operation, boolean isPrivateSpace) {
        PageFragment toFrag = null;
        if (pageTag.equals(PAGE_TAG_INITIAL)) {
            toFrag = new InitialFragment();
        } else if (pageTag.equals(PAGE_TAG_HOME)) {
            // Show Home Page.
            toFrag = new HomeFragment();
        } else if (pageTag.equals(PAGE_TAG_EXPORT_VIDEO)) {
            startExportVideo();
            return;
        } else if (pageTag.equals(PAGE_TAG_APP_LIST)) {
            // Show AppListFragment.
            toFrag = new AppListFragment();
        } else if (pageTag.equals(PAGE_TAG_VIDEO_LIST)) {
            // Show VideoListFragment.
            toFrag = new VideoListFragment();
        } else if (pageTag.equals(PAGE_TAG_MUSIC_LIST)) {
            // Show MusicListFragment.
            toFrag = new MusicListFragment();
        } else if (pageTag.equals(PAGE_TAG_PHOTO_LIST)) {
            // Show PhotoListFragment.
            toFrag = new PhotoListFragment();
        } else if (pageTag.equals(PAGE_TAG_NEW_PASSWORD)
                || pageTag.equals(PAGE_TAG_ADDFILE_PASSWORD)){
            if (pageTag.equals(PAGE_TAG_ADDFILE_PASSWORD)) {
                startPasswordActivity(1002);
            } else {
                startPasswordActivity(1001);
            }
            return;
        } else if (pageTag.equals(PAGE_TAG_PRIVATE_SPACE)) {
            // Show BrowseFileFragment.
            BrowseFileFragment browseFile = new BrowseFileFragment();
            toFrag = browseFile;
            // Needs fsManager to exist. A null private-space path leaves the browse page at its
            // own default path.
            String path = fsManager.getPrivateSpacePath();
            if (path != null) {
                browseFile.setCurrentPath(path);
            }
        } else if (pageTag.equals(PAGE_TAG_BROWSE_FILE)) {
            // Show BrowseFileFragment.
            BrowseFileFragment browseFile = new BrowseFileFragment();
            toFrag = browseFile;
            if (browsePath != null) {
                browseFile.setCurrentPath(browsePath);
            }
            // Cleared after use, so a later browse page starts from its default path.
            browsePath = null;
        } else if (pageTag.equals(PAGE_TAG_BROWSE_FILE_PASTE)) {
            toFrag = new BrowseFileFragment();
        } else if (pageTag.equals(PAGE_TAG_UNEXPECTED_REMOVE)) {
            toFrag = new UnexpectedRemoveFragment();
        }
        if (toFrag == null) {
            Log.w(TAG, "showPage>>>Unknown pageTag=" + pageTag);
        } else {
            // Only FileListFragment pages receive the private-space flag.
            if (toFrag instanceof FileListFragment) {
                ((FileListFragment)toFrag).setEnterPrivateSpaceOnShow(isPrivateSpace);
            }
            currentPageTag = pageTag;
            toFrag.setOperation(operation);
            // Mode 10 falls into the default branch of setMode, so the title button is hidden on
            // every page change.
            setMode(10);
            setTitle(StringIds.udiskTitle);
            attachPage(toFrag, pageTag, false);
        }
    }
    
    /**
     * Null tags are ignored instead of reaching switchToPage.
     */
    @Override
    public final void openPageByFlag(String pageTag, boolean isPrivateSpace) {
        if (pageTag != null) {
            switchToPage(pageTag, null, isPrivateSpace);
        }
    }
    
    /**
     * Needs onViewCreated to have run. Only a Cancel button is shown. The item names, items and
     * start index go to the list before the callback is attached.
     */
    @Override
    public void showStorageCardListDialog(String[] itemNames, Object[] items, int startSelect, DialogListener callback) {
        Log.i(TAG, "showStorageCardListDialog>>>");
        ListDialogHolder listDialog = storageCardDialogView;
        listDialog = (ListDialogHolder) storageCardDialogHolder.getDialogHolder();
        storageCardDialogHolder.show();
        listDialog.setButtonTextRes(-1, StringIds.cancel);
        listDialog.show(itemNames, items, startSelect);
        listDialog.setCallback(callback);
        listDialog.show();
    }
    
    @Override
    public void onPathAdded(String mountPoint) {
        
    }
    
    @Override
    public void onPathRemoved(String mountPoint) {
        
    }

    /**
     * Releases the shared image loader whenever the user leaves this page.
     */
    @Override
    public void onOutOfPage(Context context) {
        super.onOutOfPage(context);
        ImageLoaderHolder.release(false);
    }
    
    @Override
    public synchronized void showPageByTag(String pageTag) {
        switchToPage(pageTag, null);
    }

    @Override
    public ActionBarConfig createActionBarConfig() {
        // The config and its button are kept in fields so setTitle and setMode can change them
        // later. setTitle is called after navigationBar is assigned, so the title takes effect.
        this.navigationBar = new ActionBarConfig();
        this.navigationBar.mode = 1;
        setTitle(StringIds.udiskTitle);
        this.navigationBar.leftButton = new ListItemData(0, 0);
        // Id 1000 is the key onTitleButtonClick switches on. The empty text makes the
        // button count as the unmount button once mode 11 gives it an icon.
        this.navigationButton = new ListItemData(1000, 4);
        this.navigationButton.text = "";
        this.navigationBar.navigationButton = this.navigationButton;
        return this.navigationBar;
    }
    
    /**
     * Sets only the title text. Before createActionBarConfig this does nothing.
     */
    @Override
    public void setTitle(int resId) {
        if (this.navigationBar != null) {
            this.navigationBar.title = PlayerApplication.getAppString(resId);
        }
    }
    
    /**
     * The button is made visible first, so modes 11 to 14 show it. Mode 14 only logs. Any other
     * mode, such as 10 from switchToPage, hides the button but keeps its space.
     */
    @Override
    public void setMode(int mode) {
        if (this.navigationBar != null && this.navigationBar.navigationButton != null) {
            this.navigationBar.navigationButton.visible = true;
            switch (mode) {
                case 11: {
                    this.navigationBar.navigationButton.text = "";
                    this.navigationBar.navigationButton.icon = getResources().getDrawable(DrawableIds.unmount);
                    break;
                }
                case 12:
                    this.navigationBar.navigationButton.text = getString(StringIds.edit);
                    this.navigationBar.navigationButton.icon = null;
                    break;
                case 13: {
                    this.navigationBar.navigationButton.text = getString(StringIds.cancel);
                    this.navigationBar.navigationButton.icon = null;
                    break;
                }
                case 14:
                    Log.e(TAG, "showNavigationButton>>>BUTTON_TYPE_BACK    Need implementation.");
                    break;
                default: {
                    // Hide the button.
                    this.navigationBar.navigationButton.visible = false;
                    break;
                }
            }
            // Pushes the changed button to the title bar; getTitleBar must return a bar at this
            // point.
            getTitleBar().updateButton(this.navigationBar.navigationButton);
        }
    }
    
    /**
     * Both are null until createActionBarConfig; setTitle and setMode do nothing while they are
     * null.
     */
    private ActionBarConfig navigationBar = null;
    private ListItemData navigationButton = null;
    
    /**
     * Only updates text when showMessageDialog has set a progress prefix, and then only if the
     * dialog is showing.
     */
    public void showProgress(int percent) {
        if (progressTitle != null) {
            StringBuffer messageBuffer = new StringBuffer();
            String message = messageBuffer.append(progressTitle).append(" ").append(percent).append("%").toString();
            updateDialogMessage(message);
        }
    }
    
    private String progressTitle = null;
    /**
     * The Handler is bound to the thread that creates the fragment. Message 0 runs checkAndInit,
     * and onDestroy removes pending 0 messages so the check cannot run after teardown.
     */
    private Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 0:
                checkAndInit();
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Acts only while this fragment is added, the current tag is the initial page, and that page's
     * fragment is added; in every other case it does nothing. The file system is set up before
     * showHomePage, so attachPage hands the new manager to the home page, and receivers are
     * registered last.
     */
    final void checkAndInit() {
        Log.i(TAG, "checkAndInit>>>");
        if (!super.isAdded()) {
            Log.w(TAG, "checkAndInit>>>super.isAdded()=" + super.isAdded()
                    + ",return");
            return;
        }
        String currentTag = PAGE_TAG_INITIAL;
        if (currentTag.equals(currentPageTag)) {
            PageFragment frag = getCurrentPageFragment();
            Log.i(TAG, "checkAndInit>>>mCurrentPageTag=" + currentPageTag);
            if (frag instanceof InitialFragment) {
                Log.i(TAG, "checkAndInit>>>frag instanceof InitialFragment");
                if (frag.isAdded()) {
                    if (!super.isAdded()) {
                        Log.w(TAG, "checkAndInit>>>222 super.isAdded()="
                                + super.isAdded() + ",return");
                        return;
                    }
                    boolean isInitCreated = initFileSystem();
                    Log.i(TAG, "checkAndInit>>>isInitCreated=" + isInitCreated);
                    showHomePage();
                    registerReceivers();
                } else {
                    Log.w(TAG, "checkAndInit>>>frag is not added.");
                }
            }
        }
    }

    private void showInitialPage() {
        Log.i(TAG, "showInitialPage>>>");
        showPageByTag(PAGE_TAG_INITIAL);
    }
    
    /**
     * Sets the flag after requesting the page, so every later view creation skips it.
     */
    private void showInitialPageOnce() {
        if (!initialPageShown) {
            showInitialPage();
            initialPageShown = true;
        }
    }
    
    /**
     * add keeps existing fragments in the container, while replace removes them.
     * commitAllowingStateLoss does not throw after state has been saved, but the change can then
     * be lost when state is restored.
     */
    private synchronized void attachFragment(Fragment fragment, String fragmentTag, boolean notToVisible) {
        FragmentManager fm = fragmentManager();
        FragmentTransaction tr = fm.beginTransaction();
        if (notToVisible) {
            tr.add(containerId, fragment, fragmentTag);
        } else {
            tr.replace(containerId, fragment, fragmentTag);
        }
        tr.commitAllowingStateLoss();
    }
    
    /**
     * Commits with state loss allowed for the same reason as attachFragment, and also runs
     * asynchronously.
     */
    private synchronized void showOrHideFragment(Fragment fragment, boolean shown) {
        FragmentManager fm = fragmentManager();
        FragmentTransaction tr = fm.beginTransaction();
        if (shown) {
            tr.show(fragment);
        } else {
            tr.hide(fragment);
        }
        tr.commitAllowingStateLoss();
    }
    
    /**
     * Only resultCode 2001 with a non-empty password is acted on. The password is saved first;
     * request 1001 then opens the private-space page, and 1002 asks a current FileListFragment
     * page to open it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w(TAG, "onActivityResult>>>requestCode=" + requestCode + ",resultCode=" + resultCode);
        
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 2001 && data != null) {
            String password = data.getStringExtra("KEY_INPUT_PASSWORD");

            if (password != null && password.length() != 0) {
                if (fsManager != null) {
                    fsManager.savePrivateSpacePassword(password);
                }
                if (requestCode == 1001) {
                    showPageByTag(PAGE_TAG_PRIVATE_SPACE);
                } else if (requestCode == 1002
                        && getCurrentPageFragment() instanceof FileListFragment) {
                    ((FileListFragment) getCurrentPageFragment()).openPrivateSpace();
                }
            }
        }
    }
    
    /**
     * Clicks are handled when fsManager is null or checkLastUDiskPathAsync returns true. The edit
     * button switches to mode 13, showing Cancel, and the cancel button switches to mode 12,
     * showing Edit.
     */
    @Override
    public void onClick(View v) {
        if (fsManager == null || fsManager.checkLastUDiskPathAsync()) {
            int viewId = v.getId();
            if (viewId == IdRes.unmountButton) {
                unmountUDisk();
            } else if (viewId == IdRes.editButton) {
                setMode(13);
                setCurrentPageState(true);
            } else if (viewId == IdRes.cancelButton) {
                setMode(12);
                setCurrentPageState(false);
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate>>>");
        super.onCreate(savedInstanceState);

        // The TaskDispatcher epoch is reset each time the fragment is created.
        TaskDispatcher.resetEpoch();
    }
    
    @Override
    public void onDestroy() {
        Log.w(TAG, "onDestroy>>>");
        // Pending checks are removed first, so checkAndInit cannot create a new manager after it
        // is released below.
        initHandler.removeMessages(0);
        // Release FileSystemManager
        if (fsManager != null) {
            fsManager.release();
            fsManager = null;
        }
        
        // Stats are reported only while an activity is attached, but the StatManager instance is
        // reset in every case.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            StatManager.getInstance(activity).reportInstallStats();
            StatManager.getInstance(activity).reportDeleteStats();
        }
        StatManager.resetInstance();

        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView>>>");
        // Receivers are registered against the view's lifetime and unregistered here;
        // onViewCreated registers them again if the manager already exists.
        unregisterReceivers();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.w(TAG, "onHiddenChanged>>>hidden=" + hidden);
        super.onHiddenChanged(hidden);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Both dialogs are created once per fragment instance and survive view re-creation.
        if (messageDialogView == null) {
            messageDialogView = new DialogHolder(getActivity());
            messageDialogHolder = new ActionDialog(getActivity(), messageDialogView);
        }
        if (storageCardDialogView == null) {
            storageCardDialogView = new ListDialogHolder(getActivity());
            storageCardDialogHolder = new ActionDialog(getActivity(), storageCardDialogView);
        }
        
        // checkAndInit needs the initial page to be added, so it is posted 300 ms later rather
        // than run now, after the transaction committed in onCreatePageView has had time to run.
        initHandler.sendEmptyMessageDelayed(0, 300);
        // After the view is recreated, checkAndInit skips, so receivers are registered here again.
        if (fsManager != null && !receiversRegistered) {
            registerReceivers();
        }
    }
}
