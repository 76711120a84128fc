/*
 * Connects NotificationsActivity's annotated fields to views found under a root view and routes
 * clicks on the two sound rows to its onClick. The constructor fills every field and wires both
 * click listeners. unbind clears the same fields and detaches those listeners, and a second unbind
 * throws IllegalStateException because target is already null.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemOne;
import com.fenleren.batmessage.view.SettingItemTwo;

public class NotificationsActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks that unbinding has already happened.
     */
    private NotificationsActivity target;
    /**
     * The two click-wired views are kept so unbind can remove their listeners.
     */
    private View view2131363382;
    private View view2131363373;

    public NotificationsActivity_ViewBinding(NotificationsActivity target) {
        // Uses the window's decor view as the root to search for the bound views.
        this(target, target.getWindow().getDecorView());
    }

    public NotificationsActivity_ViewBinding(final NotificationsActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an error naming the field when the id is missing or the view has
        // another type.
        target.mGroupMsgNotify = Utils.findRequiredViewAsType(source, R.id.group_msg_notify, "field 'mGroupMsgNotify'", SettingItemTwo.class);
        target.mSingleMsgNotify = Utils.findRequiredViewAsType(source, R.id.single_msg_notify, "field 'mSingleMsgNotify'", SettingItemTwo.class);
        target.mGroupMsgReview = Utils.findRequiredViewAsType(source, R.id.group_msg_review, "field 'mGroupMsgReview'", SettingItemTwo.class);
        target.mSingleMsgReview = Utils.findRequiredViewAsType(source, R.id.single_msg_review, "field 'mSingleMsgReview'", SettingItemTwo.class);
        target.mSoundNotify = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'mSoundNotify'", SettingItemTwo.class);
        target.mVibrateNotify = Utils.findRequiredViewAsType(source, R.id.switch_vibrate, "field 'mVibrateNotify'", SettingItemTwo.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
        // The view is found first and then cast, so one reference serves both the field and the
        // click listener.
        view = Utils.findRequiredView(source, R.id.setting_sound, "field 'settingSound' and method 'onClick'");
        target.settingSound = Utils.castView(view, R.id.setting_sound, "field 'settingSound'", SettingItemOne.class);
        view2131363382 = view;
        // DebouncingOnClickListener filters rapid repeated clicks before passing the click to
        // onClick, which tells the two rows apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_group_sound, "field 'settingGroupSound' and method 'onClick'");
        target.settingGroupSound = Utils.castView(view, R.id.setting_group_sound, "field 'settingGroupSound'", SettingItemOne.class);
        view2131363373 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.settingConnect = Utils.findRequiredViewAsType(source, R.id.setting_connect, "field 'settingConnect'", SettingItemTwo.class);
    }

    @Override
    public void unbind() {
        NotificationsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGroupMsgNotify = null;
        target.mSingleMsgNotify = null;
        target.mGroupMsgReview = null;
        target.mSingleMsgReview = null;
        target.mSoundNotify = null;
        target.mVibrateNotify = null;
        target.titleBar = null;
        target.settingSound = null;
        target.settingGroupSound = null;
        target.settingConnect = null;

        // Detaching the listeners drops the anonymous listeners that hold a reference back to the
        // activity.
        view2131363382.setOnClickListener(null);
        view2131363382 = null;
        view2131363373.setOnClickListener(null);
        view2131363373 = null;
    }
}
