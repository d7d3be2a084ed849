/*
 * Wraps FileScanTask threads and relays their FileScanListener events to one FileScanListener2.
 * scan and startScan go through startScanInternal, which refuses while any thread is running,
 * copies the paths and starts a thread. stopScan2 cancels the threads and clears the array so a
 * new scan can start. Start, stop and state checks are synchronized on the scanner, while the
 * relay callbacks are not.
 */
package com.solletia.player.core.udisk;

import com.solletia.player.utils.Log;

import java.io.File;
import java.util.Hashtable;

public class FileScanner implements FileScanListener
{

    private int maxDepth;
    private String[] paths;
    private Hashtable<String, String> foundFiles;
    private FileScanTask scanThreads[];
    private FileScanListener2 scanListener;

    private synchronized boolean startScan(String paths[], String[] specificFolders, int depth)
    {
        return startScanInternal(paths, specificFolders, depth, false);
    }

    private synchronized boolean startScanInternal(String paths[], String[] fastFolders, int maxDepth, boolean background)
    {
        if(isScanning())
        {
            Log.w("FileScanner", "startScan>>>Some threads are busy. You must call stopScan() first. ");
            return false;
        }
        // Kept so that error and completion events can report it.
        this.maxDepth = maxDepth;
        int procNum = paths.length;
        this.paths = new String[procNum];
        System.arraycopy(paths, 0, this.paths, 0, paths.length);
        // only a single root path starts a scan thread
        if(this.paths.length == 1)
        {
            if(scanListener != null)
                scanListener.onScanStart();
            scanThreads = new FileScanTask[procNum];
            FileScanTask scanThread;
            int i = 0;
            {
                scanThread = new FileScanTask(this.paths[i], maxDepth, true);
                // Dot files and hidden files are left out of the scan.
                scanThread.setIncludeDotFiles(false);
                scanThread.setIncludeHiddenFiles(false);
                scanThread.setExtraPaths(fastFolders);
                scanThread.setListener(this);
                scanThreads[i] = scanThread;
                scanThreads[i].setPriority(Thread.MAX_PRIORITY);
                scanThreads[i].start();
            }
        }
        // True means no thread was busy, not that one was started: with zero or several paths none
        // is.
        return true;
    }

    public synchronized void stopScan2()
    {
        if(scanThreads != null)
        {
            // Every task is cancelled before the array is dropped, so isScanning returns false
            // afterwards.
            for(int i = 0; i < scanThreads.length; i++)
                scanThreads[i].cancel();

            scanThreads = null;
        }
    }

    public void setScanListener(FileScanListener2 fsListener)
    {
        scanListener = fsListener;
    }

    @Override
    public void onFileFound(File file, int mediaKind)
    {
        handleFile(file, mediaKind);
    }

    /**
     * The task's start event is not relayed; the listener's onScanStart is fired in
     * startScanInternal instead.
     */
    @Override
    public void onScanStart(String rootPath, int mediaKind)
    {
    }

    public synchronized boolean scan(String strPath, String fastFolders[], int maxDepth)
    {
        return startScan(new String[] {
         strPath
        }, fastFolders, maxDepth);
    }

    /**
     * Subclasses can override this to filter or record files; here it only relays them.
     */
    protected void handleFile(File file, int mediaKind)
    {
        notifyFileFound(file, mediaKind);
    }

    @Override
    public void onScanFinish(String rootPath, int mediaKind)
    {
        // Completion is relayed only while foundFiles is null or empty.
        if((foundFiles == null || foundFiles.size() == 0) && scanListener != null)
            scanListener.onScanComplete(maxDepth);
    }

    public synchronized boolean isScanning()
    {
        if(scanThreads != null)
        {
            // Scanning while any task still reports running.
            for(int i = 0; i < scanThreads.length; i++)
                if(scanThreads[i].isRunning())
                    return true;

            return false;
        } else
        {
            return false;
        }
    }

    protected void notifyFileFound(File file, int mediaKind)
    {
        if(scanListener != null)
            scanListener.onFileFound(file, mediaKind);
    }

    @Override
    public void onScanError(String rootPath, int mediaKind)
    {
        if(scanListener != null)
            scanListener.onScanError(maxDepth);
    }

    /**
     * Directories are relayed as onFileAdded.
     */
    @Override
    public void onDirectoryFound(File file, int mediaKind)
    {
        if(scanListener != null)
            scanListener.onFileAdded(file, mediaKind);
    }
}
