/*
 * Ties BatEditInfoActivity's fields to views found under a root view and installs click listeners
 * that forward to the activity. A view needed both as a field and for clicks is looked up once
 * with findRequiredView and then cast for the field, and the same reference is kept for unbind;
 * views with only a click handler get no field. Clicks on modify_rl and black_padding_view go to
 * onClick, and every other bound click goes to onViewClicked, so each handler must switch on the
 * view id. unbind reverses the constructor and may run only once.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batlibrary.FontView.TMRTextView;
import com.fenleren.batmessage.R;

public class BatEditInfoActivity_ViewBinding implements Unbinder {
  private BatEditInfoActivity target;

  /**
   * The eight view fields below exist only so unbind can remove the listeners; each is set in the
   * constructor when its listener is attached.
   */
  private View view7f0a0472;

  private View view7f0a035a;

  private View view7f0a05c8;

  private View view7f0a0747;

  private View view7f0a0758;

  private View view7f0a05cc;

  private View view7f0a05c4;

  private View view7f0a00ec;

  public BatEditInfoActivity_ViewBinding(BatEditInfoActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public BatEditInfoActivity_ViewBinding(final BatEditInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent under source or, when a class is given, if
    // the view has another type; the quoted text names the field or method in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.picture_list, "field 'mRecyclerView'", RecyclerView.class);
    target.Region = Utils.findRequiredViewAsType(source, R.id.Region, "field 'Region'", TMRTextView.class);
    // One lookup serves both the modifyRl field and its click listener, and the description names
    // both, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.modify_rl, "field 'modifyRl' and method 'onClick'");
    target.modifyRl = Utils.castView(view, R.id.modify_rl, "field 'modifyRl'", LinearLayout.class);
    view7f0a0472 = view;
    // The debouncing listener collapses rapid repeated clicks before it calls the activity, and it
    // captures target, which is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nickNameText = Utils.findRequiredViewAsType(source, R.id.nick_name_text, "field 'nickNameText'", TextView.class);
    target.birthdayText = Utils.findRequiredViewAsType(source, R.id.birthday_text, "field 'birthdayText'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
    target.ponyArrow4 = Utils.findRequiredViewAsType(source, R.id.pony_arrow_4, "field 'ponyArrow4'", ImageView.class);
    target.ponyArrow5 = Utils.findRequiredViewAsType(source, R.id.pony_arrow_5, "field 'ponyArrow5'", ImageView.class);
    target.tvBatID = Utils.findRequiredViewAsType(source, R.id.tvBatID, "field 'tvBatID'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivCopy, "field 'ivCopy' and method 'onViewClicked'");
    target.ivCopy = Utils.castView(view, R.id.ivCopy, "field 'ivCopy'", ImageView.class);
    view7f0a035a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tvCode, "field 'tvCode'", TMRTextView.class);
    target.rlBatId = Utils.findRequiredViewAsType(source, R.id.rlBatId, "field 'rlBatId'", RelativeLayout.class);
    target.ivCode = Utils.findRequiredViewAsType(source, R.id.ivCode, "field 'ivCode'", ImageView.class);
    target.ponyArrow3 = Utils.findRequiredViewAsType(source, R.id.pony_arrow_3, "field 'ponyArrow3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlCode, "field 'rlCode' and method 'onViewClicked'");
    target.rlCode = Utils.castView(view, R.id.rlCode, "field 'rlCode'", RelativeLayout.class);
    view7f0a05c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on, views are bound for clicks only, so their descriptions name just the method.
    view = Utils.findRequiredView(source, R.id.tvAddMore, "method 'onViewClicked'");
    view7f0a0747 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTips, "method 'onViewClicked'");
    view7f0a0758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlGender, "method 'onViewClicked'");
    view7f0a05cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAge, "method 'onViewClicked'");
    view7f0a05c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The padding view goes to onClick, not onViewClicked.
    view = Utils.findRequiredView(source, R.id.black_padding_view, "method 'onClick'");
    view7f0a00ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind throw instead of
    // clearing views twice.
    BatEditInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the layout's views.
    target.mRecyclerView = null;
    target.Region = null;
    target.modifyRl = null;
    target.nickNameText = null;
    target.birthdayText = null;
    target.tvGender = null;
    target.ponyArrow4 = null;
    target.ponyArrow5 = null;
    target.tvBatID = null;
    target.ivCopy = null;
    target.tvCode = null;
    target.rlBatId = null;
    target.ivCode = null;
    target.ponyArrow3 = null;
    target.rlCode = null;

    // Each listener captures the activity, so removing it stops the views from keeping the
    // activity reachable.
    view7f0a0472.setOnClickListener(null);
    view7f0a0472 = null;
    view7f0a035a.setOnClickListener(null);
    view7f0a035a = null;
    view7f0a05c8.setOnClickListener(null);
    view7f0a05c8 = null;
    view7f0a0747.setOnClickListener(null);
    view7f0a0747 = null;
    view7f0a0758.setOnClickListener(null);
    view7f0a0758 = null;
    view7f0a05cc.setOnClickListener(null);
    view7f0a05cc = null;
    view7f0a05c4.setOnClickListener(null);
    view7f0a05c4 = null;
    view7f0a00ec.setOnClickListener(null);
    view7f0a00ec = null;
  }
}
