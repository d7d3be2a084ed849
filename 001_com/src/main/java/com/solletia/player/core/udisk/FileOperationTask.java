/*
 * Performs a copy, cut or delete of a FileItem list on the background path of SimpleAsyncTask.
 * Copy and cut run copyOrCutFiles, which sizes the job for the shared progress listener. Each item
 * then goes through SecureFileIOUtils with the password when includeSubfolders is set, or through
 * plain FileIOUtils otherwise; delete removes each path quietly. Touched paths go to onFileDone
 * and the end of work to onAllDone, and onPostExecute calls exactly one of the cancelled, success
 * or fail hooks, which FileOperationHandler overrides.
 */
package com.solletia.player.core.udisk;

import com.solletia.player.core.udisk.privatespace.SecureFileIOUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.CopyProgress;
import com.solletia.player.utils.udisk.FileIOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//thread-unsafe
public class FileOperationTask extends SimpleAsyncTask
{
	private Operation operation = null;
	private List<FileItem> sourceList = null;
	private String destDirectory =	null; // dest/root directory(only root)
	
	private boolean includeSubfolders = false;
	private boolean encrypted = false;
	/**
	 * Never changed in this class, so the existence check in copyOrCutFiles passes every item.
	 */
	private boolean overwrite = true;
	private String copySuffix = " - 副本";
	
	private boolean succeeded	= false;
	
	/**
	 * Must be set with setPassword before executing when includeSubfolders is true; otherwise
	 * copyOrCutFiles returns false at the first item.
	 */
	private String password = null; 
	
	private CopyProgress progressListener = new FileOperationProgressListener(this);

    /**
     * build file operation task
     * @param sourceList: info list, each item has an absolute path.
     * @param destDirectory: absolute path
     */
	public FileOperationTask(Operation operation
			, List<FileItem> sourceList
			, String destDirectory
			, boolean includeSubfolders
			, boolean encrypted) 
	{
		super();
		this.operation = operation;
		this.sourceList = sourceList;
		this.destDirectory = destDirectory;
		this.includeSubfolders = includeSubfolders;
		this.encrypted = encrypted;
	}
	
	/**
	 * Adds getFolderSizeByPath of each item's path; items with a null path add nothing, and a null
	 * or empty list gives 0.
	 */
	public static final long getTotalSize(List<FileItem> list) {
		long result = 0;
		
		if (list == null || list.size() == 0) {
			return 0;
		}
		FileItem item = null;
		int num = list.size();
		for (int i=0; i<num; ++i) {
			item = list.get(i);
			if (item.getPath() != null) {
				result += FileIOUtils.getFolderSizeByPath(item.getPath());
			}
		}
		return result;
	}
	
	private final void reportFile(File fileToReport) {
	    if (fileToReport != null) {
	        onFileDone(fileToReport.getAbsolutePath());
        }
	}
	
	/**
	 * Returns false at the first missing password, directory in secure mode or exception, and true
	 * otherwise.
	 */
	private boolean copyOrCutFiles(boolean copy) {
		boolean result = false;
		
		Log.i("FileOperationAsyncTask", "copyOrCutFilesToDirectory>>>isCopy=" + copy + ",mSourceList.size()=" + sourceList.size()+",mIsIncludePsFolder="+includeSubfolders);
		long totalSizeInBytes = getTotalSize(sourceList);
        int totalNumber = sourceList.size();
        Log.i("FileOperationAsyncTask", "copyOrCutFilesToDirectory>>>totalSizeInBytes=" + totalSizeInBytes+",totalNumber="+totalNumber);
        // Adds 1% so the finished job stays below 100: 2000 bytes becomes 2020.
        totalSizeInBytes = totalSizeInBytes + totalSizeInBytes/100;
        progressListener.setTotal(totalSizeInBytes, totalNumber);
        
        File destPath = new File(destDirectory);
        FileItem item = null;
        File sourceFile = null;
        // Cancellation is checked only between items; the loop then ends and true is returned, but
        // onPostExecute tests isCancelled first.
        for (int i=0; i<sourceList.size() && !isCancelled(); ++i) {
        	item = sourceList.get(i);
        	sourceFile = new File(item.getPath());

            if(overwrite || !FileIOUtils.existsInDirectory(sourceFile, destPath)) {
	        	try {
	                if (includeSubfolders) {
	                	if (password == null) {
	                		Log.w("FileOperationAsyncTask", "copyOrCutFilesToDirectory>>>mPassword is null, return.");
							return result;
						}
	                	
	                	// A cut here is a copy followed by deleting the source, and both paths are
	                	// reported.
	                	if (sourceFile.isFile()) {
	                		if (copy) {
	                		    File copiedFile = SecureFileIOUtils.copyToDirectory(sourceFile, destPath, progressListener, encrypted, destDirectory, password);
	    					    reportFile(copiedFile);
	    					}
	                		else {
	                		    File fileCopied = SecureFileIOUtils.copyToDirectory(sourceFile, destPath, progressListener, encrypted, destDirectory, password);
	                		    FileIOUtils.deleteFile(sourceFile, progressListener);
	                		    
	                		    reportFile(sourceFile);
                                reportFile(fileCopied);
	                		}
						}
	                	else if (sourceFile.isDirectory()) {
	                		// directories are not handled in this mode
	                		return result;
	                	}
	                }
	                else {
	                	if (copy) {
	                	    // Copies with copySuffix passed along and reports the path string the
	                	    // copy returns.
	                	    String fileCopied = FileIOUtils.copyToDirectory(sourceFile, destPath, true, copySuffix, progressListener);
	    				    onFileDone(fileCopied);
	    				}
	                	else {
	                		// Reports the source path first, then the returned destination path.
	                		String fileMoved = FileIOUtils.copyToDirectoryCreating(sourceFile, destPath, true, false, null, progressListener);
	    				    onFileDone(sourceFile.getAbsolutePath());
	    				    onFileDone(fileMoved);
	                	}
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                Log.e("FileOperationAsyncTask", "onRunInBackground>>>e=" + e.toString());
	                return result;
	            }
            }
        }
        
		return true;
	}

	public Operation getOperation()
	{
	    return this.operation;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		if (progressListener != null) {
            progressListener.reset();
        }
		
		// Starts true, so a delete, or any operation other than the three, counts as success.
		succeeded = true;
		if (Operation.Copy.equals(operation)) {
			succeeded = copyOrCutFiles(true);
			onAllDone();
		}
		else if (Operation.Cut.equals(operation)) {
			succeeded = copyOrCutFiles(false);
			onAllDone();
		}
		else if (Operation.Delete.equals(operation)) {
		    Log.i("FileOperationAsyncTask", "onRunInBackground>>>Delete,mSourceList.size()=" + sourceList.size());
		    
		    FileItem item = null;
		    File filePath = null;
	        for (int i=0; i<sourceList.size() && !isCancelled(); ++i) {
	        	item = sourceList.get(i);
	        	filePath = new File(item.getPath());
	        	
	        	// Each path is passed to onFileDone right after its delete call.
	        	FileIOUtils.deleteQuietly(filePath, progressListener);

	        	onFileDone(filePath.getAbsolutePath());
	        }
	        
	        onAllDone();
		}
		
		return null;
	}

	/**
	 * notify new progress.
	 * 
	 * @param percent: progress in percent
	 */
	@Override
	protected void onProgress(int percent) {
		Log.i("FileOperationAsyncTask", "onProgressUpdate>>>");
    	onProgress(this, percent);
	}
	
	protected void onExecuteCancelled(FileOperationTask task) {
		Log.i("FileOperationAsyncTask", "onExecuteCancelled>>>");
	}

    /**
     * notify receiver(user) to update UI or other operation according to progress.
     * @param task
     * @param percent
     */
	protected void onProgress(FileOperationTask task, int percent) {		
    	Log.i("FileOperationAsyncTask", "onProgressUpdate>>>222");
    }

	/**
     * notify receiver(user) of the result when finished
     * @param result
     */
	@Override
	protected final void onPostExecute(Object result) {
		// Cancellation outranks succeeded, so a cancelled run never reaches the success or fail
		// hook.
		if (super.isCancelled()) {
			onExecuteCancelled(this);
        }
		else if (succeeded) {
        	onExecuteSuccess(this);
        } 
        else {
        	onExecuteFail(this);
        }
		
	}
	
	public void setPassword(String password)
	{
	    this.password = password;
	}
	
	/**
	 * Returns null when there is no source list, otherwise one path per item in list order.
	 */
	public ArrayList<String> getSourcePaths()
	{
	    ArrayList<String> paths = null;
	    if (sourceList != null) {
	        paths = new ArrayList<String>(sourceList.size());
	        for (int i = 0; i < sourceList.size(); i++) {
	            paths.add(sourceList.get(i).getPath());
            }
        }
	    
	    return paths;
	}

	public String getDestDirectory() {
		return destDirectory;
	}
	
    /**
     * called only when the task finished successfully.
     * @param task
     */
	protected void onExecuteSuccess(FileOperationTask task) {
		Log.i("FileOperationAsyncTask", "onExecuteSuccess>>>");
	}

	protected void onAllDone() {
	}
	
	protected void onFileDone(String path) {
	}
	
	@Override
	public void cancel()
    {
        // Also cancels the progress listener used by every copy and delete.
        super.cancel();
        progressListener.cancel();
    }

	protected void onExecuteFail(FileOperationTask task) {
		Log.i("FileOperationAsyncTask", "onExecuteFail>>>");
	}
}
