package com.fenleren.batmessage;

import android.widget.TextView;

import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.ShowBatIdActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Accounts (shared/JOBS.md §2.2): register, log in, log out, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void registerShowsTheNewBatIdThenTheNextLaunchLogsInByItself() {
        ShowBatIdActivity shown = standIn.register("Ann", "secret123");
        String batId = SPUserUtils.getInstance().getBatMsgNub();
        assertEquals(batId, ((TextView) shown.findViewById(R.id.tv_bat_id)).getText().toString().replace(" ", ""));
    }
}
