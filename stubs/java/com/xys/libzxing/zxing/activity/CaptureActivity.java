// Stand-in for the app's libzxing module (com.xys.libzxing.zxing.activity.CaptureActivity), which is not
// published. The scanner needs a camera device this build does not have.
// Declare it in the app's manifest: <activity android:name="com.xys.libzxing.zxing.activity.CaptureActivity" />
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The QR scanner screen. A scan would return RESULT_OK with the decoded text in the extra "result"; without
 * a camera nothing is scanned, so it closes at once with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    /** Extra of the result intent holding the decoded text. */
    public static final String EXTRA_RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
