package com.fenleren.batmessage.map.googlemap;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.view.CustomTitleBar;

/**
 * Shows a location received in a chat (extras "latitude", "longitude" as text and "title").
 * The build has no map service, so the screen shows the place's name and coordinates as text and
 * hands the point to a map app of the device ("geo:" link) on request. It returns nothing.
 */
public class MapsActivity extends MvpActivity {
    private static final String TAG = "MapsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        String latitude = getIntent().getStringExtra("latitude");
        String longitude = getIntent().getStringExtra("longitude");
        String title = getIntent().getStringExtra("title");
        LogUtil.d(TAG, "onCreate::latitude is: " + latitude + " and longitude is: " + longitude);

        CustomTitleBar titleBar = findViewById(R.id.maps_title);
        titleBar.setTitle(getString(R.string.maps_title));
        titleBar.setOnTitleBarListener(location -> {
            if (location == CustomTitleBar.TitleBar.LEFT_IMG || location == CustomTitleBar.TitleBar.LEFT_TXT) {
                AppManager.getAppManager().finishActivity(this);
            }
        });
        ((TextView) findViewById(R.id.maps_place)).setText(title == null ? "" : title);
        boolean hasPoint = !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude);
        ((TextView) findViewById(R.id.maps_coordinates)).setText(hasPoint
                ? getString(R.string.maps_coordinates, latitude, longitude) : "");
        findViewById(R.id.maps_open).setEnabled(hasPoint);
        findViewById(R.id.maps_open).setOnClickListener(v -> {
            String label = title == null ? "" : "(" + Uri.encode(title) + ")";
            Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + label);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                toastShow(getString(R.string.maps_no_app));
            }
        });
    }
}
