// Stand-in for Play services places (com.google.android.gms.location.places.Place), which Maven Central does
// not serve. Only the members the app calls, written from its call sites.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/** A place picked on a map: its name, address and position. */
public interface Place {
    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
