/*
 * Holds one app's lock state; it can be stored with LitePal and written to a Parcel. The public
 * constructor sets the package name and the selected and locked flags. ApplicationInfo, the system
 * flag and the type are filled in later by setters. The Parcel constructor rebuilds all nine
 * fields.
 */
package com.ralrobex.moblie.clean.applock;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class CommLockInfo extends org.litepal.crud.LitePalSupport implements Parcelable {
	/**
	 * Not set by the public constructor; null until setApplicationInfo is called.
	 */
	private  ApplicationInfo applicationInfo;
	private long timeStamp;
	private String packageName;
	private String remark;
	private boolean selected;
	private boolean locked;
	private boolean system;
	private boolean hidden;
	private String appType;

	public CommLockInfo(String packageName, boolean selected, boolean locked) {
		this.packageName = packageName;
		this.selected = selected;
		this.locked = locked;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public boolean isSystem() {
		return system;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public boolean isSelected() {
		return selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor exactly; adding
		// or reordering a field shifts every later read.
		dest.writeLong(this.timeStamp);
		dest.writeString(this.packageName);
		dest.writeString(this.remark);
		// Booleans are written as one byte, 1 or 0, and read back as true for any non-zero byte.
		dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
		dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.applicationInfo, flags);
		dest.writeByte(this.system ? (byte) 1 : (byte) 0);
		dest.writeString(this.appType);
		dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
	}

	public void setApplicationInfo(ApplicationInfo packageObj) {
		this.applicationInfo = packageObj;
	}

	protected CommLockInfo(Parcel in) {
		this.timeStamp = in.readLong();
		this.packageName = in.readString();
		this.remark = in.readString();
		this.selected = in.readByte() != 0;
		this.locked = in.readByte() != 0;
		// The ApplicationInfo class loader is needed to rebuild the nested parcelable; a null
		// written above reads back as null.
		this.applicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
		this.system = in.readByte() != 0;
		this.appType = in.readString();
		this.hidden = in.readByte() != 0;
	}

	/**
	 * Android finds this field by the name CREATOR when it rebuilds the object from a Parcel.
	 */
	public static final Parcelable.Creator<CommLockInfo> CREATOR = new Parcelable.Creator<CommLockInfo>() {
		@Override
		public CommLockInfo createFromParcel(Parcel source) {
			return new CommLockInfo(source);
		}

		@Override
		public CommLockInfo[] newArray(int size) {
			return new CommLockInfo[size];
		}
	};

}
