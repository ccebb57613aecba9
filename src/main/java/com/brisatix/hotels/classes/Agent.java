/*
 * Abstract tab-switching hook that travels inside an Intent as a Parcelable. describeContents
 * reports no file descriptors and writeToParcel writes nothing.
 */
package com.brisatix.hotels.classes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lets a tab's activity switch the host's tabs. The host puts its Agent in the tab's intent, which
 * stays in this process, so the child gets the same object back and nothing is written to the
 * parcel.
 */
public abstract class Agent implements Parcelable {

	public abstract void setCurrentTab(int index);

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
