/*
 * Parcelable box for one arbitrary value: writeToParcel writes data with writeValue, and CREATOR
 * rebuilds the Sitem through the Parcel constructor, which reads the value back with readValue.
 */
package com.lanbenex.susong.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper that carries one value through an Intent or Bundle. data is written with
 * Parcel.writeValue, so it must be a type Parcel supports (for example a Map, List, String,
 * Parcelable or Serializable, with supported contents); a Map comes back as a HashMap.
 */
public class Sitem implements Parcelable {
	private Object data;

	public Sitem() {
	}

	protected Sitem(Parcel in) {
		// Uses this class's loader so that Parcelable or Serializable values of app classes can be
		// rebuilt; it must stay the only read, matching the single write.
		data = in.readValue(Sitem.class.getClassLoader());
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(data);
	}

	public static final Creator<Sitem> CREATOR = new Creator<Sitem>() {
		@Override
		public Sitem createFromParcel(Parcel in) {
			return new Sitem(in);
		}

		@Override
		public Sitem[] newArray(int size) {
			return new Sitem[size];
		}
	};
}
