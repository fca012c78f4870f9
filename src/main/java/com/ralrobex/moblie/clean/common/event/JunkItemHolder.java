/*
 * Wraps one JunkItem; field initializers run before the constructor body, so the null default
 * never overwrites it.
 */
package com.ralrobex.moblie.clean.common.event;

import com.ralrobex.moblie.clean.cleanjunk.model.JunkItem;

public final class JunkItemHolder {

	public JunkItemHolder(JunkItem item) {
		this.item = item;
	}

	private JunkItem item = null;

	public final JunkItem getItem() {
		return item;
	}
}
