package com.solletia.reader.activity.file.reader;

/** Told when the user starts reading from the built-in reader. */
public interface StartReadCallback {
	void onStartRead();
}
