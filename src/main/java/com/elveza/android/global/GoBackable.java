/*
 * One-method contract: implementers supply setGoBack, taking and returning nothing.
 */
package com.elveza.android.global;

public interface GoBackable {
	public void setGoBack();
}
