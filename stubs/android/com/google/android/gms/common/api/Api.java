// Stand-in for Google Play services' client API (Google's services can't run here): names an API a
// GoogleApiClient is built for, such as LocationServices.API.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
