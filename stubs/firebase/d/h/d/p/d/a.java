// Stand-in for Firebase Dynamic Links (not served here): DynamicLinkData, the data of a received
// link (c = the deep link), parcelled as a SafeParcelable so that it can travel in an intent extra.
package d.h.d.p.d;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class a extends AbstractSafeParcelable {
    public static final Parcelable.Creator<a> CREATOR = new Parcelable.Creator<a>() {
        @Override
        public a createFromParcel(Parcel parcel) {
            return new a(parcel.readString());
        }

        @Override
        public a[] newArray(int size) {
            return new a[size];
        }
    };

    public final String c;

    public a(String deepLink) {
        this.c = deepLink;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(c);
    }
}
