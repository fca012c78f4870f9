/*
 * Carries either a count or a copied list of file entries or names, with mode recording which;
 * label and enabled keep their defaults since nothing sets them.
 */
package com.ralrobex.moblie.clean.common.event;

import com.ralrobex.moblie.clean.bean.FileEntry;

import java.util.ArrayList;
import java.util.List;

public class CleanRequest {

	private int count = 0;
	private String label = "";
	private boolean enabled = false;
	public final int getMode() {
		return mode;
	}
	/**
	 * Package-private, so code in this package can change it after construction.
	 */
	int mode = 0;
	public final int getCount() {
		return count;

	}

	public final String getLabel() {
		return label;
	}

	public final List<FileEntry> getItems() {
		return items;
	}

	public final List<String> getNames() {
		return names;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	List<FileEntry> items;
	List<String> names;
	/**
	 * Type 1 copies the list as file entries and type 3 as names; any other type leaves both lists
	 * null while mode still records it.
	 */
	public CleanRequest(List list, int type) {

		if (type == 1) {
			// Because of the copy, later changes to the caller's list do not reach the request.
			items = new ArrayList<FileEntry>(list);
		} else if (type == 3) {
			names =  new ArrayList<String>(list);
		}


		mode = type;
	}
	/**
	 * Count-only request: items and names stay null, label stays "" and enabled stays false.
	 */
	public CleanRequest(int count, int type) {
		this.count = count;
		mode = type;
	}


}
