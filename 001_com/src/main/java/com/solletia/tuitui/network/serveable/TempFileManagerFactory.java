/*
 * Produces a new TempFileManager, with its own list of temp files, on each call to create.
 */
package com.solletia.tuitui.network.serveable;

class TempFileManagerFactory implements TempFileManagerFactoryType {
        final NanoHTTPD server;

        TempFileManagerFactory(NanoHTTPD server) {
            this.server = server;
        }

        @Override
        public TempFileManagerType create()
        {
            return new TempFileManager();
        }
    }
