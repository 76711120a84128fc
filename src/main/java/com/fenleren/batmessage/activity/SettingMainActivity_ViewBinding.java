/*
 * Connects SettingMainActivity's layout to the activity. The constructor looks up each view by
 * resource id, stores it in the matching activity field with a checked cast, and attaches a
 * debouncing click listener to ten clickable views. Every one of those listeners forwards to the
 * activity's single onClick method. Views that carry a listener are also kept in private fields
 * here so that unbind can later detach them. unbind may run at most once; after it, the activity's
 * bound fields are null and the listeners are removed.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.BatAvatarView;
import com.fenleren.batmessage.view.NewSettingItem;

public class SettingMainActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bindings; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private SettingMainActivity target;

  /**
   * Each private View field holds one view that got a click listener, so unbind can remove that
   * listener without looking the view up again.
   */
  private View view7f0a0538;

  private View view7f0a0699;

  private View view7f0a04a6;

  private View view7f0a04a8;

  private View view7f0a04ab;

  private View view7f0a00e5;

  private View view7f0a062f;

  private View view7f0a00ec;

  private View view7f0a026c;

  private View view7f0a029e;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set before this runs; otherwise the required lookups fail.
   */
  public SettingMainActivity_ViewBinding(SettingMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingMainActivity_ViewBinding(final SettingMainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class, and the quoted text names the field in that error message.
    target.nsvRoot = Utils.findRequiredViewAsType(source, R.id.nsv_root, "field 'nsvRoot'", NestedScrollView.class);
    target.llUserBtn = Utils.findRequiredViewAsType(source, R.id.user_btn, "field 'llUserBtn'", RelativeLayout.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.base_nick_name, "field 'mNickName'", TextView.class);
    target.mBatID = Utils.findRequiredViewAsType(source, R.id.base_bat_id, "field 'mBatID'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar_iv, "field 'mAvatar'", BatAvatarView.class);
    // For views that are both fields and click targets, the view is fetched untyped and then cast,
    // so one lookup serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.plus_ll, "field 'plusLL' and method 'onClick'");
    target.plusLL = Utils.castView(view, R.id.plus_ll, "field 'plusLL'", LinearLayout.class);
    view7f0a0538 = view;
    // Every listener here calls the same target.onClick with the clicked view, so onClick has to
    // tell the buttons apart, for example by view id. The debouncing base class drops a click that
    // arrives before the main thread has re-enabled clicks after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.plus_title = Utils.findRequiredViewAsType(source, R.id.plus_title, "field 'plus_title'", TextView.class);
    target.plus_msg = Utils.findRequiredViewAsType(source, R.id.plus_msg, "field 'plus_msg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.store_ll, "field 'store_ll' and method 'onClick'");
    target.store_ll = Utils.castView(view, R.id.store_ll, "field 'store_ll'", NewSettingItem.class);
    view7f0a0699 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field is named wallet_ll but is bound from R.id.my_billing, so search by the id when
    // tracing this item in the layout.
    view = Utils.findRequiredView(source, R.id.my_billing, "field 'wallet_ll' and method 'onClick'");
    target.wallet_ll = Utils.castView(view, R.id.my_billing, "field 'wallet_ll'", NewSettingItem.class);
    view7f0a04a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_game, "field 'game_ll' and method 'onClick'");
    target.game_ll = Utils.castView(view, R.id.my_game, "field 'game_ll'", NewSettingItem.class);
    view7f0a04a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_post, "field 'post_ll' and method 'onClick'");
    target.post_ll = Utils.castView(view, R.id.my_post, "field 'post_ll'", NewSettingItem.class);
    view7f0a04ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.plus_next = Utils.findRequiredViewAsType(source, R.id.plus_next, "field 'plus_next'", ImageView.class);
    target.story_list = Utils.findRequiredViewAsType(source, R.id.story_list, "field 'story_list'", RecyclerView.class);
    target.photo_list = Utils.findRequiredViewAsType(source, R.id.photo_list, "field 'photo_list'", RecyclerView.class);
    target.photo_ll = Utils.findRequiredViewAsType(source, R.id.photo_ll, "field 'photo_ll'", LinearLayout.class);
    // Kept as a plain View with no cast, so any view type with this id is accepted.
    target.bottom_view = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottom_view'");
    target.main_four_ll = Utils.findRequiredViewAsType(source, R.id.main_four_ll, "field 'main_four_ll'", LinearLayout.class);
    target.story_ll = Utils.findRequiredViewAsType(source, R.id.story_ll, "field 'story_ll'", LinearLayout.class);
    target.photo_tv = Utils.findRequiredViewAsType(source, R.id.photo_tv, "field 'photo_tv'", TextView.class);
    target.story_tv = Utils.findRequiredViewAsType(source, R.id.story_tv, "field 'story_tv'", TextView.class);
    target.main_ll = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'main_ll'", LinearLayout.class);
    target.plus_bottom_rl = Utils.findRequiredViewAsType(source, R.id.plus_bottom_rl, "field 'plus_bottom_rl'", ImageView.class);
    target.fan_tv = Utils.findRequiredViewAsType(source, R.id.fan_tv, "field 'fan_tv'", TextView.class);
    target.follow_tv = Utils.findRequiredViewAsType(source, R.id.follow_tv, "field 'follow_tv'", TextView.class);
    // This view and the four that follow only get a click listener and are not stored in any
    // activity field.
    view = Utils.findRequiredView(source, R.id.fan_list_ll, "method 'onClick'");
    view7f0a00e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_iv, "method 'onClick'");
    view7f0a062f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_list_ll, "method 'onClick'");
    view7f0a00ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar, "method 'onClick'");
    view7f0a026c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view7f0a029e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingMainActivity target = this.target;
    // A second unbind fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the view tree once the bindings
    // end.
    target.nsvRoot = null;
    target.llUserBtn = null;
    target.mNickName = null;
    target.mBatID = null;
    target.mAvatar = null;
    target.plusLL = null;
    target.plus_title = null;
    target.plus_msg = null;
    target.store_ll = null;
    target.wallet_ll = null;
    target.game_ll = null;
    target.post_ll = null;
    target.plus_next = null;
    target.story_list = null;
    target.photo_list = null;
    target.photo_ll = null;
    target.bottom_view = null;
    target.main_four_ll = null;
    target.story_ll = null;
    target.photo_tv = null;
    target.story_tv = null;
    target.main_ll = null;
    target.plus_bottom_rl = null;
    target.fan_tv = null;
    target.follow_tv = null;

    // Removing each listener detaches the anonymous listener, which holds a reference to the
    // activity, before the field is nulled.
    view7f0a0538.setOnClickListener(null);
    view7f0a0538 = null;
    view7f0a0699.setOnClickListener(null);
    view7f0a0699 = null;
    view7f0a04a6.setOnClickListener(null);
    view7f0a04a6 = null;
    view7f0a04a8.setOnClickListener(null);
    view7f0a04a8 = null;
    view7f0a04ab.setOnClickListener(null);
    view7f0a04ab = null;
    view7f0a00e5.setOnClickListener(null);
    view7f0a00e5 = null;
    view7f0a062f.setOnClickListener(null);
    view7f0a062f = null;
    view7f0a00ec.setOnClickListener(null);
    view7f0a00ec = null;
    view7f0a026c.setOnClickListener(null);
    view7f0a026c = null;
    view7f0a029e.setOnClickListener(null);
    view7f0a029e = null;
  }
}
