// Stand-in for Firebase Dynamic Links (not served here): DynamicLinkData, the data of a received
// link (its deep link), parcelled as a SafeParcelable so that it can travel in an intent extra.
package com.google.firebase.dynamiclinks.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class DynamicLinkData extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DynamicLinkData> CREATOR = new Parcelable.Creator<DynamicLinkData>() {
        @Override
        public DynamicLinkData createFromParcel(Parcel parcel) {
            return new DynamicLinkData(parcel.readString());
        }

        @Override
        public DynamicLinkData[] newArray(int size) {
            return new DynamicLinkData[size];
        }
    };

    public final String deepLink;

    public DynamicLinkData(String deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the deep link is written, unlike the real class's SafeParcelable fields, so parcels
        // differ.
        parcel.writeString(deepLink);
    }
}
