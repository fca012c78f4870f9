/*
 * Event carrying one string given at construction, with no setter to change it.
 */
package com.ralrobex.moblie.clean.common.event;

/**
 * The "" default is overwritten by the constructor, so getText returns null if null was passed.
 */
public class PackageDeselectedEvent {

	private String text = "";

	public PackageDeselectedEvent(String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}

}
