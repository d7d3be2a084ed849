package com.solletia.player.core.udisk;

import android.os.Process;

import com.solletia.player.utils.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 递归的扫描文件系统
 */
public class FileScanTask extends BackgroundTask {

    private String rootPath;
    private int mediaKind;

    private boolean recursive = false;
    private volatile boolean cancelled = false;
    private volatile boolean running = false;
    private boolean includeDotFiles = false;
    private boolean includeHiddenFiles = false;
    private boolean paused = false;
    private List<String> extraPaths = new ArrayList<String>();

    private FileScanListener listener;

    /**
     * 构造方法
     *
     * @param rootPath path of the root directory.
     * @param mediaKind media kind passed on to the listener.
     * @param recursive true if scans all directories recursively. false if
     * scans the root directory only.
     */
    public FileScanTask(String rootPath, int mediaKind, boolean recursive) {

        this.rootPath = rootPath;
        this.mediaKind = mediaKind;
        this.recursive = recursive;
    }

    private void scanDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (cancelled) {
                    break;
                }

                // ignore hidden file when not including hidden files
                if (!includeHiddenFiles && child.isHidden()) {
                    continue;
                }

                // ignore dot files when not including dot files
                if (!includeDotFiles && child.getName().startsWith(".")) {
                    continue;
                }

                if (recursive && child.isDirectory()) { // process directory
                    scanDirectory(child);
                } else if (child.isFile()) { // process file
                    notifyFile(child);
                }
            }
        }
        notifyDirectory(dir);
    }

    private void notifyFile(File file) {
        if (listener != null) {
            listener.onFileFound(file, mediaKind);
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onScanStart(rootPath, mediaKind);
        }
    }

    private void notifyDirectory(File dir) {
        if (listener != null) {
            listener.onDirectoryFound(dir, mediaKind);
        }
    }

    private void notifyFinish() {
        if (listener != null) {
            listener.onScanFinish(rootPath, mediaKind);
        }
    }

    private void notifyError() {
        if (listener != null) {
            listener.onScanError(rootPath, mediaKind);
        }
    }

    /**
     * Cancel this scan activity.
     */
    public synchronized void cancel() {
        cancelled = true;
    }

    /**
     * assign scan event listener.
     *
     * @param l listener of scanner events.
     */
    public void setListener(FileScanListener l) {
        listener = l;
    }

    /**
     * assign whether should be included with dot files. A dot file is a file
     * whose name begins with a '.' character.
     *
     * @param include true if includes dot files, false if ignores dot files.
     */
    public void setIncludeDotFiles(boolean include) {
        this.includeDotFiles = include;
    }

    public void setExtraPaths(String[] paths) {
        extraPaths.clear();
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                extraPaths.add(paths[i]);
            }
        }
    }

    /**
     * assign whether should be included with hidden files. A hidden file is one
     * whose "hidden" attribute is true.
     *
     * @param include true if includes hidden files, false if ignores hidden
     * files.
     */
    public void setIncludeHiddenFiles(boolean include) {
        this.includeHiddenFiles = include;
    }

    /**
     * get the current task's running state.
     *
     * @return true if the task is scanning, false if finishes or the task is
     * not started.
     */
    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        boolean hasError = false;
        try {
            notifyStart();
            scanDirectory(new File(rootPath));

            if (extraPaths != null && extraPaths.size() > 0) {
                for (int i = 0; i < extraPaths.size(); i++) {
                    String path = extraPaths.get(i);
                    File extraFile = new File(path);
                    scanDirectory(extraFile);
                }
            }
        } catch (Exception e) {
            hasError = true;
            e.printStackTrace();
        }
        if (!cancelled && !hasError) {
            notifyFinish();
        } else {
            notifyError();
        }
        running = false;
    }

    @Override
    public synchronized void start() {
        running = true;
        super.start();
    }
}
