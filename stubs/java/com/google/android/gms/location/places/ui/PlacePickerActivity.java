// Stand-in for the Play services place picker screen (a map service this build does not have).
// Declare it in the app's manifest: <activity android:name="com.google.android.gms.location.places.ui.PlacePickerActivity" />
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.os.Bundle;

/** Opens and closes at once with RESULT_CANCELED: no place is picked. */
public class PlacePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
