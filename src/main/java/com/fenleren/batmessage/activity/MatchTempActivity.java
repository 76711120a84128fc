/*
 * Hosts a single MatchFragment, which each onCreate adds to the fragment_container view and
 * commits without a back-stack entry.
 */
package com.fenleren.batmessage.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.fragment.MatchFragment;

public class MatchTempActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_temp);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new MatchFragment())
                .commit();
    }
}
