// Stand-in for the old Facebook SDK's error from a dialog that failed to load.
package com.facebook.android;

public class DialogError extends Exception {
}
