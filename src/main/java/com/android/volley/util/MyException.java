package com.android.volley.util;

/**
 * Thrown when a request can't be queued.
 */
public class MyException extends Exception {

	public MyException(String message) {
		super(message);
	}
}
