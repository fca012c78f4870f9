package com.ralrobex.moblie.clean.common.event;

public class CountHolder {
	/**
	 * The count passed here is what getIndex returns.
	 */
	public CountHolder(int count) {
		index = count;
	}

	int index;

	public int getIndex() {
		return index;
	}
}
