/*
 * Declares a getState method returning an int; the class holds no fields.
 */
package com.ralrobex.moblie.clean.common.event;

public class ServiceStub {

	public final int getState() {
		throw null;
	}

}
