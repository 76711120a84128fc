/*
 * Butter Knife binding for AddFriendsModeActivity. The constructor assigns the four setting
 * switches and the title bar from the source view and attaches no click listeners. unbind nulls
 * those five fields and the target reference, so a second call throws.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemTwo;

public class AddFriendsModeActivity_ViewBinding implements Unbinder {

    private AddFriendsModeActivity target;

    public AddFriendsModeActivity_ViewBinding(AddFriendsModeActivity target) {
        // Uses the decor view as the lookup root, so the layout must already be set or the
        // required-view lookups throw.
        this(target,target.getWindow().getDecorView());
    }

    public AddFriendsModeActivity_ViewBinding(AddFriendsModeActivity target, View source){
        this.target = target;
        target.mPhoneSwitch = Utils.findRequiredViewAsType(source, R.id.PhoneSwitch, "field 'mPhoneSwitch'", SettingItemTwo.class);
        target.batIdSw = Utils.findRequiredViewAsType(source, R.id.batIdSw, "field 'batIdSw'", SettingItemTwo.class);
        target.pinCode = Utils.findRequiredViewAsType(source, R.id.pinCode, "field 'pinCode'", SettingItemTwo.class);
        target.emailCpde = Utils.findRequiredViewAsType(source, R.id.email_code, "field 'emailCpde'", SettingItemTwo.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    }


    @Override
    public void unbind() {
        AddFriendsModeActivity target = this.target;
        // The target is nulled below, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhoneSwitch = null;
        target.batIdSw = null;
        target.pinCode = null;
        target.emailCpde = null;
        target.titleBar = null;
    }
}
