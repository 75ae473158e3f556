/*
 * Callback interface whose single method receives each new line as a String.
 */
package com.cynono.android.feedback;

public interface LogcatObserver {
	public void handleNewLine(String after);
}
