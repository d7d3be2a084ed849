package com.solletia.nscreen.client.net;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The one HTTP file server that hands local files to a Peer: NanoHTTPD's SimpleWebServer serving a
 * document folder that can be changed while it runs.
 */
public class NanoHTTPD extends SimpleWebServer {

	private static NanoHTTPD instance;

	private File documentDir;

	private NanoHTTPD(int port, File documentDir) {
		super(null, port, documentDir, true);
		setDocumentDir(documentDir);
	}

	/** Starts serving dir on port, in place of a server already running. */
	public static synchronized NanoHTTPD startServer(int port, File dir) throws IOException {
		stopServer();
		NanoHTTPD server = new NanoHTTPD(port, dir);
		server.start(SOCKET_READ_TIMEOUT, true);
		instance = server;
		return server;
	}

	public static synchronized void stopServer() {
		if (instance != null) {
			instance.stop();
			instance = null;
		}
	}

	/** The running server, or null. */
	public static synchronized NanoHTTPD getInstance() {
		return instance;
	}

	public int getPort() {
		return getListeningPort();
	}

	public String getDocumentDir() {
		return documentDir == null ? null : documentDir.getPath();
	}

	public void setDocumentDir(String dir) {
		setDocumentDir(new File(dir));
	}

	public synchronized void setDocumentDir(File dir) {
		documentDir = dir;
		ArrayList<File> dirs = new ArrayList<File>();
		dirs.add(dir);
		rootDirs = dirs;
	}
}
