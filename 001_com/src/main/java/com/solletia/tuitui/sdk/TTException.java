/*
 * Unchecked exception for SDK errors, so callers need not declare it.
 */
package com.solletia.tuitui.sdk;

public class TTException extends RuntimeException {

	private static final long serialVersionUID = 6075786744047250716L;

	public TTException() {
		super();
	}

	public TTException(String message) {
		super(message);
	}

}
