/*
 * Wraps one String name given at construction; null is kept as is.
 */
package com.ralrobex.moblie.clean.common.event;

public final class NameHolder {

	public NameHolder(String name) {
		this.name = name;
	}

	private String name;

	public final String getName() {
		return name;
	}
}
