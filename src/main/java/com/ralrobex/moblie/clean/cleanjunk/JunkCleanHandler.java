/*
 * Turns scan results posted as messages into entries in the junk groups of a JunkCleanActivity,
 * and refreshes that activity's totals and list. Each message code sends its JunkItem payload to a
 * fixed group index: 2 to group 0, 3 to group 1, 8 to group 2, 16 to group 3 and 7 to group 4.
 * Most codes wrap the item in a BaseJunk subtype and add it to that group, then add the item's
 * size to activity.totalSize and redraw the header. The activity is held weakly. Every handled
 * message, including unknown codes, ends with notifyDataChanged if the activity still exists.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.bean.FileEntry;
import com.ralrobex.moblie.clean.cleanjunk.model.BaseJunk;
import com.ralrobex.moblie.clean.cleanjunk.model.CacheStats;
import com.ralrobex.moblie.clean.cleanjunk.model.ClearModel;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkCategory;
import com.ralrobex.moblie.clean.cleanjunk.model.JunkItem;
import com.ralrobex.moblie.clean.cleanjunk.model.PathListJunk;
import com.ralrobex.moblie.clean.cleanjunk.model.SimpleJunk;

import java.lang.ref.WeakReference;

class JunkCleanHandler extends Handler {

	private static final String TAG = JunkCleanHandler.class.getSimpleName();
	/**
	 * A weak reference lets the activity be collected while messages are still queued. Once the
	 * activity is gone, each later message returns without doing anything.
	 */
	private WeakReference<JunkCleanActivity> activityRef;

	JunkCleanHandler(JunkCleanActivity activity) {
		activityRef = new WeakReference<JunkCleanActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		boolean isChecked = true;
		JunkCleanActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}

		// isChecked is reset to true in each branch before the matching check table is searched,
		// so no earlier message leaves its value behind.
		switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					long totalSize = (Long) msg.obj;
					if (totalSize >= 52428800) {
						if (totalSize < 104857600) {

						} else if (totalSize == 104857600) {

						} else {

						}
					}

					// For code 1 the payload only decides whether a refresh happens; the activity
					// works out the text itself.
					activity.updateTotalSizeText();
				}
				break;

			case 2:
				if (msg.obj != null) {
					JunkItem junkI = (JunkItem) msg.obj;
					// Unchecked items are dropped and add nothing to totalSize.
					if (junkI.checked) {
						if (junkI.type == 2) {
							BaseJunk junk = new SimpleJunk();
							isChecked = true;
							// An item whose label matches any table entry is added unselected; a
							// null label matches nothing.
							for (String item : JunkCleanActivity.sJunkCleanCheckTableType0) {
								if (item.equals(junkI.label)) {

									isChecked = false;
								}
							}

							junk.setData(junkI);
							junk.setSelected(isChecked);

							if (activity.junkGroups != null && activity.junkGroups.size() > 0) {
								// Category 1 and 7 items are renamed to the system-cache string
								// and put first in group 0.
								if (junkI.category == 1 || junkI.category == 7) {

									junkI.name = activity.getString(R.string.system_cache);
									junkI.label = activity.getString(R.string.system_cache);
									((JunkCategory) activity.junkGroups.get(0)).addChildAt(junk,
											0);
								} else {
									if (junkI.category == 41) {

										// If group 0 is empty, the item is only renamed here and
										// then appended by addChild below. Otherwise it goes in at
										// index 1 behind a leading category 1 or 7 entry, or at
										// index 0.
										if (((JunkCategory) activity.junkGroups.get(0)).getChildren().size() == 0) {
											junkI.name = activity
													.getString(R.string.customscan_title);
											junkI.label = activity
													.getString(R.string.customscan_title);
										} else if (((JunkItem) ((BaseJunk) ((JunkCategory) activity.junkGroups.get(0)).getChildren().get(0)).getData()).category == 7
												|| ((JunkItem) ((BaseJunk) ((JunkCategory) activity.junkGroups.get(0)).getChildren().get(0)).getData()).category == 1) {
											junkI.name = activity
													.getString(R.string.customscan_title);
											junkI.label = activity
													.getString(R.string.customscan_title);

											((JunkCategory) activity.junkGroups.get(0)).addChildAt(
													junk, 1);
										} else {
											junkI.name = activity
													.getString(R.string.customscan_title);
											junkI.label = activity
													.getString(R.string.customscan_title);

											((JunkCategory) activity.junkGroups.get(0)).addChildAt(
													junk, 0);
										}

									}

									((JunkCategory) activity.junkGroups.get(0)).addChild(junk);
								}
							}
						} else {
							// Items of other types become ClearModels. For category 1, each
							// FileEntry becomes one content entry, and the label is replaced
							// before the check-table lookup, so the lookup uses the new label.
							ClearModel clearModel = new ClearModel();
							if(junkI.category == 1){
								junkI.label = activity.getString(R.string.system_cache);
								junkI.name =  activity.getString(R.string.system_cache);
								for(FileEntry entry:junkI.entries){
									clearModel.addContent(JunkCleanActivity.toExpandableContent(entry));
								}
							}
							isChecked = true;
							for (String item : JunkCleanActivity.sJunkCleanCheckTableType0) {
								if (item.equals(junkI.label)) {
									isChecked = false;
								}
							}
							clearModel.setData(junkI);
							clearModel.setSelected(isChecked);

							// addClearModel decides whether the model is added, merged into an
							// existing one or dropped.
							if (activity.junkGroups != null && activity.junkGroups.size() > 0) {
								((JunkCategory) activity.junkGroups.get(0)).addClearModel(clearModel);
							}
						}

						// totalSize grows by the item's full size whatever the group did with it,
						// so the header is the sum of every checked item reported under this code.
						activity.totalSize += junkI.size;
						activity.setHeadSize(activity.totalSize);
					}
				}
				break;

			case 3:
				if (msg.obj != null) {
					JunkItem junkI = (JunkItem) msg.obj;
					if (junkI.checked) {
						BaseJunk junk = new SimpleJunk();
						junk.setData(junkI);
						junk.setSelected(true);

						// Code 3 items are always selected, and they are counted only when group 1
						// exists.
						if (activity.junkGroups != null && activity.junkGroups.size() > 1) {
							((JunkCategory) activity.junkGroups.get(1)).addChild(junk);
							activity.totalSize += junkI.size;
							activity.setHeadSize(activity.totalSize);
						}
					}
				}
				break;
			case 16:
				if (msg.obj != null) {
					JunkItem junkI = (JunkItem) msg.obj;

					Log.i(TAG, "EVENT CJ10 CASE 16] add 3 " + msg.obj.toString());

					if (junkI.checked) {
						isChecked = true;
						// Code 16 uses the second check table and stops at the first label match.
						for (String item : JunkCleanActivity.sJunkCleanCheckTableType2) {
							if (item.equals(junkI.label)) {

								isChecked = false;
								break;
							}
						}
						// Only type 2 items are added or counted for code 16.
						if (junkI.type == 2) {
							BaseJunk junk = new SimpleJunk();
							junk.setData(junkI);
							junk.setSelected(isChecked);

							if (activity.junkGroups != null && activity.junkGroups.size() > 0) {

								((JunkCategory) activity.junkGroups.get(3))
										.addChild(junk);

								Log.i(TAG, "EVENT CJ10 CASE 16] add SUCCESS ");
							}

							activity.totalSize += junkI.size;
							activity.setHeadSize(activity.totalSize);
						}
					}
				}
				break;
			case 7:
				if (msg.obj != null) {
					JunkItem junkI = (JunkItem) msg.obj;
					// Items without a name are ignored, because merging in this branch compares
					// names.
					if (junkI.name != null && junkI.checked) {
						BaseJunk junk = new SimpleJunk();
						junk.setData(junkI);
						junk.setSelected(true);

						if (activity.junkGroups != null && activity.junkGroups.size() > 4) {
							// merge into existing entries with the same name
							boolean merged = false;
							// The new size goes to every child with the same name, since the loop
							// does not stop at the first match. For example, a child "A" of size
							// 30 and a new "A" of size 20 leave the child at 50, group 4's
							// totalBytes 20 higher, and the new junk not added.
							for (BaseJunk child : ((JunkCategory) activity.junkGroups.get(4)).children) {
								if (((JunkItem) child.getData()).name != null
										&& ((JunkItem) child.getData()).name.equals(junkI.name)) {
									((JunkItem) child.getData()).size += junkI.size;
									merged = true;
								}
							}
							// An item that is not merged and is top-level goes in at index 0
							// through addChildAt, which does no duplicate check.
							if (merged) {
								((CacheStats) ((JunkCategory) activity.junkGroups.get(4)).getData()).totalBytes += junkI.size;
							} else if (((JunkItem) junk.getData()).isTopLevel) {
								((JunkCategory) activity.junkGroups.get(4)).addChildAt(junk, 0);
							} else {
								((JunkCategory) activity.junkGroups.get(4)).addChild(junk);
							}
							activity.totalSize += junkI.size;
							activity.setHeadSize(activity.totalSize);
						}
					}
				}
				break;
			case 8:
				if (msg.obj != null) {
					JunkItem junkI = (JunkItem) msg.obj;
					// Code 8 does not look at the checked flag. The PathListJunk starts with the
					// item's own path, so JunkCategory.addChild can merge later paths that carry
					// the same label into it.
					PathListJunk junk = new PathListJunk();
					isChecked = true;
					for (String item : JunkCleanActivity.sJunkCleanCheckTableType1) {
						if (item.equals(junkI.label)) {

							isChecked = false;
							break;
						}
					}
					junk.setData(junkI);
					junk.setSelected(isChecked);
					junk.getPaths().add(junkI.absolutePath);

					if (activity.junkGroups != null && activity.junkGroups.size() > 2) {
						((JunkCategory) activity.junkGroups.get(2)).addChild(junk);
						activity.totalSize += junkI.size;
						activity.setHeadSize(activity.totalSize);
					}
				}
				break;

			// Code 5 changes nothing but still reaches notifyDataChanged below.
			case 5:
				break;

			case 6:
				activity.onScanFinished();
				break;

			default:
				break;
		}
		// The reference is read again rather than reusing the local, so the refresh only runs
		// while the activity is still reachable.
		activity = activityRef.get();
		if (activity != null) {
			activity.notifyDataChanged();
		}
		super.handleMessage(msg);
	}

}
