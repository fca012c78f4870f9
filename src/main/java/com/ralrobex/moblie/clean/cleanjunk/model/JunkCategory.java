/*
 * A group of junk entries whose data must be a CacheStats, set before any add or clear call. The
 * add methods merge duplicates into existing children and keep CacheStats.totalBytes in step with
 * what is added. getTotalSize and getCheckedSize recompute sums from the children's JunkItem
 * sizes.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public final class JunkCategory extends ContainerJunk {


	/**
	 * Sums the sizes of children whose selected flag is set; each child's data must be a JunkItem.
	 */
	public final long getCheckedSize() {
		long j = 0;
		Iterator it = children.iterator();
		while (it.hasNext()) {
			BaseJunk junk = (BaseJunk) it.next();
			if (junk.selected) {
				j += ((JunkItem) junk.getData()).size;
			}
		}
		return j;
	}

	/**
	 * How a duplicate is found depends on the new item's dataType, then its name, then its label.
	 * A duplicate is either skipped or merged into the existing child instead of being appended.
	 */
	@Override
	public final void addChild(BaseJunk junk) {
		boolean isContained = false;
		Iterator it = children.iterator();
		while (it.hasNext()) {
			BaseJunk child = (BaseJunk) it.next();
			// dataType 1: the same non-empty absolutePath counts as a duplicate and changes
			// nothing.
			if (((JunkItem) junk.getData()).dataType == 1) {
				if (!TextUtils.isEmpty(((JunkItem) child.getData()).absolutePath)
						&& !TextUtils.isEmpty(((JunkItem) junk.getData()).absolutePath)
						&& ((JunkItem) child.getData()).absolutePath.equals(((JunkItem) junk.getData()).absolutePath)) {
					isContained = true;
					break;
				}
			} else if (((JunkItem) junk.getData()).dataType == 5) {
				// dataType 5 with the same label merges into that child, which must be a
				// PathListJunk. A new path adds to the child's size and totalBytes, and a known
				// path adds nothing. For example, a child "L" of size 40 with paths [/x] gets /y
				// of size 10 and becomes size 50 with [/x, /y].
				if (!TextUtils.isEmpty(((JunkItem) junk.getData()).absolutePath)
						&& ((JunkItem) junk.getData()).label != null
						&& ((JunkItem) child.getData()).label != null
						&& ((JunkItem) child.getData()).label.equals(((JunkItem) junk.getData()).label)) {
					isContained = true;
					PathListJunk pathListJunk = (PathListJunk) child;
					List paths = pathListJunk.getPaths();
					if (!paths.contains(((JunkItem) junk.getData()).absolutePath)) {
						((JunkItem) pathListJunk.getData()).size += ((JunkItem) junk.getData()).size;
						((CacheStats) getData()).totalBytes += ((JunkItem) junk.getData()).size;
						paths.add(((JunkItem) junk.getData()).absolutePath);
					}
					break;
				}
			} else if (((JunkItem) junk.getData()).name != null) { //存在name
				// The same name counts as a duplicate; the size is not added anywhere.
				if (((JunkItem) junk.getData()).name.equals(((JunkItem) child.getData()).name)) {//存在name
					isContained = true;
					break;
				}
			} else if (((JunkItem) junk.getData()).label == null
					|| !((JunkItem) junk.getData()).label.equals(((JunkItem) child.getData()).label)) { //不存在name,label为空或不同
				// With no name and a missing or different label, the scan moves on to the next
				// child.
				continue;
			} else if (((JunkItem) child.getData()).category != 4
					|| ((JunkItem) junk.getData()).packageNames == null
					|| ((JunkItem) child.getData()).packageNames.containsAll(((JunkItem) junk.getData()).packageNames)) {//不存在name,label相等,无需合并packages
				// The same label is a duplicate unless the child is category 4 and lacks some of
				// the new packages. In that case the packages are added to the child, and the size
				// is added to the child and totalBytes.
				isContained = true;
				break;
			} else {
				((JunkItem) child.getData()).packageNames.addAll(((JunkItem) junk.getData()).packageNames);
				((CacheStats) getData()).totalBytes += ((JunkItem) junk.getData()).size;
				((JunkItem) child.getData()).size += ((JunkItem) junk.getData()).size;
				isContained = true;
				break;
			}
		}

		// Only a genuinely new entry adds its size to totalBytes here.
		if (!isContained) {
			((CacheStats) getData()).totalBytes += ((JunkItem) junk.getData()).size;
			super.addChild(junk);
		}
	}

	@Override
	public final void clearChildren() {
		((CacheStats) getData()).totalBytes = 0;
		((CacheStats) getData()).extraBytes = 0;
		super.clearChildren();
	}

	/**
	 * Rebuilds the selected list from the children, for children added or replaced without
	 * addChild.
	 */
	public final void refresh() {
		if (selected2) {
			selectedChildren.clear();
			selectedChildren.addAll(children);
		}
	}

	/**
	 * Readies a new group the same way refresh does.
	 */
	public final void setup() {
		refresh();
	}

	/**
	 * Sums every child's size, selected or not.
	 */
	public final long getTotalSize() {
		long j = 0;
		Iterator it = children.iterator();
		while (it.hasNext()) {
			j += ((JunkItem) ((BaseJunk) it.next()).getData()).size;
		}
		return j;
	}

	/**
	 * Unlike addChild, this does no duplicate check and always counts the size.
	 */
	@Override
	public final void addChildAt(BaseJunk junk, int i) {
		((CacheStats) getData()).totalBytes += ((JunkItem) junk.getData()).size;
		super.addChildAt(junk, i);
	}


	/**
	 * A category 1 model goes in at index 0 only if the first child is not already category 1.
	 * Otherwise it is dropped and not counted.
	 */
	public final void addClearModel(ClearModel passiveModel) {
		 JunkItem passiveItem = (JunkItem) passiveModel.getData();
		if (((JunkItem) passiveModel.getData()).category == 1) {
			if (children.size() <= 0 || ((JunkItem) children.get(0).getData()).category != 1) {
				((CacheStats) getData()).totalBytes += passiveItem.size;
				super.addChildAt(passiveModel, 0);
			}
		} else {
			// Other categories are reduced to one ExpandableContent built from the item and merged
			// into any ClearModel child with the same name. isSameName needs that child's name to
			// be non-null.
			ExpandableContent active = new ExpandableContent();
			Bitmap junkIcon =passiveItem.thumbnail;
			active.size = passiveItem.size;
			boolean isChecked = passiveItem.checked;
			active.isFolder = passiveItem.folder;
			if (active.isFolder) {
				active.initSubPaths();
				active.key = passiveItem.key;
			}
			String junkName = TextUtils.isEmpty(passiveItem.path) ? passiveItem.label : passiveItem.path;


			active.path = passiveItem.absolutePath;

			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof ClearModel) {
					ClearModel activeModel = (ClearModel) children.get(i);
					JunkItem activeItem = (JunkItem) activeModel.getData();

					if(activeItem.isSameName(passiveItem)) {


						for (ExpandableContent ic : (List<ExpandableContent>) activeModel.getItems()) {
							if (active.isFolder) {
								// For a folder, the new path is recorded once under the content
								// with the same key, and the content, model and group sizes all
								// grow; a path that content already records adds nothing.
								if (!TextUtils.isEmpty(ic.path) && !TextUtils.isEmpty(active.path) && !TextUtils.isEmpty(active.key) && !TextUtils.isEmpty(ic.key) && active.key.equals(ic.key) && ic.subPaths != null) {
									// For example, content with key "k", paths [/a] and size 5
									// receives /b of size 10. It becomes [/a, /b] with size 15,
									// and the model and group totals each rise by 10.
									if (!ic.subPaths.contains(active.path)) {
										ic.subPaths.add(active.path);
										((CacheStats) getData()).totalBytes += passiveItem.size;
										ic.size += passiveItem.size;
										activeItem.size += passiveItem.size;
									}
									// Matching is done on the first content with the same key,
									// whether or not the path was new.
									return;
								}
							} else if (!TextUtils.isEmpty(ic.path) && ic.path.equals(active.path)) {
								// A file path the model already holds adds nothing.
								return;
							}
						}
						// A folder with no matching key, or a file with a new path, becomes new
						// content in the existing model.
						if (active.isFolder) {
							// A new folder entry starts a fresh path list holding only its own
							// path.
							active.initSubPaths();
							((CacheStats) getData()).totalBytes += passiveItem.size;
							activeItem.size += passiveItem.size;
							active.subPaths.add(active.path);
							activeModel.addContent(active);
						} else if (active.path != null) {
							((CacheStats) getData()).totalBytes += passiveItem.size;
							activeItem.size += passiveItem.size;
							activeModel.addContent(active);
						}
						return;
					}
				}
			}
			// With no same-named model, the passed model becomes a new child holding this content.
			if (active.isFolder) {
				active.initSubPaths();
				active.subPaths.add(active.path);
			}
			((CacheStats) getData()).totalBytes += passiveItem.size;
			passiveModel.addContent(active);
			super.addChild(passiveModel);
		}
	}
}
