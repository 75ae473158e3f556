/*
 * The same quote row as Package2113 under its own type; it adds no fields or behaviour.
 */
package com.cynono.android.network.bean;

public class Package2114 extends Package2113 {

	public Package2114() {

		super();
	}

}
