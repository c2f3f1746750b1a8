/*
 * Holds a version code, two strings, a count and a string list as a parcelable value whose fields
 * are fixed at construction; getters expose them and parcel writing is passed to ps.a.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class jg$a implements SafeParcelable {
    public static final ps a = new ps();
    private final String f;
    private final int e;
    private final List<String> d = new ArrayList();
    private final String c;
    private final int b;

    jg$a(int versionCode, String title, List<String> values, int count, String description) {
        this.b = versionCode;
        this.c = title;
        // Copies the elements into this object's own list, so later changes to the caller's list
        // do not show here; a null list throws.
        this.d.addAll(values);
        this.e = count;
        this.f = description;
    }

    public String a() {
        return c;
    }

    public int b() {
        return e;
    }

    public String c() {
        return f;
    }

    // Returns a defensive copy of the stored list.
    public List<String> d() {
        return new ArrayList(d);
    }

    @Override
    public int describeContents() {
        // Zero means the written contents hold no file descriptors.
        return 0;
    }

    public int e() {
        return b;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ps.a(this, parcel, flags);
    }
}
