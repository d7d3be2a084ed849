package com.solletia.player.core.udisk;

import com.solletia.player.core.udisk.privatespace.PsFileCryptoUtils;
import com.solletia.player.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * Local HTTP server on 127.0.0.1 that lets the players read private space files: a GET of the
 * path of a file inside the private space folder answers its plain content, decrypted with the
 * private space password ("Range: bytes=N-" starts at byte N); any other path answers 404. Port 0
 * takes a free port.
 */
public class LocalServer implements Runnable {

	private final int requestedPort;
	private ServerSocket serverSocket;
	private volatile String password;
	private volatile File folder;

	public LocalServer(int port) {
		this.requestedPort = port;
	}

	public synchronized void start() throws IOException {
		if (serverSocket == null) {
			serverSocket = new ServerSocket(requestedPort, 8, InetAddress.getByName("127.0.0.1"));
			Thread thread = new Thread(this, "LocalServer");
			thread.setDaemon(true);
			thread.start();
		}
	}

	public synchronized void stop() {
		PsFileCryptoUtils.closeQuietly(serverSocket);
		serverSocket = null;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFolder(File folder) {
		this.folder = folder;
	}

	public int getPort() {
		ServerSocket socket = serverSocket;
		return socket != null ? socket.getLocalPort() : requestedPort;
	}

	@Override
	public void run() {
		ServerSocket socket = serverSocket;
		while (socket != null && !socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				new Thread(new Runnable() {
					public void run() {
						serve(client);
					}
				}, "LocalServer-client").start();
			} catch (IOException e) {
				Log.i("LocalServer", "run>>>" + e.toString());
			}
		}
	}

	private void serve(Socket client) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String request = reader.readLine();
			long offset = 0;
			String line;
			while ((line = reader.readLine()) != null && line.length() > 0) {
				if (line.toLowerCase().startsWith("range: bytes=")) {
					String from = line.substring("range: bytes=".length()).split("-")[0].trim();
					offset = from.length() > 0 ? Long.parseLong(from) : 0;
				}
			}
			OutputStream os = client.getOutputStream();
			String[] parts = request != null ? request.split(" ") : new String[0];
			File file = parts.length > 1 ? new File(URLDecoder.decode(parts[1], "UTF-8")) : null;
			File folder = this.folder;
			if (file == null || !file.isFile() || password == null || folder == null || !file
					.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
				os.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
			} else {
				os.write(((offset > 0 ? "HTTP/1.1 206 Partial Content" : "HTTP/1.1 200 OK")
						+ "\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n").getBytes());
				InputStream is = new FileInputStream(file);
				try {
					PsFileCryptoUtils.decryptToStream(password, is, os, offset, null);
				} finally {
					PsFileCryptoUtils.closeQuietly(is);
				}
			}
			os.flush();
		} catch (Exception e) {
			Log.w("LocalServer", "serve>>>" + e.toString());
		} finally {
			PsFileCryptoUtils.closeQuietly(client);
		}
	}
}
