/*
 * Creates TempFile instances in the JVM temp directory and records each one so that clear can
 * delete them all together.
 */
package com.solletia.tuitui.network.serveable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
     * Default strategy for creating and cleaning up temporary files.
     * <p/>
     * <p/>
     * Files are created in the directory given by <code>System.getProperty("java.io.tmpdir")</code>.</p>
     */
    public class TempFileManager implements TempFileManagerType {
        private final String tempDir;

        /**
         * Every handle returned by createFile stays here until clear.
         */
        private final List<TempFileHandle> files = new ArrayList<TempFileHandle>();

        public TempFileManager() {
            tempDir = System.getProperty("java.io.tmpdir");
        }

        @Override
        public TempFileHandle createFile() throws IOException {
            TempFile t = new TempFile(tempDir);
            files.add(t);
            return t;
        }

        @Override
        public void clear() {
            // A failure deleting one file is swallowed so that the remaining files are still
            // deleted.
            for (TempFileHandle file : files) {
                try {
                    file.delete();
                } catch (Exception ignored) {
                    
                }
            }
            // The list is emptied even if some deletions failed, so a later clear does not retry
            // them.
            files.clear();
        }
    }
