/*
 * Binds six views of TronActivity's layout into the activity's fields and clears those fields
 * again on unbind. The constructor looks up each view by id under a root view. `unbind` then nulls
 * every field it set and releases the activity reference.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class TronActivity_ViewBinding implements Unbinder {
    private TronActivity target;

    public TronActivity_ViewBinding(TronActivity target) {
        // Uses the window's decor view as the search root, so the activity must have set its
        // content view before this constructor runs, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public TronActivity_ViewBinding(TronActivity target, View source) {
        this.target = target;

        // Each lookup is required: if the id is missing or the view is not of the given class,
        // Butter Knife's Utils throws, and the quoted field name appears in the message.
        target.codeImage = Utils.findRequiredViewAsType(source, R.id.code_img, "field 'codeImage'", ImageView.class);
        target.coin_tv = Utils.findRequiredViewAsType(source, R.id.coin_tv, "field 'coin_tv'", TextView.class);
        target.price_tv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'price_tv'", TextView.class);
        target.moblie_contact_back = Utils.findRequiredViewAsType(source, R.id.moblie_contact_back, "field 'moblie_contact_back'", LinearLayout.class);
        target.address_tv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'address_tv'", TextView.class);
        target.copy_iv = Utils.findRequiredViewAsType(source, R.id.copy_iv, "field 'copy_iv'", ImageView.class);
    }

    @Override
    public void unbind() {
        TronActivity target = this.target;
        // `target` is nulled on the first call, so a second `unbind` lands here and throws instead
        // of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.codeImage = null;
        target.coin_tv = null;
        target.price_tv = null;
        target.moblie_contact_back = null;
        target.address_tv = null;
        target.copy_iv = null;
    }
}
