package com.zalratec.epubreader.utils.http;

/**
 * The last request gave no response to read.
 */
public class ErrorResponseException extends Exception {
	public ErrorResponseException(String message) {
		super(message);
	}
}
