/*
 * Holds one temporary file with a "NanoHTTPD-" name prefix, together with an output stream opened
 * on that file when the object is built.
 */
package com.solletia.tuitui.network.serveable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
     * Temporary file, created by <code>File.createTempFile()</code> in the directory specified.
     */
    public class TempFile implements TempFileHandle {
        private File file;

        private OutputStream stream;

        public TempFile(String tempdir) throws IOException {
            file = File.createTempFile("NanoHTTPD-", "", new File(tempdir));
            // The stream is opened at once, so each TempFile keeps a file descriptor open until
            // delete.
            stream = new FileOutputStream(file);
        }

        @Override
        public void delete() {
            // The stream is closed before the file is deleted, because the file is still open for
            // writing.
            NanoHTTPD.safeClose(stream);
            file.delete();
        }

        @Override
        public String getPath() {
            return file.getAbsolutePath();
        }
    }
