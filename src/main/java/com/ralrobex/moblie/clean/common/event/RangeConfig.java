package com.ralrobex.moblie.clean.common.event;

public class RangeConfig {

	/**
	 * sid and pid are not stored, so instances carry only their type.
	 */
	public RangeConfig(int sid, int pid) {
	}

}
