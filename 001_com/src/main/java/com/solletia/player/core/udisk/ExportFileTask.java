/*
 * doInBackground calls exportFiles. It sizes the job, copies each path item through FileIOUtils
 * with an ExportProgressListener, and collects hash items in mFilesPending. It then blocks,
 * polling, while the MergeCallback methods drain that table one merge at a time. reportProgress
 * sums three counters against mTotalSize: mCopySize (written by the listener), mMergeSize
 * (finished merges) and mCurrFileSize (the merge in flight). The background path writes
 * mSuccessful and the merge callbacks write mErrorHappen; onPostExecute reads both and calls
 * exactly one of the cancelled, fail or success hooks, which subclasses override.
 */
package com.solletia.player.core.udisk;

import com.solletia.player.activity.model.SelectionItemVideo;
import com.solletia.player.core.log.MergeCallback;
import com.solletia.player.core.log.MergeQueue;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.CopyProgress;
import com.solletia.player.utils.udisk.FileIOUtils;
import com.solletia.player.utils.udisk.MediaFileClassifier;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Exports the selected videos into mDestDirectory. Items with a file path are copied at once.
 * Items with a hash are queued and merged one at a time through MergeQueue. The task ends when
 * the queue is empty or an error is flagged.
 */
public class ExportFileTask extends SimpleAsyncTask implements MergeCallback 
{
	private List<SelectionItemVideo> mSourceList = null;
	private String mDestDirectory =	null; // dest/root directory(only root)
	
	private boolean mSuccessful	= false;
	/**
	 * Set by a failed space check in processPending or by onMergeError. It ends the wait loop in
	 * exportFiles, and in onPostExecute it outranks mSuccessful, so the task reports failure.
	 */
	private boolean mErrorHappen = false;
	
	/**
	 * Keyed by hash, so two items with the same hash leave one entry, the later one.
	 * onMergeSuccess removes entries, and exportFiles waits until the table is empty.
	 */
	private Hashtable<String, SelectionItemVideo> mFilesPending = new Hashtable<String, SelectionItemVideo>();
	
	//progress
	private long mTotalSize = 0;
	/**
	 * Package-private because ExportProgressListener stores the bytes copied so far here before
	 * calling reportProgress.
	 */
	long mCopySize = 0;
	private long mMergeSize = 0;
	private long mCurrFileSize = 0;
	private int mLastPercent = 0;
	
	private CopyProgress mCpListener = new ExportProgressListener(this);

    /**
     * build export task
     * @param sourceList: videos to export.
     * @param dstDirectory: absolute path
     */
	public ExportFileTask(List<SelectionItemVideo> sourceList, String dstDirectory) {
		super();
		mSourceList = sourceList;
		mDestDirectory = dstDirectory;
	}
	
	/**
	 * Integer percent, or -1 when total is 0; for example copy 505 and total 1010 give 50500/1010
	 * = 50.
	 */
	private final int calcPercent(long copy, long total) {
		if (total == 0)
			return -1;
		else
			return (int) (copy*100/total);
	}
	
	/**
	 * Sums fileSize of items that have a hash or a non-empty filePath; any other item adds
	 * nothing, and a null or empty list gives 0.
	 */
	public static final long getTotalSize(List<SelectionItemVideo> list) {
		long result = 0;
		
		if (list == null || list.size() == 0) {
			return 0;
		}
		SelectionItemVideo item = null;
		int num = list.size();
		for (int i=0; i<num; ++i) {
			item = list.get(i);
			if (item.hash != null) {
				result += item.fileSize;
			}
			else if (item.filePath != null && item.filePath.length > 0) {
				result += item.fileSize;
			}
		}
		return result;
	}

	// starts merging the next pending item; items without a hash are dropped
	private void processPending(Hashtable<String, SelectionItemVideo> list) {
		// Starts at most one merge per call and returns. The next merge is started from
		// onMergeSuccess. Hashless entries met on the way are removed.
		if (list.size() > 0) {
			{
				Enumeration<String> keys = list.keys();
				String key	= null;
				SelectionItemVideo item	= null;
				while (keys.hasMoreElements())	{
					key	= keys.nextElement();
					item = list.get(key);
					if (item !=	null) {
						if (item.hash != null) {
							if (hasEnoughSpace(item.fileSize, mDestDirectory)) {
								MergeQueue.enqueue(item.hash,	item.fileSize, mDestDirectory, this);
								return;
							}
							else {
								// Queues nothing, so the entry stays in mFilesPending; the wait
								// loop in exportFiles sees the flag and returns false.
								mErrorHappen = true;
								break;
							}
						}
						else {
							list.remove(key);
						}
					}
				}
			}
		}
	}
	
	private boolean hasEnoughSpace(long needFileSize, String rootPath)	{
		long availableSize = FileIOUtils.getAvailableSpace(rootPath);
		Log.i("ExportFileAsyncTask", "checkEnoughSpaceSize>>>needFileSize=" + needFileSize + ",availableSize=" + availableSize);
		// Strictly greater: a file exactly as large as the free space is refused.
		return  availableSize > needFileSize;
	}
	
	private boolean exportFiles() {
		boolean result = false;
		
		Log.i("ExportFileAsyncTask", "exportFilesToDirectory>>>mSourceList.size()=" + mSourceList.size());
		mTotalSize = getTotalSize(mSourceList);
        Log.i("ExportFileAsyncTask", "exportFilesToDirectory>>>mTotalSize=" + mTotalSize);
        // Pads the total by 1% so a finished job reads just under 100: 1000 bytes becomes 1010,
        // and 1000*100/1010 = 99.
        mTotalSize = mTotalSize + mTotalSize/100;
        
        File destPath = new File(mDestDirectory);
        SelectionItemVideo item = null;
        for (int i=0; i<mSourceList.size(); ++i) {
        	// Cancellation is checked only before each item here, not during the merge wait below.
        	if (isCancelled()) {
				return result;
			}
        	
        	item = mSourceList.get(i);
        	try {
        		if (item.hash != null) {
					mFilesPending.put(item.hash, item);
        		}
        		else if (item.filePath != null && item.filePath.length > 0) {
        			// Too little space for a path item ends the export with false without setting
        			// mErrorHappen, so onPostExecute reaches the fail hook through mSuccessful.
        			if (hasEnoughSpace(item.fileSize, mDestDirectory)) {
        				File file = new File(item.filePath[0]);
        				FileIOUtils.copyToDirectory(file, destPath, true, null, mCpListener);
                    }
					else {
						return result;
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ExportFileAsyncTask", "exportFilesToDirectory>>>111 e=" + e.toString());
				return result;
			}
        }
        
        if (mFilesPending.size() == 0) {
			result = true;
		}
		else {
			processPending(mFilesPending);
			
			// Polls once a second until onMergeSuccess has emptied the queue or an error has been
			// flagged.
			while (mFilesPending.size() > 0) {
				if (mErrorHappen) {
                    return result;
                }
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			result = true;
		}

		return result;
	}
	
	final void reportProgress()	{
		// Counts copied, merged and in-flight bytes together; copy 303, merged 202 and current 0
		// against 1010 give 50.
		int percent = calcPercent(mCopySize+mMergeSize +mCurrFileSize, mTotalSize);
		if (percent != mLastPercent) {
			if (mLastPercent == -1) {
				publishProgress(percent);
				mLastPercent = percent;
			}
			else {
				// Only a rise of 3 or more points is published: from 50, a value of 52 is skipped
				// and 53 is sent.
				if (percent - mLastPercent >= 3) {
					publishProgress(percent);
					mLastPercent = percent;
				}
			}
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		if (mCpListener != null) {
            mCpListener.reset();
        }
		
		 mSuccessful = exportFiles();
		 onFileDone(mDestDirectory);
		 onAllDone();
		return null;
	}

	protected void onAllDone() {
	}

	/**
	 * notify new progress.
	 * 
	 * @param percent: progress in percent
	 */
	@Override
	protected void onProgress(int percent) {
    	onProgress(this, percent);
	}
	
	protected void onExecuteCancelled(ExportFileTask task) {
		Log.i("ExportFileAsyncTask", "onExecuteCancelled>>>");
	}

    /**
     * notify receiver(user) to update UI or other operation according to progress.
     * @param task
     * @param percent
     */
	protected void onProgress(ExportFileTask task, int percent) {		
    	Log.i("ExportFileAsyncTask", "onProgressUpdate>>>222");
    }

	/**
     * notify receiver(user) of the result when finished
     * @param result
     */
	@Override
	protected final void onPostExecute(Object result) {
		Log.i("ExportFileAsyncTask", "onPostExecution>>>super.isCancelled()=" + super.isCancelled());
		
		// This order sets precedence: cancellation first, then a flagged error, then the export's
		// result.
		if (super.isCancelled()) {
			onExecuteCancelled(this);
        }
        else if (mErrorHappen) {
            onExecuteFail(this);
        }
        else if (mSuccessful) {
        	onExecuteSuccess(this);
        } 
        else {
        	onExecuteFail(this);
        }
		
	}

	@Override
	public void onMergeError(String error) {
		Log.w("ExportFileAsyncTask", "onMergeError>>>error=" + error);
		mErrorHappen = true;
	}

	@Override
	public void onMergeSuccess(String hash, String fileName) {
		Log.i("ExportFileAsyncTask", "onMergeSuccess>>>movieName=["+fileName+"]");
		if (mDestDirectory != null && fileName != null) {
			File mergedFile = new File(mDestDirectory, fileName);
			if (mergedFile.exists()) {
				// A merged file that MediaFileClassifier does not accept as video is renamed with
				// an .rmvb suffix.
				boolean isValid = MediaFileClassifier.isVideoFile(mergedFile);
				if (!isValid) {
					FileIOUtils.renameFileToName(mergedFile, fileName+".rmvb", true);
				}
			}
			else {
				Log.w("ExportFileAsyncTask", "onMergeSuccess>>>movieName=" + fileName+",Not exist:"+mergedFile.getAbsolutePath());
			}
		}
		else {
			Log.w("ExportFileAsyncTask", "onMergeSuccess>>>mDestDirectory=" + mDestDirectory+",movieName="+fileName);
		}
		
		// Removed whatever the checks above found, so a missing merged file still counts as done.
		mFilesPending.remove(hash);
		
		// Moves the finished file's bytes into mMergeSize so that reportProgress does not count
		// them twice.
		mMergeSize += mCurrFileSize;
		mCurrFileSize = 0;
		
		processPending(mFilesPending);
	}

	@Override
	public void onMergeProgress(String hash, String fileName, long curSize, int percent) {
		mCurrFileSize = curSize;
		
		reportProgress();
	}

	public String getDestDirectory() {
		return mDestDirectory;
	}
	
    /**
     * called only when the task finished successfully.
     * @param task
     */
	protected void onExecuteSuccess(ExportFileTask task) {
		Log.i("ExportFileAsyncTask", "onExecuteSuccess>>>");
	}

	protected void onFileDone(String path) {
		
	}

	@Override
	public void cancel() {
		super.cancel();
		mCpListener.cancel();
	}

	protected void onExecuteFail(ExportFileTask task) {
		Log.i("ExportFileAsyncTask", "onExecuteFail>>>");
	}
}
