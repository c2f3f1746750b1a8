/*
 * Carries an account name, scope list, version, client type and package name as a fixed value that
 * can be sent through an Android Parcel, with writeToParcel passing the work to a's static method.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class ClientSettings$ParcelableClientSettings implements SafeParcelable {

    public static final a CREATOR = new a();
    private final String accountName;
    private final List<String> scopes;
    private final int version;
    private final int clientType;
    private final String packageName;

    ClientSettings$ParcelableClientSettings(int version, String accountName, List<String> scopes, int clientType, String packageName) {
        this.scopes = new ArrayList();
        this.version = version;
        this.accountName = accountName;
        // Copies the caller's scopes into this object's own list, so later changes to that list do
        // not reach it; a null list throws here.
        this.scopes.addAll(scopes);
        this.clientType = clientType;
        this.packageName = packageName;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public int getClientType() {
        return this.clientType;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public List<String> getScopes() {
        // Returns a fresh copy each call, so callers cannot change the stored scopes.
        return new ArrayList(this.scopes);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public int getVersion() {
        return this.version;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        a.a(this, out, flags);
    }
}
