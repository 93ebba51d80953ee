// Stand-in for the old Facebook SDK's asynchronous runner: runs a Facebook.request on a
// thread of its own and hands the answer to the listener.
package com.facebook.android;

import android.os.Bundle;

public class AsyncFacebookRunner {
	/**
	 * This has two callbacks; the SDK's listener has more, for I/O and URL errors.
	 */
	public interface RequestListener {
		void onComplete(String response, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final Bundle parameters,
			final RequestListener listener) {
		new Thread() {
			public void run() {
				try {
					listener.onComplete(facebook.request(graphPath, parameters, "GET"), null);
				} catch (FacebookError e) {
					listener.onFacebookError(e, null);
				}
			}
		}.start();
	}
}
