// Stand-in for Google Play services' Api (com.google.android.gms.common.api): Play services come
// with the Play services app on a device, which can't be had here. It only names an API a
// GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
