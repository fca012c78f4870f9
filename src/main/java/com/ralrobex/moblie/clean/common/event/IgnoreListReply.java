/*
 * Event type for replies in one of two modes, numbered by the static fields.
 */
package com.ralrobex.moblie.clean.common.event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IgnoreListReply {
	/**
	 * These are the same numbers, 1 and 2, that IgnoreListRequest declares.
	 */
	public static int modeFirst = 1;
	public static int modeSecond = 2;

	/**
	 * No field is set from the arguments, so instances carry only their type.
	 */
	public IgnoreListReply (List ls, Set<String> set, List fileEntries, int mode) {

		List<String> names = new ArrayList<String>();
		List<String> cnames = new ArrayList<String>();
		Set<String> keywords = new HashSet<String>();

	}

}
