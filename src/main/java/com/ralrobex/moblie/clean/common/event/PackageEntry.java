package com.ralrobex.moblie.clean.common.event;

public class PackageEntry {
	private String name = "";

	public PackageEntry(String name) {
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
