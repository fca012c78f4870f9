/*
 * Holds one int; the field is package-private, so this package can change it.
 */
package com.ralrobex.moblie.clean.common.event;

public class StateHolder {
	/**
	 * The state passed here is what getState returns.
	 */
	public StateHolder(int state) {
		this.state = state;
	}

	int state;

	public int getState() {
		return state;
	}
}
