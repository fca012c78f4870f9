/*
 * Carries one scanned junk entry: its sizes, paths, labels, category and package names. Groups and
 * the handler read, rename and grow it as entries merge.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.ralrobex.moblie.clean.bean.FileEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JunkItem implements Serializable {
	public int dataType;
	public Bitmap thumbnail;
	public long size;
	public String name;
	public Drawable icon;
	public boolean checked;
	public String path;//具体路径
	public String absolutePath;//具体路径
	public String label;
	public int category =0;
	public Set packageNames;
	public int state;
	public int type = 1;
	public String key = "";
	public Set pathSet;
	public List contents;
	public boolean isTopLevel = false;
	public boolean folder = false;
	//系统缓存使用
	public List<FileEntry> entries;

	/**
	 * The first argument goes into dataType, not type, so type keeps its default of 1. contents
	 * starts with one entry whose path is absolutePath.
	 */
	public JunkItem(int type, Bitmap thumbnail, long size, String name, int category, boolean checked, String path, String label, String absolutePath, Bitmap icon) {
		this.dataType = type;
		this.thumbnail = thumbnail;
		this.size = size;
		this.name = name;
		this.checked = checked;
		this.path = path;
		this.label = label;
		this.state = 0;
		this.absolutePath = absolutePath;
		this.contents = new ArrayList();
		ExpandableContent content = new ExpandableContent();
		content.path = this.absolutePath;
		this.contents.add(content);
	}

	/**
	 * This item's name must be non-null; the other's may be null and simply does not match.
	 */
	public final boolean isSameName(JunkItem junkI) {
		return name.equals(junkI.name);
	}

	@Override
	public String toString() {
		return "JunkItem [mName=" + name + ", mName2=" + label + ", mPath=" + path + ", mAbsPath=" + absolutePath + ", dataType=" + dataType + ", mSize=" + size + "]";
	}

	public Set cacheKeys;
	public Set extraPaths;
	public Set ignoredPaths;

}
