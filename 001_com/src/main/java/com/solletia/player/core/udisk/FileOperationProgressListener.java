/*
 * Connects a CopyProgress to one FileOperationTask: percent changes go straight to the task's
 * publishProgress, and files named at start are handled as noted below.
 */
package com.solletia.player.core.udisk;

import com.solletia.player.utils.udisk.CopyProgress;
import com.solletia.player.utils.udisk.FileIOUtils;

import java.io.File;

class FileOperationProgressListener extends CopyProgress
{
    final FileOperationTask task;

    FileOperationProgressListener(FileOperationTask fotask)
    {
        task = fotask;
    }
    
    @Override
    protected void onPercentChanged(int percent)
    {
    	task.publishProgress(percent);
    }

    // deletes an existing file at the given path and reports it
    @Override
    public void onFileStart(String FileName)
    {
        if(FileName != null)
        {
            File currDeletingFile = new File(FileName);
            if(currDeletingFile.isFile())
            {
                FileIOUtils.deleteQuietly(currDeletingFile, null);
                task.onFileDone(currDeletingFile.getAbsolutePath());
            }
        }
    }

}
