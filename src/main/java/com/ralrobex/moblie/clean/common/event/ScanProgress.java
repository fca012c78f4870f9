/*
 * Event type with a two-int constructor and no other members.
 */
package com.ralrobex.moblie.clean.common.event;

public class ScanProgress {

	/**
	 * progress and total are not stored, so instances carry only their type.
	 */
	public ScanProgress(int progress, int total) {
	}

}
