/*
 * Binds ContactInfoActivity's view fields to views in its layout and wires click listeners to two
 * handler methods, onClick and onViewClicked. The constructor looks up each id, checks the view's
 * type, and stores it on the activity. Views that take clicks are also kept in this object's own
 * fields. unbind reverses this: it clears every field it set on the activity, then removes each
 * stored listener. A second call to unbind throws.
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

import com.airbnb.lottie.LottieAnimationView;
import com.fenleren.batlibrary.FontView.TMRTextView;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.BatAvatarView;

public class ContactInfoActivity_ViewBinding implements Unbinder {
  /**
   * The only link back to the activity. unbind sets it to null to mark the bindings as cleared.
   */
  private ContactInfoActivity target;

  /**
   * One field per clickable view, kept so unbind can detach listeners after the activity's own
   * references are gone.
   */
  private View modelAvatarClick;

  private View plusIconClick;

  private View tvReplyClick;

  private View timeLlClick;

  private View rlRemakeClick;

  private View rlCodeClick;

  private View tvAddFriendClick;

  private View backIvClick;

  private View reportModelIvClick;

  private View callModelIvClick;

  private View callVideoClick;

  private View messageBtnClick;

  private View itemSayHiClick;

  public ContactInfoActivity_ViewBinding(ContactInfoActivity target) {
    // The decor view is the search root, so every id must exist somewhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public ContactInfoActivity_ViewBinding(final ContactInfoActivity target, View source) {
    this.target = target;

    // topView is bound as a plain View with no cast, so it accepts any view type at that id.
    target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");
    View view;
    // Pattern for every clickable view: a required lookup, a typed cast, saving the view for
    // unbind, and then attaching a debouncing listener.
    view = Utils.findRequiredView(source, R.id.modelAvatar, "field 'modelAvatar' and method 'onClick'");
    target.modelAvatar = Utils.castView(view, R.id.modelAvatar, "field 'modelAvatar'", BatAvatarView.class);
    modelAvatarClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Views without click handling use findRequiredViewAsType, which combines lookup and type
    // check. A missing id or a wrong type throws in this constructor.
    target.nickname_tv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nickname_tv'", TextView.class);
    // The stored click field and the activity field plusIconIv refer to the same view.
    view = Utils.findRequiredView(source, R.id.plus_icon_iv, "field 'plusIconIv' and method 'onClick'");
    target.plusIconIv = Utils.castView(view, R.id.plus_icon_iv, "field 'plusIconIv'", ImageView.class);
    plusIconClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.nameLl = Utils.findRequiredViewAsType(source, R.id.name_ll, "field 'nameLl'", LinearLayout.class);
    target.genderIv = Utils.findRequiredViewAsType(source, R.id.gender_iv, "field 'genderIv'", ImageView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'ageTv'", TextView.class);
    target.genderLl = Utils.findRequiredViewAsType(source, R.id.gender_ll, "field 'genderLl'", LinearLayout.class);
    target.regainIv = Utils.findRequiredViewAsType(source, R.id.regain_iv, "field 'regainIv'", ImageView.class);
    target.ageLl = Utils.findRequiredViewAsType(source, R.id.age_ll, "field 'ageLl'", LinearLayout.class);
    target.recyclerReply = Utils.findRequiredViewAsType(source, R.id.recycler_reply, "field 'recyclerReply'", RecyclerView.class);
    // Many views share onClick, so that handler has to tell them apart by the clicked view.
    view = Utils.findRequiredView(source, R.id.tv_reply, "field 'tvReply' and method 'onClick'");
    target.tvReply = Utils.castView(view, R.id.tv_reply, "field 'tvReply'", TextView.class);
    tvReplyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.groupReply = Utils.findRequiredViewAsType(source, R.id.group_reply, "field 'groupReply'", LinearLayout.class);
    target.story_list = Utils.findRequiredViewAsType(source, R.id.story_list, "field 'story_list'", RecyclerView.class);
    target.storyLl = Utils.findRequiredViewAsType(source, R.id.story_ll, "field 'storyLl'", LinearLayout.class);
    target.timeList = Utils.findRequiredViewAsType(source, R.id.time_list, "field 'timeList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.time_ll, "field 'timeLl' and method 'onClick'");
    target.timeLl = Utils.castView(view, R.id.time_ll, "field 'timeLl'", LinearLayout.class);
    timeLlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // tvNote and tvCode must be TMRTextView instances, or the cast check throws.
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TMRTextView.class);
    target.ponyArrow2 = Utils.findRequiredViewAsType(source, R.id.pony_arrow_2, "field 'ponyArrow2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlRemake, "field 'rlRemake' and method 'onClick'");
    target.rlRemake = Utils.castView(view, R.id.rlRemake, "field 'rlRemake'", RelativeLayout.class);
    rlRemakeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvBatID = Utils.findRequiredViewAsType(source, R.id.tvBatID, "field 'tvBatID'", TextView.class);
    target.ivCopy = Utils.findRequiredViewAsType(source, R.id.ivCopy, "field 'ivCopy'", ImageView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tvCode, "field 'tvCode'", TMRTextView.class);
    target.ivCode = Utils.findRequiredViewAsType(source, R.id.ivCode, "field 'ivCode'", ImageView.class);
    target.ponyArrow3 = Utils.findRequiredViewAsType(source, R.id.pony_arrow_3, "field 'ponyArrow3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlCode, "field 'rlCode' and method 'onClick'");
    target.rlCode = Utils.castView(view, R.id.rlCode, "field 'rlCode'", RelativeLayout.class);
    rlCodeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAddFriend, "field 'tvAddFriend' and method 'onClick'");
    target.tvAddFriend = Utils.castView(view, R.id.tvAddFriend, "field 'tvAddFriend'", TextView.class);
    tvAddFriendClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // rvSelect is bound for use only. No listener is attached to it.
    target.rvSelect = Utils.findRequiredViewAsType(source, R.id.rv_select, "field 'rvSelect'", RecyclerView.class);
    // The back, report, call and video views route to onViewClicked rather than onClick.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_model_iv, "field 'reportModelIv' and method 'onViewClicked'");
    target.reportModelIv = Utils.castView(view, R.id.report_model_iv, "field 'reportModelIv'", ImageView.class);
    reportModelIvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_model_iv, "field 'callModelIv' and method 'onViewClicked'");
    target.callModelIv = Utils.castView(view, R.id.call_model_iv, "field 'callModelIv'", ImageView.class);
    callModelIvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_video, "field 'callVideo' and method 'onViewClicked'");
    // callVideo must be a LottieAnimationView, and a tap on it goes to onViewClicked.
    target.callVideo = Utils.castView(view, R.id.call_video, "field 'callVideo'", LottieAnimationView.class);
    callVideoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // MessageBtn is the one view wired to both handler methods.
    view = Utils.findRequiredView(source, R.id.MessageBtn, "field 'MessageBtn', method 'onViewClicked', and method 'onClick'");
    target.MessageBtn = Utils.castView(view, R.id.MessageBtn, "field 'MessageBtn'", ImageView.class);
    messageBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both handlers run on the same click, onViewClicked first. If it throws, onClick does not
        // run.
        target.onViewClicked(clickedView);
        target.onClick(clickedView);
      }
    });
    target.interactiveLl = Utils.findRequiredViewAsType(source, R.id.interactive_ll, "field 'interactiveLl'", LinearLayout.class);
    target.mainPage = Utils.findRequiredViewAsType(source, R.id.info_main, "field 'mainPage'", NestedScrollView.class);
    // itemSayHi routes back to onClick.
    view = Utils.findRequiredView(source, R.id.item_say_hi, "field 'itemSayHi' and method 'onClick'");
    target.itemSayHi = Utils.castView(view, R.id.item_say_hi, "field 'itemSayHi'", TextView.class);
    itemSayHiClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rlBatId = Utils.findRequiredViewAsType(source, R.id.rlBatId, "field 'rlBatId'", RelativeLayout.class);
    // viewBottom is a plain View bound without a cast, like topView.
    target.viewBottom = Utils.findRequiredView(source, R.id.viewBottom, "field 'viewBottom'");
    target.tvBasicInfo = Utils.findRequiredViewAsType(source, R.id.tvBasicInfo, "field 'tvBasicInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactInfoActivity target = this.target;
    // Guards against a repeated unbind, since every field below is already null after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field leaves the activity holding no view references once unbind
    // returns.
    target.topView = null;
    target.modelAvatar = null;
    target.nickname_tv = null;
    target.plusIconIv = null;
    target.nameLl = null;
    target.genderIv = null;
    target.ageTv = null;
    target.genderLl = null;
    target.regainIv = null;
    target.ageLl = null;
    target.recyclerReply = null;
    target.tvReply = null;
    target.groupReply = null;
    target.story_list = null;
    target.storyLl = null;
    target.timeList = null;
    target.timeLl = null;
    target.tvNote = null;
    target.ponyArrow2 = null;
    target.rlRemake = null;
    target.tvBatID = null;
    target.ivCopy = null;
    target.tvCode = null;
    target.ivCode = null;
    target.ponyArrow3 = null;
    target.rlCode = null;
    target.tvAddFriend = null;
    target.rvSelect = null;
    target.backIv = null;
    target.reportModelIv = null;
    target.callModelIv = null;
    target.callVideo = null;
    target.MessageBtn = null;
    target.interactiveLl = null;
    target.mainPage = null;
    target.itemSayHi = null;
    target.rlBatId = null;
    target.viewBottom = null;
    target.tvBasicInfo = null;

    // Listeners are removed through the saved click views, and each saved reference is dropped
    // afterwards.
    modelAvatarClick.setOnClickListener(null);
    modelAvatarClick = null;
    plusIconClick.setOnClickListener(null);
    plusIconClick = null;
    tvReplyClick.setOnClickListener(null);
    tvReplyClick = null;
    timeLlClick.setOnClickListener(null);
    timeLlClick = null;
    rlRemakeClick.setOnClickListener(null);
    rlRemakeClick = null;
    rlCodeClick.setOnClickListener(null);
    rlCodeClick = null;
    tvAddFriendClick.setOnClickListener(null);
    tvAddFriendClick = null;
    backIvClick.setOnClickListener(null);
    backIvClick = null;
    reportModelIvClick.setOnClickListener(null);
    reportModelIvClick = null;
    callModelIvClick.setOnClickListener(null);
    callModelIvClick = null;
    callVideoClick.setOnClickListener(null);
    callVideoClick = null;
    // MessageBtn has one listener covering both handlers, so this single removal stops both.
    messageBtnClick.setOnClickListener(null);
    messageBtnClick = null;
    itemSayHiClick.setOnClickListener(null);
    itemSayHiClick = null;
  }
}
