/*
 * Drives the screen of a one-to-one call. initData reads the call's arguments and lays out either
 * the caller or the answerer controls, and ButtonToggle switches to the in-call layout once the
 * call is answered. Answer, switch-to-audio and hang-up clicks go to the hosting activity through
 * the FragmentLinener given to setOnFragmentLinener, while mute and speaker toggles are posted on
 * the default EventBus as WebRtcCodeBean events. initView registers the fragment with
 * SingleCallService so that iceConnceted is called back when the connection comes up, and
 * onDestroy clears that registration. When the stored match info string is non-empty, a second set
 * of match controls replaces the usual ones, and the call is acknowledged or answered without a
 * tap.
 */
package com.fenleren.batmessage.fragment.videof;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.call.SingleCallActivity;
import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.SingleCallService;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.utils.singlecall.SingleCallUtils;
import com.fenleren.batmessage.view.BatAvatarView;
import com.fenleren.webrtc.bean.WebRtcCodeBean;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements SingleCallService.IceConnected so the service can tell the fragment when the
 * connection is established.
 */
public class SingleVideoFragment extends BaseFragment implements SingleCallService.IceConnected{
    @BindView(R.id.Time_Tv)
    TextView Time_Tv;
    @BindView(R.id.PromptTv)
    TextView PromptTv;
    @BindView(R.id.iconImg)
    BatAvatarView iconImg;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.ToggleImg)
    ImageView ToggleImg;
    @BindView(R.id.mute_Img)
    ImageView mute_Img;
    @BindView(R.id.speaker_Img)
    ImageView speaker_Img;
    @BindView(R.id.iv_sf)
    ImageView ivSf;
    @BindView(R.id.kongzhiAnswer_Re)
    RelativeLayout kongzhiAnswer_Re;
    @BindView(R.id.kongzhiOffer_Re)
    RelativeLayout kongzhiOffer_Re;
    @BindView(R.id.speaker_LL)
    LinearLayout speaker_LL;
    @BindView(R.id.mute_LL)
    LinearLayout mute_LL;
    @BindView(R.id.voice_hang_up)
    ImageView backImg;
    @BindView(R.id.video_hang_up)
    ImageView AnswerBackImg;
    @BindView(R.id.video_connect)
    ImageView AnswerImg;
    @BindView(R.id.tishi_Tv)
    TextView tishi_Tv;
    @BindView(R.id.match_kongzhiOffer_Re)
    LinearLayout match_kongzhiOffer_Re;
    @BindView(R.id.match_video_hang_up_ll)
    LinearLayout match_video_hang_up_ll;
    @BindView(R.id.match_mute_Img)
    ImageView match_mute_Img;
    @BindView(R.id.match_speaker_Img)
    ImageView match_speaker_Img;
    @BindView(R.id.match_time)
    TextView match_time;
    @BindView(R.id.time_show_ll)
    LinearLayout time_show_ll;
    @BindView(R.id.user_avatar)
    BatAvatarView user_avatar;
    @BindView(R.id.user_name_tv)
    TextView user_name_tv;
    private String name;
    private String avatar;
    private String plusCircle;
    private String age;
    private int gender;
    /**
     * Boxed, but always filled from Bundle.getBoolean in initData, which yields false for a
     * missing key, so the unboxing at the isBestNum check gets a value once initData has run.
     */
    private Boolean isBestNum;
    /**
     * Read from the arguments. Only 91 and 92 change the layout in ButtonToggle and initData; any
     * other value, including the 0 of a missing key, leaves both switches untouched.
     */
    private int state;
    private boolean isInCall;
    private boolean showIvSf;
    /**
     * These true defaults are overwritten in initData by the reply_switchmute and reply_speakeron
     * arguments, which become false when absent.
     */
    private boolean isOpenmute = true;
    private boolean isOpenspeaker = true;
    /**
     * Set only by the video_hang_up button, never reset, and passed on to hangUp.
     */
    private boolean isHangUp = false;
    private FragmentLinener fragmentLinener;
    /**
     * While true, every click except iv_sf and video_connect is ignored.
     */
    private boolean Proximity;
    private boolean IsInitor;
    private String regain;
    /**
     * Set by iceConnceted. Once it is true, ToggleImg switches to audio instead of answering.
     */
    private boolean isConnceted;
    /**
     * 1 when the answer came from video_connect or from the match-info auto answer, 2 when it came
     * from ToggleImg or tishi_Tv. iceConnceted acts only on 2.
     */
    private int conncetType = 1;
    private Handler exitHandler = null;
    /**
     * Seconds left in the hang-up countdown. It is reset to 5 whenever the countdown reaches zero.
     */
    private int exitTimes = 5;
    private boolean isOngoing = false;
    private static final String TAG = "SingleVideoFragment";

    /**
     * The first hang-up press starts a countdown shown in match_time, and a later press calls
     * hangUp only if it comes while the countdown is between 4 and 1. For example, a press shows
     * 5; one second later it shows 4, and a press then calls hangUp(isHangUp) and returns because
     * isOngoing is still true. A second press within the first second still sees 5 and does
     * nothing. If no second press comes, the countdown hides match_time at zero and everything
     * resets.
     */
    private void countDownLiveTime() {
        if(exitTimes <5 &&exitTimes>0){
            fragmentLinener.hangUp(isHangUp);
        }

        if (isOngoing) {
            return;
        }
        if (exitHandler == null) {
            exitHandler = new Handler();
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (null != exitHandler) {
                    // The runnable reposts itself before it decrements, so each tick schedules the
                    // next one. At zero, removeCallbacks cancels that pending post, and nulling
                    // the handler makes the next countdown create a fresh one.
                    exitHandler.postDelayed(this, 1000);

                    exitTimes--;
                    if (exitTimes <= 0) {

                        match_time.setText(String.valueOf(0));
                        match_time.setVisibility(View.GONE);
                        exitTimes = 5;
                        isOngoing = false;
                        exitHandler.removeCallbacks(this);
                        exitHandler = null;
                    }else{
                        match_time.setText(String.valueOf(exitTimes));
                        match_time.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        isOngoing = true;
        match_time.setText(String.valueOf(exitTimes));
        match_time.setVisibility(View.VISIBLE);
        exitHandler.postDelayed(runnable, 1000);
    }

    @OnClick({R.id.ToggleImg, R.id.iv_sf, R.id.mute_Img, R.id.voice_hang_up,
            R.id.speaker_Img, R.id.video_connect, R.id.video_hang_up,R.id.tishi_Tv,
            R.id.match_video_hang_up, R.id.match_mute_Img, R.id.match_speaker_Img})
    public void onClick(View view) {
        // Nearly every case first checks Proximity and fragmentLinener, so clicks are ignored
        // while Proximity is set or before a listener exists.
        switch (view.getId()) {
            case R.id.ToggleImg:
            case R.id.tishi_Tv:
                // A connected call, or an unconnected one placed by this side, is switched to
                // audio at once. An unconnected answerer instead answers with conncetType 2, and
                // iceConnceted does the audio switch once the connection comes up.
                if (!Proximity) {
                    if (fragmentLinener != null) {
                        if (isConnceted) {
                            fragmentLinener.CutVtA();
                            CutAudio();
                        } else {
                            if (IsInitor) {
                                fragmentLinener.CutVtA();
                                CutAudio();
                            } else {//我是接听
                                conncetType = 2;
                                if (fragmentLinener != null) {
                                    fragmentLinener.CallAnswer();
                                }
                                ButtonToggle();
                            }
                        }

                    }
                }
                break;
            case R.id.iv_sf:
                SingleCallActivity activity = (SingleCallActivity) getActivity();
                if (activity != null) {
                    activity.minimize();
                }
                break;
            case R.id.match_mute_Img:
            case R.id.mute_Img:
                if (!Proximity) {
                    // isOpenmute true goes with the mute icon; the branch flips the flag and both
                    // icon sets. The new value is posted with code 1023, but only when a listener
                    // is set, even though the event goes over EventBus rather than through the
                    // listener.
                    if (isOpenmute) {
                        mute_Img.setImageResource(R.mipmap.mute_on);
                        match_mute_Img.setImageResource(R.mipmap.agora_voice);
                        isOpenmute = false;
                    } else {
                        mute_Img.setImageResource(R.mipmap.mute);
                        match_mute_Img.setImageResource(R.mipmap.agora_mute_off);
                        isOpenmute = true;
                    }
                    if (fragmentLinener != null) {
                        EventBusHandler(1023,isOpenmute,null);
                    }
                }
                break;
            case R.id.match_speaker_Img:
            case R.id.speaker_Img:
                if (!Proximity) {
                    // Same pattern as mute: the flag and both speaker icons flip, and the new
                    // value is posted with code 1018.
                    if (isOpenspeaker) {
                        speaker_Img.setImageResource(R.mipmap.speaker);
                        match_speaker_Img.setImageResource(R.mipmap.agora_speaker_0ff);
                        isOpenspeaker = false;
                    } else {
                        speaker_Img.setImageResource(R.mipmap.speaker_on);
                        match_speaker_Img.setImageResource(R.mipmap.agora_speaker_on);
                        isOpenspeaker = true;
                    }
                    if (fragmentLinener != null) {
                        EventBusHandler(1018,isOpenspeaker,null);
                    }
                }
                break;
            case R.id.video_hang_up:
                // With no break, this case falls through into the shared hang-up path after
                // marking isHangUp.
                isHangUp = true;
            case R.id.match_video_hang_up:
            case R.id.voice_hang_up://挂断
                if (!Proximity) {
                    if (fragmentLinener != null) {
                        LogUtil.d(TAG,"backImg  onClick");
                        countDownLiveTime();
                    }
                }
                break;
            case R.id.video_connect:
                // Answers with conncetType 1, so iceConnceted will not switch this call to audio
                // later.
                conncetType = 1;
                if (fragmentLinener != null) {
                    fragmentLinener.CallAnswer();
                }
                ButtonToggle();
                break;
        }
    }

    //切换到通话中的界面
    public void ButtonToggle() {
        // Moves from the ringing controls to the in-call controls for the current state. Any state
        // other than 91 or 92 changes nothing.
        switch (state) {
            case 91:
                kongzhiAnswer_Re.setVisibility(View.INVISIBLE);
                // With match info present, the regular offer controls stay hidden because initData
                // has already shown match_kongzhiOffer_Re in their place.
                if(!TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())){
                    kongzhiOffer_Re.setVisibility(View.INVISIBLE);
                }else{
                    kongzhiOffer_Re.setVisibility(View.VISIBLE);
                }
                mute_LL.setVisibility(View.VISIBLE);
                speaker_LL.setVisibility(View.VISIBLE);
                Time_Tv.setVisibility(View.VISIBLE);
                iconImg.setVisibility(View.INVISIBLE);
                nameTv.setVisibility(View.INVISIBLE);
                PromptTv.setVisibility(View.INVISIBLE);
                showPlusInfo();
                break;
            case 92:
                // Unlike state 91, this keeps the avatar and name visible.
                kongzhiAnswer_Re.setVisibility(View.INVISIBLE);
                kongzhiOffer_Re.setVisibility(View.VISIBLE);
                mute_LL.setVisibility(View.VISIBLE);
                speaker_LL.setVisibility(View.VISIBLE);
                Time_Tv.setVisibility(View.VISIBLE);
                PromptTv.setVisibility(View.INVISIBLE);
                iconImg.setVisibility(View.VISIBLE);
                nameTv.setVisibility(View.VISIBLE);
                showPlusInfo();
                break;
        }
    }

    public void setProximity(boolean proximity) {
        Proximity = proximity;
    }

    /**
     * Shows the avatar and name and hides the video toggle. Answerers also get the "inviting you
     * to a voice call" prompt. The closing cast requires the fragment to be hosted in
     * SingleCallActivity.
     */
    public void CutAudio() {
        iconImg.setVisibility(View.VISIBLE);
        nameTv.setVisibility(View.VISIBLE);
        ToggleImg.setVisibility(View.INVISIBLE);
        tishi_Tv.setVisibility(View.INVISIBLE);
        AnswerImg.setImageResource(R.mipmap.connect);
        if (!IsInitor) {
            String Inviting_you = getResources().getString(R.string.Inviting_you);
            String Voice_call = getResources().getString(R.string.Voice_call);
            PromptTv.setText(Inviting_you + " " + Voice_call);
        }
        ((SingleCallActivity) getActivity()).hideSwitchCameraIcon();
    }

    @Override
    public View initView() {
        // Registers before inflating, so iceConnceted can reach this fragment from the moment its
        // view exists.
        SingleCallService.setListener(this);
        return View.inflate(context, R.layout.fragment_single_video, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applies a showMinimizeIcon request that arrived before ivSf was bound.
        if (showIvSf) {
            ivSf.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View initData() {
        // getArguments must be non-null. Missing keys give null strings, false booleans and a 0
        // state.
        Bundle bundles = getArguments();
        name = bundles.getString("name");
        avatar = bundles.getString("avatar");
        isBestNum = bundles.getBoolean("isBestNum");
        SPCommonUtils.getInstance().getMatchInfo();
        plusCircle = bundles.getString("plusCircle");
        state = bundles.getInt("state");
        isInCall = bundles.getBoolean("isInCall");
        IsInitor = bundles.getBoolean("IsInitor");

        isOpenspeaker=bundles.getBoolean("reply_speakeron");//单聊回复 回复时音频通话所需默认状态
        isOpenmute=bundles.getBoolean("reply_switchmute");//单聊回复 回复时音频通话所需默认状态
        nameTv.setText(name);
        if(isBestNum){
            UserNameUtils.getInstance().setTextColorStyles(nameTv);
        }
        iconImg.showAvatar(avatar, name, getActivity(),plusCircle);

        if(isOpenspeaker){
            speaker_Img.setImageResource(R.mipmap.speaker_on);
            match_speaker_Img.setImageResource(R.mipmap.agora_speaker_on);
        }else{
            speaker_Img.setImageResource(R.mipmap.speaker);
            match_speaker_Img.setImageResource(R.mipmap.agora_speaker_0ff);
        }

        if(isOpenmute){
            mute_Img.setImageResource(R.mipmap.mute);
            match_mute_Img.setImageResource(R.mipmap.agora_mute_off);
        }else{
            mute_Img.setImageResource(R.mipmap.mute_on);
            match_mute_Img.setImageResource(R.mipmap.agora_voice);
        }

        // An already running call skips the ringing layout, the prompts and the match-info auto
        // answer. It goes straight to the in-call controls, and state 92 is also switched to the
        // audio view.
        if (isInCall) {
            ButtonToggle();
            if (state == 92) {
                CutAudio();
            }
            return null;
        }
        // The caller sees the offer controls without mute and speaker until the call is answered;
        // the answerer sees the answer controls.
        if (IsInitor) {
            kongzhiOffer_Re.setVisibility(View.VISIBLE);
            mute_LL.setVisibility(View.INVISIBLE);
            speaker_LL.setVisibility(View.INVISIBLE);
        } else {
            kongzhiAnswer_Re.setVisibility(View.VISIBLE);
        }



        switch (state) {
            case 92:
                ToggleImg.setVisibility(View.GONE);
                Time_Tv.setVisibility(View.GONE);
                tishi_Tv.setVisibility(View.GONE);
                if (!IsInitor) {
                    String Inviting_you = getResources().getString(R.string.Inviting_you);
                    String Call = getResources().getString(R.string.Voice_call);
                    PromptTv.setText(Inviting_you + " " + Call);
                }
                break;
            case 91:
                // With match info stored, the toggle, the hint and the regular offer controls are
                // swapped for the match controls, and the timer row is hidden.
                if(!TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())){
                    ToggleImg.setVisibility(View.GONE);
                    tishi_Tv.setVisibility(View.GONE);
                    match_video_hang_up_ll.setVisibility(View.VISIBLE);
                    kongzhiOffer_Re.setVisibility(View.INVISIBLE);
                    time_show_ll.setVisibility(View.INVISIBLE);
                    match_kongzhiOffer_Re.setVisibility(View.VISIBLE);
                }
                AnswerImg.setImageResource(R.mipmap.vide_o);
                Time_Tv.setVisibility(View.GONE);
                if (!IsInitor) {
                    String Inviting_you = getResources().getString(R.string.Inviting_you);
                    String Video_call = getResources().getString(R.string.Video_call);
                    PromptTv.setText(Inviting_you + " " + Video_call);
                }
                break;

        }

        //另一设置配对码快速回复
        if(!TextUtils.isEmpty(SPCommonUtils.getInstance().getMatchInfo())){
            // With match info present, the caller reports receivedAnswer(91) right away, and the
            // answerer answers exactly as video_connect would. CallAnswer reaches the activity
            // only if setOnFragmentLinener was called before initData.
            if(IsInitor){//发起方
                SingleCallUtils.getInstance().receivedAnswer(91);
            }else{
                conncetType = 1;
                if (fragmentLinener != null) {
                    fragmentLinener.CallAnswer();
                }
                ButtonToggle();
            }

        }

        return null;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        SingleCallService.setListener(null);
        exitHandler = null; // ends the hang-up countdown: its next tick would find the views gone
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    /**
     * Either view may still be unbound, hence the null checks. match_time also shows the hang-up
     * countdown, so a time update and a countdown tick can overwrite each other's text.
     */
    public void updateTime(String time) {
        if (Time_Tv != null) {
            Time_Tv.setText(time);
        }
        if(match_time != null) {
            match_time.setText(time);
        }
    }

    //设置fragment和activity通信接口
    public interface FragmentLinener {
        void CallAnswer();//同意通话

        void CutVtA();//视频切换为语音

        void hangUp(boolean isHangUp);//挂断
    }

    @Override
    public void iceConnceted() {
        isConnceted = true;
        FragmentActivity activity = getActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!IsInitor && state == 91 && conncetType == 2) {
                        //我是接听者 主动接听
                        if (fragmentLinener != null) {
                            fragmentLinener.CutVtA();
                            CutAudio();
                        }
                    }
                }
            });
        }
    }

    /**
     * Before the view is bound, the request is kept in showIvSf and applied by onViewCreated.
     */
    public void showMinimizeIcon() {
        if (ivSf == null) {
            showIvSf = true;
        } else {
            ivSf.setVisibility(View.VISIBLE);
        }
    }

    public void setOnFragmentLinener(FragmentLinener fragmentLinener) {
        this.fragmentLinener = fragmentLinener;
    }

    /**
     * Packs the code, data and message into a new WebRtcCodeBean and posts it on the default
     * EventBus for whichever subscribers are registered.
     */
    private void EventBusHandler(int code, Object data, String msg) {
        WebRtcCodeBean webRtcCodeBean = new WebRtcCodeBean();
        webRtcCodeBean.setCode(code);
        webRtcCodeBean.setData(data);
        webRtcCodeBean.setMsg(msg);
        EventBus.getDefault().post(webRtcCodeBean);
    }

    /**
     * Fills the match avatar and name from the call's arguments only when match info is non-empty.
     * Otherwise those views keep whatever visibility they already had.
     */
    private void showPlusInfo(){
        String matchInfo = SPCommonUtils.getInstance().getMatchInfo();
        LogUtil.d(TAG,"showPlusInfo matchInfo:"+matchInfo);
        if(!TextUtils.isEmpty(matchInfo)){
            user_name_tv.setVisibility(View.VISIBLE);
            user_avatar.setVisibility(View.VISIBLE);
            user_name_tv.setText(name);
            user_avatar.showAvatar(avatar, name, getActivity(),plusCircle);
            if(isBestNum){
                UserNameUtils.getInstance().setTextColorStyles(user_name_tv);
            }
        }
    }
}
