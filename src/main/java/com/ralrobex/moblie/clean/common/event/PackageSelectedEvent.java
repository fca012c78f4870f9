/*
 * Event carrying one string name, read through getName, plus a priority.
 */
package com.ralrobex.moblie.clean.common.event;

public class PackageSelectedEvent {
	private String name = "";

	public PackageSelectedEvent(String name) {
		this.name = name;
	}

	/**
	 * Public and mutable, starting at 0, while name is fixed at construction.
	 */
	public int priority = 0;

	public String getName() {
		return name;
	}
}
