/*
 * Carries one int index given at construction and returned by getIndex.
 */
package com.ralrobex.moblie.clean.common.event;

public class IndexHolder {
	int index;

	public IndexHolder(int index) {
		this.index = index;
	}

	public final int getIndex() {
		return index;
	}
}
