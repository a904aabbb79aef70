// Stand-in for Google Play services' client API (Google's services can't run here): the type of a
// failed connection's outcome. The stand-in GoogleApiClient always connects, so none is made.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
