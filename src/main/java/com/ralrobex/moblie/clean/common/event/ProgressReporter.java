/*
 * Exposes report, which accepts a remaining count and keeps no state.
 */
package com.ralrobex.moblie.clean.common.event;

public class ProgressReporter {

	public final void report(int leftCount) {
	}

}
