package mobi.garrador.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Key/value preferences kept in a file of their own (outside the app's SharedPreferences), so
 * that they outlive the app's data: loaded from the file, saved back on demand.
 */
public class PersistentPreferences {
	private final Properties values = new Properties();

	public PersistentPreferences(File file) {
		if (file != null && file.isFile()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				values.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				close(in);
			}
		}
	}

	public synchronized String get(String key) {
		return values.getProperty(key);
	}

	public synchronized void put(String key, String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.setProperty(key, value);
		}
	}

	public synchronized void remove(String key) {
		values.remove(key);
	}

	public synchronized boolean saveSharedPreferencesToFile(File file) {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			values.store(out, null);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
