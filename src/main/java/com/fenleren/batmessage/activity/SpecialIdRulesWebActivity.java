package com.fenleren.batmessage.activity;

import com.fenleren.batmessage.R;

/**
 * The rules of the special (pretty) Bat IDs, opened from GoodIdActivity with the rules page in the
 * "url" extra.
 */
public class SpecialIdRulesWebActivity extends ShowWebActivity {

    @Override
    protected String pageTitle() {
        return getString(R.string.special_id_rules_title);
    }
}
