/*
 * Connects the views of a group subject screen to fields of GroupSubjectActivity and sends clicks
 * on five views to its one onClick method. The constructor looks up each view by id under the
 * source view, checks its type and stores it on the activity. For each clickable view it also
 * keeps a private reference, so unbind can later remove the listener. unbind clears the activity's
 * view fields and these references, and it may run only once, because a second call throws
 * IllegalStateException.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenleren.batlibrary.FontView.TMRTextView;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemThree;
import com.fenleren.batmessage.view.SettingItemTwo;

public class GroupSubjectActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets this to null, and that null is what marks
   * the bindings as already cleared.
   */
  private GroupSubjectActivity target;

  /**
   * The five view fields hold the clickable views so unbind can remove their listeners. Each
   * listener refers to the target, so removing it stops these views from holding the activity.
   */
  private View view2131362547;

  private View view2131362538;

  private View view2131362674;

  private View view2131362553;

  private View view2131361926;

  /**
   * Binds against the window's decor view, so every id below must be somewhere in the activity's
   * whole view tree. This only works after the content view is set, because findRequiredView
   * throws on a missing id.
   */
  public GroupSubjectActivity_ViewBinding(GroupSubjectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupSubjectActivity_ViewBinding(final GroupSubjectActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need this view, and it is used only
    // in the exception thrown when the id is not found.
    view = Utils.findRequiredView(source, R.id.group_nickname_background, "field 'mGroupNickNameClick' and method 'onClick'");
    target.mGroupNickNameClick = Utils.castView(view, R.id.group_nickname_background, "field 'mGroupNickNameClick'", SettingItemThree.class);
    view2131362547 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread turns it back on
    // after the first one, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that take no clicks are found and cast in one step. No reference is kept here, because
    // unbind only has to null the activity's field.
    target.mMuteNotify = Utils.findRequiredViewAsType(source, R.id.mute_notify, "field 'mMuteNotify'", SettingItemTwo.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.group_code, "field 'group_code' and method 'onClick'");
    target.group_code = Utils.castView(view, R.id.group_code, "field 'group_code'", SettingItemThree.class);
    view2131362538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", NestedScrollView.class);
    target.groupNum = Utils.findRequiredViewAsType(source, R.id.group_num, "field 'groupNum'", TMRTextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvGroupNum = Utils.findRequiredViewAsType(source, R.id.tv_group_num, "field 'tvGroupNum'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.editIv, "field 'editIv' and method 'onClick'");
    target.editIv = Utils.castView(view, R.id.editIv, "field 'editIv'", ImageView.class);
    view2131362674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // group_setting and add_group_menber have no field on the activity and only get a listener, so
    // onClick has to tell them apart by the view it is passed.
    view = Utils.findRequiredView(source, R.id.group_setting, "method 'onClick'");
    view2131362553 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_group_menber, "method 'onClick'");
    view2131361926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupSubjectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupNickNameClick = null;
    target.mMuteNotify = null;
    target.mRecyclerView = null;
    target.group_code = null;
    target.scroll_view = null;
    target.groupNum = null;
    target.titleBar = null;
    target.tvGroupName = null;
    target.tvGroupNum = null;
    target.refreshLayout = null;
    target.editIv = null;

    // Each stored view has its listener removed and is then set to null, so after unbind this
    // object holds no views.
    view2131362547.setOnClickListener(null);
    view2131362547 = null;
    view2131362538.setOnClickListener(null);
    view2131362538 = null;
    view2131362674.setOnClickListener(null);
    view2131362674 = null;
    view2131362553.setOnClickListener(null);
    view2131362553 = null;
    view2131361926.setOnClickListener(null);
    view2131361926 = null;
  }
}
