/*
 * One path entry shown under a ClearModel. Folder entries group several paths by key in subPaths,
 * which stays null until initSubPaths.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpandableContent implements Serializable {

	public boolean isFolder = false;
	public String key = "";
	public List subPaths = null;
	public long size;
	public String path;

	/**
	 * Replaces subPaths with a new empty list, dropping any paths it held before.
	 */
	public final void initSubPaths() {
		subPaths = new ArrayList();
	}
}
