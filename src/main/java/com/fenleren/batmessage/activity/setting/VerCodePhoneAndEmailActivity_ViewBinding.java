/*
 * Binds this activity's views by id for ButterKnife. The constructor looks up each required view,
 * casts it and writes it into the activity's fields, then wires the back button to onClick. unbind
 * reverses this and may be called only once.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.PasswordView;

public class VerCodePhoneAndEmailActivity_ViewBinding implements Unbinder {
  private VerCodePhoneAndEmailActivity target;

  private View backBtnView;

  public VerCodePhoneAndEmailActivity_ViewBinding(VerCodePhoneAndEmailActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public VerCodePhoneAndEmailActivity_ViewBinding(final VerCodePhoneAndEmailActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'back_btn' and method 'onClick'");
    target.back_btn = Utils.castView(view, R.id.back_btn, "field 'back_btn'", ImageView.class);
    backBtnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitleMark = Utils.findRequiredViewAsType(source, R.id.tv_title_mark, "field 'tvTitleMark'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.passVerified = Utils.findRequiredViewAsType(source, R.id.pass_verified, "field 'passVerified'", PasswordView.class);
    target.ivStep = Utils.findRequiredViewAsType(source, R.id.iv_step, "field 'ivStep'", ImageView.class);
  }

  @Override
  public void unbind() {
    VerCodePhoneAndEmailActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_btn = null;
    target.tvTitleMark = null;
    target.tvContent = null;
    target.passVerified = null;
    target.ivStep = null;

    // Removes the click listener so the button no longer references the activity.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
