/*
 * Holds a Status and a list of hr results with a version code, as a SafeParcelable whose
 * writeToParcel hands the object, parcel and flags to the static nf.a.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class hl$b implements SafeParcelable {
    public static final nf c;
    public Status a;
    public List<hr> b;
    final int d;

    hl$b(final int versionCode, final Status status, final List<hr> results) {
        this.d = versionCode;
        this.a = status;
        this.b = results;
    }

    public hl$b() {
        // The no-argument constructor fixes the version code at 1 and leaves the status and
        // results null.
        this.d = 1;
    }

    @Override
    public int describeContents() {
        nf creator = hl$b.c;
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        nf creator = hl$b.c;
        nf.a(this, parcel, n);
    }

    static {
        c = new nf();
    }
}
