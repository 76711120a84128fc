/*
 * Connects a SingleVideoFragment to the views of its layout. The constructor looks up each view by
 * id in source and stores it in the fragment's matching field. Eleven of those views also get a
 * click listener that passes the clicked view to the fragment's onClick. Those eleven are kept in
 * this object's own fields, so unbind can clear the fragment's view fields, detach every listener
 * and drop its references. The constructor needs an inflated layout that holds every id, and
 * unbind may run only once.
 */
package com.fenleren.batmessage.fragment.videof;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.BatAvatarView;

public class SingleVideoFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind sets it to null, and a null here means the bindings were already
   * cleared.
   */
  private SingleVideoFragment target;

  /**
   * This field and the ten below hold only the clickable views. unbind can then remove their
   * listeners even after the fragment's own fields are null.
   */
  private View viewToggleImg;

  private View viewMuteImg;

  private View viewSpeakerImg;

  private View viewIvSf;

  private View viewVoiceHangUp;

  private View viewVideoHangUp;

  private View viewVideoConnect;

  private View viewTishiTv;

  private View viewMatchMuteImg;

  private View viewMatchSpeakerImg;

  private View viewMatchVideoHangUp;

  /**
   * Each lookup throws if source has no view with that id or the view is not of the stated class,
   * and the message names the field. A missing or retyped view in the layout therefore fails here,
   * not later as a null field.
   */
  public SingleVideoFragment_ViewBinding(final SingleVideoFragment target, View source) {
    this.target = target;

    // Holds each clickable view from its lookup, through its cast into the fragment's field, to
    // its listener.
    View view;
    target.Time_Tv = Utils.findRequiredViewAsType(source, R.id.Time_Tv, "field 'Time_Tv'", TextView.class);
    target.PromptTv = Utils.findRequiredViewAsType(source, R.id.PromptTv, "field 'PromptTv'", TextView.class);
    target.iconImg = Utils.findRequiredViewAsType(source, R.id.iconImg, "field 'iconImg'", BatAvatarView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ToggleImg, "field 'ToggleImg' and method 'onClick'");
    target.ToggleImg = Utils.castView(view, R.id.ToggleImg, "field 'ToggleImg'", ImageView.class);
    viewToggleImg = view;
    // The debouncing listener drops clicks that arrive right after one it has just handled, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mute_Img, speaker_Img and their match_ counterparts further down all send clicks to the same
    // onClick, which must tell them apart by the view it is passed.
    view = Utils.findRequiredView(source, R.id.mute_Img, "field 'mute_Img' and method 'onClick'");
    target.mute_Img = Utils.castView(view, R.id.mute_Img, "field 'mute_Img'", ImageView.class);
    viewMuteImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speaker_Img, "field 'speaker_Img' and method 'onClick'");
    target.speaker_Img = Utils.castView(view, R.id.speaker_Img, "field 'speaker_Img'", ImageView.class);
    viewSpeakerImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sf, "field 'ivSf' and method 'onClick'");
    target.ivSf = Utils.castView(view, R.id.iv_sf, "field 'ivSf'", ImageView.class);
    viewIvSf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.kongzhiAnswer_Re = Utils.findRequiredViewAsType(source, R.id.kongzhiAnswer_Re, "field 'kongzhiAnswer_Re'", RelativeLayout.class);
    target.kongzhiOffer_Re = Utils.findRequiredViewAsType(source, R.id.kongzhiOffer_Re, "field 'kongzhiOffer_Re'", RelativeLayout.class);
    target.speaker_LL = Utils.findRequiredViewAsType(source, R.id.speaker_LL, "field 'speaker_LL'", LinearLayout.class);
    target.mute_LL = Utils.findRequiredViewAsType(source, R.id.mute_LL, "field 'mute_LL'", LinearLayout.class);
    // Field names here do not follow the ids: the voice_hang_up view goes into backImg,
    // video_hang_up into AnswerBackImg and video_connect into AnswerImg.
    view = Utils.findRequiredView(source, R.id.voice_hang_up, "field 'backImg' and method 'onClick'");
    target.backImg = Utils.castView(view, R.id.voice_hang_up, "field 'backImg'", ImageView.class);
    viewVoiceHangUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_hang_up, "field 'AnswerBackImg' and method 'onClick'");
    target.AnswerBackImg = Utils.castView(view, R.id.video_hang_up, "field 'AnswerBackImg'", ImageView.class);
    viewVideoHangUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_connect, "field 'AnswerImg' and method 'onClick'");
    target.AnswerImg = Utils.castView(view, R.id.video_connect, "field 'AnswerImg'", ImageView.class);
    viewVideoConnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tishi_Tv, "field 'tishi_Tv' and method 'onClick'");
    target.tishi_Tv = Utils.castView(view, R.id.tishi_Tv, "field 'tishi_Tv'", TextView.class);
    viewTishiTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // match_kongzhiOffer_Re is cast to LinearLayout, while kongzhiOffer_Re above is a
    // RelativeLayout. Each stated class must match the layout's element, or the lookup throws.
    target.match_kongzhiOffer_Re = Utils.findRequiredViewAsType(source, R.id.match_kongzhiOffer_Re, "field 'match_kongzhiOffer_Re'", LinearLayout.class);
    target.match_video_hang_up_ll = Utils.findRequiredViewAsType(source, R.id.match_video_hang_up_ll, "field 'match_video_hang_up_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.match_mute_Img, "field 'match_mute_Img' and method 'onClick'");
    target.match_mute_Img = Utils.castView(view, R.id.match_mute_Img, "field 'match_mute_Img'", ImageView.class);
    viewMatchMuteImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.match_speaker_Img, "field 'match_speaker_Img' and method 'onClick'");
    target.match_speaker_Img = Utils.castView(view, R.id.match_speaker_Img, "field 'match_speaker_Img'", ImageView.class);
    viewMatchSpeakerImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.match_time = Utils.findRequiredViewAsType(source, R.id.match_time, "field 'match_time'", TextView.class);
    target.time_show_ll = Utils.findRequiredViewAsType(source, R.id.time_show_ll, "field 'time_show_ll'", LinearLayout.class);
    target.user_avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'user_avatar'", BatAvatarView.class);
    target.user_name_tv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'user_name_tv'", TextView.class);
    // This view gets a listener but has no field in the fragment, so viewMatchVideoHangUp is the
    // only reference to it here.
    view = Utils.findRequiredView(source, R.id.match_video_hang_up, "method 'onClick'");
    viewMatchVideoHangUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SingleVideoFragment target = this.target;
    // A second unbind throws instead of running on already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields lets the views of a destroyed layout be freed while the
    // fragment object lives on.
    target.Time_Tv = null;
    target.PromptTv = null;
    target.iconImg = null;
    target.nameTv = null;
    target.ToggleImg = null;
    target.mute_Img = null;
    target.speaker_Img = null;
    target.ivSf = null;
    target.kongzhiAnswer_Re = null;
    target.kongzhiOffer_Re = null;
    target.speaker_LL = null;
    target.mute_LL = null;
    target.backImg = null;
    target.AnswerBackImg = null;
    target.AnswerImg = null;
    target.tishi_Tv = null;
    target.match_kongzhiOffer_Re = null;
    target.match_video_hang_up_ll = null;
    target.match_mute_Img = null;
    target.match_speaker_Img = null;
    target.match_time = null;
    target.time_show_ll = null;
    target.user_avatar = null;
    target.user_name_tv = null;

    // Each anonymous listener holds the fragment. Removing it from its view breaks the link from
    // the view tree back to the fragment.
    viewToggleImg.setOnClickListener(null);
    viewToggleImg = null;
    viewMuteImg.setOnClickListener(null);
    viewMuteImg = null;
    viewSpeakerImg.setOnClickListener(null);
    viewSpeakerImg = null;
    viewIvSf.setOnClickListener(null);
    viewIvSf = null;
    viewVoiceHangUp.setOnClickListener(null);
    viewVoiceHangUp = null;
    viewVideoHangUp.setOnClickListener(null);
    viewVideoHangUp = null;
    viewVideoConnect.setOnClickListener(null);
    viewVideoConnect = null;
    viewTishiTv.setOnClickListener(null);
    viewTishiTv = null;
    viewMatchMuteImg.setOnClickListener(null);
    viewMatchMuteImg = null;
    viewMatchSpeakerImg.setOnClickListener(null);
    viewMatchSpeakerImg = null;
    viewMatchVideoHangUp.setOnClickListener(null);
    viewMatchVideoHangUp = null;
  }
}
