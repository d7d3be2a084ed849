package com.zalratec.epubreader.cm.utils;

/**
 * Told when an SMS that SMS sent has gone out (0) or failed (any other code).
 */
public interface SMSInterface {
	void SMSDidFinished(int resultCode);
}
