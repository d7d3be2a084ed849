/*
 * Keeps a password-protected folder that is served through a local HTTP server. The constructor
 * starts a LocalServer. setPsFolderPath points the server at the folder and starts a background
 * thread that loads a user password and a MAC-derived password from an encrypted marker file, or
 * recovers them from the first encrypted file in the folder. Whenever both passwords are known,
 * their concatenation is pushed to the server, and the same value is the key for encryptFile.
 * setPsFolderPath must run before passwords are written, and shutdown stops the server.
 */
package com.solletia.player.core.udisk.privatespace;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.solletia.player.core.udisk.LocalServer;
import com.solletia.player.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PrivateSpaceManager {

	/** 所有访问"私密空间"URL都要以此开头 */
	private static String serverUrlPrefix = "http://" + "127.0.0.1" + ":";
	/**
	 * Appended between the port and any path that does not already begin with it.
	 */
	private static String pathSeparator = "/";
	/** 私密空间文件夹路径 */
	private String psFolderPath = null;
	/** 文件夹里的特征文件, 用于保存密码信息 */
	public static String psFileName = "._[ps]_";

	/**
	 * Both handles start null: setPsFolderPath sets psFolder, and initPsFolder sets psFile.
	 */
	private File psFolder = null;
	private File psFile = null;
	/**
	 * Null until loaded or written; getCombinedPassword returns null while either of the two
	 * passwords is null.
	 */
	private String userPassword = null;
	private String macPassword = null;
	private Context context = null;
	/**
	 * Written by the init thread. initialized becomes true only after initPsFolder returns, and
	 * initFailed is set when it throws.
	 */
	boolean initialized = false;
	boolean initFailed = false;

	private LocalServer server = null;
	
	public PrivateSpaceManager(Context context) {
		this.context = context;
		// No password is known yet, so the applyPasswordToServer call inside startServer has no
		// effect until one is loaded or written.
		startServer();
	}

	/**
	 * Takes the last five characters of the Wi-Fi MAC (two hex octets and a colon) and drops the
	 * colon, so an address ending "AB:CD" gives "ABCD". A null or too-short address falls back to
	 * the fixed default.
	 */
	public static String getMacPassword(Context context) {
		 WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		 WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String mac = wifiInfo.getMacAddress();
		String macPassword = "0000";
		if (mac != null) {
			try {
				macPassword = mac.substring(mac.length() - 5)
						.replaceAll(":", "");
			} catch (Exception e) {
				macPassword = "0000";
				e.printStackTrace();
			}
		}
		return macPassword;
	}

	
	/**
	 * Runs initPsFolder off the calling thread; callers see the outcome only through the
	 * initialized and initFailed flags.
	 */
	private void startInitThread() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					initialized = false;
					initPsFolder();
					initialized = true;
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("PrivateSpaceManager", "initInTread>>>e="
							+ e.toString());
					initFailed = true;
				}
			}
		};
		thread.start();
	}

	/** 处理ps文件夹: 从特征文件读取密码; 若读取不到，从文件夹中的加密文件还原密码并重写特征文件 */
	final void initPsFolder() throws Exception {

		// Creates the folder if needed, and fails with FileNotFoundException if it still does not
		// exist or is a regular file.
		if (!psFolder.exists()) {
			psFolder.mkdirs();
		}
		if (!psFolder.exists()) {
			throw new FileNotFoundException("Can NOT find mPsFolder: "
					+ psFolder.getAbsolutePath());
		}

		if (psFolder.isFile()) {
			throw new FileNotFoundException(
					"It is not a folder, but a file: "
							+ psFolder.getAbsolutePath());
		}

		// writePasswordFile dereferences psFile, so it can only be used once this assignment has
		// run.
		psFile = new File(psFolder, psFileName);
		if (psFile.exists()) {
			loadPasswordFromFile(psFile.getAbsolutePath());
		}

		// loadPasswordFromFile reads the password block at the start of the first file that passes
		// isEncryptedName, in the same way as the marker file, and the marker file is then
		// rewritten from the recovered passwords.
		if ((userPassword == null || macPassword == null)) {
			File[] files = psFolder.listFiles();
			if (files != null && files.length > 0) {

				File encryptedFile = null;
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					if (SecureFileIOUtils.isEncryptedName(f.getName())) {
						encryptedFile = f;
						break;
					}
				}

				if (encryptedFile != null) {
					loadPasswordFromFile(encryptedFile.getAbsolutePath());
					if (userPassword != null && macPassword != null) {
						writePasswordFile(userPassword, macPassword);
					}
				}
			}
		}
	}

	private void startServer() {
		Log.w("PrivateSpaceManager", "startServer>>>");

		// Port 0 is handed to LocalServer; buildServerUrl reads the port back from the server
		// instead of using this value.
		int port = 0;
		server = new LocalServer(port);
		// A failure to start is only logged, and the manager keeps the server object.
		try {
			server.start();
			applyPasswordToServer();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PrivateSpaceManager", "startServer>>>port:" + port + ",e="
					+ e.toString());
		}
	}

	/** 将读到的密码设置给server. */
	private void applyPasswordToServer() {
		// Does nothing until both passwords are known.
		if (server == null || getCombinedPassword() == null) {
			return;
		}
		server.setPassword(getCombinedPassword());
	}

	/** 从文件中读取password, 包括user 密码与mac密码 */
	private void loadPasswordFromFile(String file) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// The decoded text must hold at least eight characters: the first four become the user
		// password and the next four the MAC password. A null result, from a wrong marker, leaves
		// both fields unchanged.
		String text = PsFileCryptoUtils.readPasswordFile(file, true);
		if (text != null) {
			userPassword = text.substring(0, 4);
			macPassword = text.substring(4, 8);

			applyPasswordToServer();
		}
	}

	/** 时刻记得调用! */
	public void shutdown() {
		Log.w("PrivateSpaceManager", "shutdown>>>");
		// Stops the server created in the constructor; nothing else is released.
		if (server != null) {
			server.stop();
		}
	}

	/** 设置私密空间文件夹路径. 同时启动初始化thread */
	public void setPsFolderPath(String psFolderPath) {
		// The server is pointed at the new folder before init starts, and each call starts another
		// init thread.
		this.psFolderPath = psFolderPath;
		this.psFolder = new File(psFolderPath);
		server.setFolder(psFolder);
		startInitThread();
	}

	/**
	 * 由外部设定用户密码。写入特征文件（保存密码）<br>
	 * 1.若不存在，创建.写入mac密码.<br>
	 * 2.若已经存在，删除重写.
	 */
	public void writePasswordFile(String userPassword, String macPassword)
			throws Exception {
		// PsFileCryptoUtils.writePasswordFile deletes the file again and recreates it.
		if (psFile.exists()) {
			psFile.delete();
		}

		String password = userPassword + macPassword;
		boolean succeed = PsFileCryptoUtils.writePasswordFile(
				psFile.getAbsolutePath(), password, true);
		// The callee returns true whenever it does not throw. If it throws, the exception
		// propagates and the old passwords stay in effect.
		if (succeed) {
			// 只有写入成功了，才设置密码
			this.userPassword = userPassword;
			this.macPassword = macPassword;
			applyPasswordToServer();
		}
	}

	/**
	 * 返回将请求路径转化为本地服务完整路径<br>
	 * path不以"/"开头时，自动补上"/"
	 */
	public String buildServerUrl(String path) {
		// With server port 8080, "video.mp4" becomes the loopback prefix plus "8080/video.mp4";
		// "/video.mp4" is appended as given.
		if (server == null || path == null) {
			return null;
		}
		StringBuffer pathBuffer = new StringBuffer(serverUrlPrefix);
		pathBuffer.append(server.getPort());

		if (!path.startsWith(pathSeparator)) {
			pathBuffer.append(pathSeparator);
		}
		return pathBuffer.append(path).toString();
	}

	/**
	 * 用当前密码将文件加密到目标文件夹下的"加密图片"文件
	 * 
	 * @param fullName
	 *            原文件路径
	 * @param targetDir
	 *            目标文件夹路径
	 * @return 加密后的文件完整路径, 失败时为null
	 */
	public String encryptFile(String fullName, String targetDir) {
		String result = null;
		// Without a combined password nothing is created. Any exception during the copy is
		// printed, and null is returned in both cases.
		if (getCombinedPassword() != null) {
			try {
				File privatePictureFolder = new File(targetDir);
				if (!privatePictureFolder.exists()) {
					privatePictureFolder.mkdirs();
				}
				File src = new File(fullName);
				// The destination name is fixed, so every call into the same targetDir overwrites
				// one file.
				File dest = new File(privatePictureFolder, "加密图片");
				if (!dest.exists()) {
					dest.createNewFile();
				}

				SecureFileIOUtils.copyFile(src, dest, null, false,
						getCombinedPassword());
				result = dest.getAbsolutePath();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/** return if psFolder exists or not */
	public boolean isPsFolderExists() {
		if (psFolder != null) {
			return psFolder.exists();
		} else {
			return false;
		}
	}

	public String getCombinedPassword() {
		// User first, then MAC, matching the split at index 4 in loadPasswordFromFile.
		if (userPassword != null && macPassword != null) {
			return userPassword + macPassword;
		} else {
			return null;
		}
	}

	/** 判断是否是用户设定的密码 */
	public boolean isUserPassword(String testWord) {
		// Case is ignored; an unset or empty stored password never matches.
		if (userPassword != null && userPassword.length() > 0 && testWord != null
				&& userPassword.equalsIgnoreCase(testWord)) {
			return true;
		} else {
			return false;
		}
	}

	/** 判断是否是mac密码 */
	public boolean isMacPassword(String testWord) {
		if (macPassword != null && macPassword.length() > 0 && testWord != null
				&& macPassword.equalsIgnoreCase(testWord)) {
			return true;
		} else {
			return false;
		}
	}

	/** 判断是否是正确密码 */
	public boolean isPassword(String testWord) {
		// Either password is accepted.
		return isUserPassword(testWord) || isMacPassword(testWord);
	}

	/**
	 * 用户新密码
	 * 
	 * @return 是否保存成功
	 */
	public boolean saveUserPassword(String userPassword) {
		// The MAC half is recomputed from the current Wi-Fi address instead of reusing the loaded
		// field.
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String macPassword = getMacPassword(context);

		Log.e("PrivateSpaceManager", "saveUserPassword>>>");

		boolean success = false;
		try {
			// Any exception, including psFile still being null before init, is caught and reported
			// as false.
			writePasswordFile(userPassword, macPassword);
			success = true;
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
			Log.e("PrivateSpaceManager",
					"saveUserPassword>>>e=" + e.toString());
		}
		return success;
	}
	
	public String encryptWithPassword(String plaintext)
	{
		// Without a combined password the input is returned unchanged. Otherwise
		// SecureFileIOUtils.decryptName is applied, keyed with the combined password.
		String password = getCombinedPassword();
		if(password != null) {
			return SecureFileIOUtils.decryptName(password, plaintext);
		} else {
			return plaintext;
		}
	}
}
