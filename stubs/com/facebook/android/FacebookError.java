// Stand-in for the old Facebook SDK's error from a Graph request or dialog.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
