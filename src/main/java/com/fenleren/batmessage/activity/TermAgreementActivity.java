package com.fenleren.batmessage.activity;

import com.fenleren.batmessage.R;

/**
 * The terms shown from the login chooser: the "type" extra 0 gives the terms of service, 1 the
 * privacy policy. The addresses are the strings term_agreement_service_url and
 * term_agreement_privacy_url.
 */
public class TermAgreementActivity extends ShowWebActivity {

    private boolean isPrivacy() {
        return getIntent().getIntExtra("type", 0) == 1;
    }

    @Override
    protected String pageUrl() {
        return getString(isPrivacy() ? R.string.term_agreement_privacy_url : R.string.term_agreement_service_url);
    }

    @Override
    protected String pageTitle() {
        return getString(isPrivacy() ? R.string.term_agreement_privacy_title : R.string.term_agreement_service_title);
    }
}
