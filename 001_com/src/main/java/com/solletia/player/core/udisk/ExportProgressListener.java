package com.solletia.player.core.udisk;

import com.solletia.player.utils.udisk.CopyProgress;
import com.solletia.player.utils.udisk.FileIOUtils;

import java.io.File;

/**
 * Feeds copy progress into the export task's counters and progress reporting.
 */
class ExportProgressListener extends CopyProgress
{
    final ExportFileTask task;
    
	/**
	 * @param copySize : how many bytes has copied		 
	 * @param percent
	 */
    @Override
    protected void onProgress(long copySize, int percent)
    {
    	// copySize replaces the task's count rather than adding to it.
    	task.mCopySize = copySize;
        task.reportProgress();
    }

    // deletes an existing file at the given path and reports it
    @Override
    public void onFileStart(String FileName)
    {
        if(FileName != null)
        {
            File currDeletingFile = new File(FileName);
            // Only a regular file is deleted and reported; directories and missing paths are
            // ignored.
            if(currDeletingFile.isFile())
            {
                FileIOUtils.deleteQuietly(currDeletingFile, null);
                task.onFileDone(currDeletingFile.getAbsolutePath());
            }
        }
    }

    ExportProgressListener(ExportFileTask exporttask)
    {
        task =  exporttask;
    }
}
