/*
 * Home-screen match fragment: the user sets match filters (gender, country and an "other" mode)
 * and starts matching once age and gender are known and no call is active. Picking anything but
 * the first option in each filter requires the stored diamond balance to reach that filter's
 * price; otherwise the billing screen opens. Chosen filters live in ServerMessageUtils statics, so
 * checkMatchChoose re-reads them on every resume and callSuccess resets them after a connected
 * call. onCreateView wires views first and then registers the fragment as a MsgService,
 * call-success and billing listener, and onDestroy closes the MsgService and call-success
 * registrations. For user type 3, an online/offline switch is shown, cached through setPingState
 * and sent to the server.
 */
package com.fenleren.batmessage.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import batprotobuf.Game;

import com.airbnb.lottie.LottieAnimationView;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.inter.CallSuccessListener;
import com.fenleren.batlibrary.utils.inter.CenterBillingListener;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.BatPlusActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.MatchActivity;
import com.fenleren.batmessage.activity.MatchHistoryActivity;
import com.fenleren.batmessage.activity.ModelHistoryActivity;
import com.fenleren.batmessage.activity.SetAgeActivity;
import com.fenleren.batmessage.activity.GenderSelectActivity;
import com.fenleren.batmessage.activity.SetGenderActivity;
import com.fenleren.batmessage.activity.ShakeActivity;
import com.fenleren.batmessage.activity.SettingMainActivity;
import com.fenleren.batmessage.billing.ui.GoogleBillingCenterActivity;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.UiChangeControlUtils;
import com.fenleren.batmessage.view.BatAvatarView;
import com.fenleren.batmessage.view.dialog.CountrySelectDialog;
import com.fenleren.batmessage.view.dialog.GenderSelectDialog;
import com.fenleren.batmessage.view.dialog.ModelTipsDialog;
import com.fenleren.batmessage.view.dialog.OtherSelectDialog;
import com.fenleren.webrtc.manager.WebRtcManager;

import java.util.Objects;

/**
 * Implements the listener interfaces itself, so initListener can register this instance directly
 * for server data, call-success and billing-result callbacks.
 */
public class MatchFragment extends Fragment implements View.OnClickListener, MsgService.ResDataListener, CallSuccessListener, CenterBillingListener {
    public static final String TAG = "MatchFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The values pushed to ServerMessageUtils; 0 means no filter, shown as "all". For gender, 1 is
     * male and 2 is female. For other, 1 selects the host mode string. An empty country code means
     * no country filter.
     */
    private int matchGender = 0;
    private String matchCountryCode = "";
    private int matchOther = 0;

    /**
     * Positions handed back to the dialog constructors when a dialog is reopened, kept separately
     * from the match values above but set to the same numbers on confirm.
     */
    private int genderSelect = 0;
    private int countrySelect = 0;
    private int otherSelect = 0;

    private LottieAnimationView hotLv;
    private LottieAnimationView clickLv;
    private TextView textViewGender;
    private TextView textViewCountry;

    private TextView textViewOther;
    private TextView missed_call_num;
    private ImageView mImageViewCamera;
    private TextView mTextViewMatchWait;
    private BatAvatarView userAvatar;

    private Animation animationIn;
    private Animation animationOut;

    private LinearLayout match_switch_ll;
    private TextView match_online_state;
    private ImageView match_switch;

    /**
     * Held only in memory. It is false on a new instance and is changed by changeMatchState and
     * closeMatchState.
     */
    private boolean matchState = false;//当前用户是否在线

    /**
     * 0 means no dialog has been opened yet, in which case payResult does nothing. Each doShow
     * method sets its code before building its dialog.
     */
    private int chooseType = 0;//选择 1 : gender  2 : country   3 : other


    /**
     * Loads both Lottie compositions from asset zip files. It must run after initView, because the
     * fields are null before that.
     */
    private void animationClick() {
        clickLv.setAnimation("click.zip");
        hotLv.setAnimation("videoChat.zip");
    }

    //获取一个当前Fragment的实例
    public static MatchFragment newInstance(String param1, String param2) {
        // Both strings are stored in the arguments bundle under ARG_PARAM1 and ARG_PARAM2.
        MatchFragment fragment = new MatchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters. initView fills every view field that initListener, animalOut and the
        // type-3 block read. immersive and showTip also need the host activity, through
        // requireNonNull(getActivity()).
        View view = inflater.inflate(R.layout.fragment_match, container, false);
        initView(view);
        initListener();
        immersive();
        animalOut();
        showTip();
        animationClick();
        // User type 3 gets the online switch. Because matchState starts false, a fresh instance
        // renders "offline"; a view rebuilt on the same instance shows the last toggled state.
        // onResume repeats this block so the label stays current.
        if (SPUserUtils.getInstance().getUserType() == 3) {
            match_switch_ll.setVisibility(View.VISIBLE);
            if (matchState) {
                match_online_state.setText(getResources().getString(R.string.card_host_online));
                match_online_state.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.color_23B074));
                match_switch.setImageResource(R.mipmap.match_switch_on);
            } else {
                match_online_state.setText(getResources().getString(R.string.card_host_offline));
                match_online_state.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.color_A8A0AD));
                match_switch.setImageResource(R.mipmap.match_switch_off);
            }
        } else {
            match_switch_ll.setVisibility(View.GONE);
        }
        return view;
    }

    //判断是否需要展示赠送钻石弹窗
    private void showTip() {
        // hasDiamond is a persisted one-shot flag; clearing it before building the dialog means
        // the gift dialog is offered at most once, even if the view is recreated.
        LogUtil.d(TAG, "showTip is start:" + SPCommonUtils.getInstance().hasDiamond());
        if (SPCommonUtils.getInstance().hasDiamond()) {
            SPCommonUtils.getInstance().setHasDiamond(false);
            String coin = SPUserUtils.getInstance().getCoin();
            // The dialog is shown before its title and content are set, and both strings are
            // formatted with the same stored coin value, e.g. "100" fills the %s in each template.
            ModelTipsDialog modelTipsDialog = new ModelTipsDialog(Objects.requireNonNull(getActivity()), false);
            modelTipsDialog.show();
            modelTipsDialog.setTitle(String.format(getResources().getString(R.string.register_add_diamond), coin));
            modelTipsDialog.setContent(String.format(getResources().getString(R.string.register_congratulations), coin), coin);
            modelTipsDialog.setOnGeneralDialogListener(new ModelTipsDialog.OnGeneralDialogListener() {
                @Override
                public void onEnsure() {
                    // Same start gate as the match click in onClick. An age of 0 leads to
                    // SetAgeActivity, then a gender of 0 leads to SetGenderActivity, and only
                    // after both does the call check run.
                    long age = SPUserUtils.getInstance().getAge();
                    int gender = SPUserUtils.getInstance().getGender();
                    if (age == 0) {
                        AppManager.getAppManager().simpleStartActivity(getActivity(), (new Intent(getActivity(), SetAgeActivity.class)));
                    } else if (gender == 0) {
                        AppManager.getAppManager().simpleStartActivity(getActivity(), (new Intent(getActivity(), SetGenderActivity.class)));
                    } else {
                        // A call counts as active when the WebRTC media map has any entry or the
                        // RTC engine reports a video call. For example, a size of 1 with callVideo
                        // false still shows the "in call" toast here, without clearing peers as
                        // onClick does.
                        int size = WebRtcManager.getMediaMap().size();
                        boolean callVideo = RtcEngineManager.getRtcEngineManager().isCallVideo();
                        LogUtil.d(TAG, "to Match size:" + size + " callVideo:" + callVideo);
                        if (size == 0 && !callVideo) {
                            Intent mathIntent = new Intent(getActivity(), MatchActivity.class);
                            mathIntent.putExtra("isNeedMatch", true);
                            startActivity(mathIntent);
                        } else {
                            ToastUtil.showShort(Objects.requireNonNull(getContext()).getResources().getString(R.string.you_are_in_call));
                        }
                    }
                    // The dialog is dismissed on every branch, including the redirect and toast
                    // cases.
                    modelTipsDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    modelTipsDialog.dismiss();
                }
            });
        }

    }

    //匹配等待动画初始化
    private void animalOut() {
        //定义渐变透明度的动画
        animationOut = new AlphaAnimation(0.5f, 1.0f);
        //设置动画执行的时间
        animationOut.setDuration(3000);
        // The fade-in (alpha 0.5 to 1.0 over 3000 ms) and the fade-out in animalIn replace each
        // other on end. The text therefore pulses in 6-second cycles until onDestroy cancels the
        // current pair.
        mTextViewMatchWait.setAnimation(animationOut);
        // The listener is attached after setAnimation. Each end callback builds a new
        // AlphaAnimation in the other method, so the fields hold only the most recent objects.
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animalIn();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Mirror of animalOut: fades from fully opaque to half over 3000 ms, then hands back to
     * animalOut on end.
     */
    private void animalIn() {
        animationIn = new AlphaAnimation(1.0f, 0.5f);
        animationIn.setDuration(3000);
        mTextViewMatchWait.setAnimation(animationIn);
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animalOut();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Caches the views used later by onResume, the dialogs and the state switch. It must run
     * before any of them, or they meet null fields.
     */
    private void initView(View view) {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        mTextViewMatchWait = view.findViewById(R.id.tv_match_wait);
        textViewGender = view.findViewById(R.id.tv_gender_content);
        textViewCountry = view.findViewById(R.id.tv_country_content);
        textViewOther = view.findViewById(R.id.tv_other_content);
        userAvatar = view.findViewById(R.id.user_avatar_view);

        // The destination is chosen at click time from the stored gender, so a gender set later
        // takes effect without rebuilding the view.
        hotLv = view.findViewById(R.id.ib_shake);
        // shake to meet; GenderSelectActivity asks the user's gender first and then opens it
        hotLv.setOnClickListener(v -> AppManager.getAppManager().simpleStartActivity(getActivity(), new Intent(getActivity(),
                SPUserUtils.getInstance().getGender() == 0 ? GenderSelectActivity.class : ShakeActivity.class)));
        clickLv = view.findViewById(R.id.lv_click);

        missed_call_num = view.findViewById(R.id.missed_call_num);
        mImageViewCamera = view.findViewById(R.id.iv_preview_camera);
        match_switch_ll = view.findViewById(R.id.match_switch_ll);
        match_online_state = view.findViewById(R.id.match_online_state);
        match_switch = view.findViewById(R.id.match_switch);

        // iv_preview_camera is looked up again here only to attach the shared click handler;
        // mImageViewCamera above is the same view, used for visibility.
        view.findViewById(R.id.iv_preview_camera).setOnClickListener(this);
        view.findViewById(R.id.local_container).setOnClickListener(this);
        view.findViewById(R.id.iv_chose_gender).setOnClickListener(this);
        view.findViewById(R.id.iv_exit_match).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.price_model_confirm).setOnClickListener(this);
        view.findViewById(R.id.iv_chose_country).setOnClickListener(this);
        view.findViewById(R.id.match_history_iv).setOnClickListener(this);
        view.findViewById(R.id.next_person).setOnClickListener(this);
        view.findViewById(R.id.agora_btn_go_it).setOnClickListener(this);
        view.findViewById(R.id.iv_chose_mode).setOnClickListener(this);
        // lv_click is the same view as clickLv; clicks on it go through the same match-start
        // branch as local_container.
        view.findViewById(R.id.lv_click).setOnClickListener(this);
        view.findViewById(R.id.user_avatar_view).setOnClickListener(this);
        view.findViewById(R.id.hot_go).setOnClickListener(this);
        view.findViewById(R.id.match_switch_ll).setOnClickListener(this);
    }


    @Override
    public void onResume() {
        // Refreshes everything that may have changed while another screen was on top: avatar,
        // filter labels from ServerMessageUtils, and the balance. The balance reply arrives later
        // through ResWithData.
        super.onResume();
        setUserAvatarView();
        checkMatchChoose();
        //刷新余额
        TcpRequestHelper.getInstance().getBalance();
        if (SPUserUtils.getInstance().getUserType() == 3) {
            match_switch_ll.setVisibility(View.VISIBLE);
            if (matchState) {
                match_online_state.setText(getResources().getString(R.string.card_host_online));
                match_online_state.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.color_23B074));
                match_switch.setImageResource(R.mipmap.match_switch_on);
            } else {
                match_online_state.setText(getResources().getString(R.string.card_host_offline));
                match_online_state.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.color_A8A0AD));
                match_switch.setImageResource(R.mipmap.match_switch_off);
            }
        } else {
            match_switch_ll.setVisibility(View.GONE);
        }
    }

    private void setUserAvatarView() {
        // The camera shortcut is visible only while the plus step is 0; any other value hides it
        // but keeps its layout space (INVISIBLE, not GONE).
        if (SPUserUtils.getInstance().getPlusStep() == 0) {
            mImageViewCamera.setVisibility(View.VISIBLE);
        } else {
            mImageViewCamera.setVisibility(View.INVISIBLE);
        }
        userAvatar.showAvatar(SPUserUtils.getInstance().getAvatar(),
                SPUserUtils.getInstance().getNickName(), getActivity(), SPUserUtils.getInstance().getPlusCircle());
    }

    private void checkMatchChoose() {
        // An empty stored name means no filter, so each label falls back to its prompt string;
        // callSuccess blanks the names to bring these prompts back.
        if (!TextUtils.isEmpty(ServerMessageUtils.getMatchOtherName())) {
            textViewOther.setText(ServerMessageUtils.getMatchOtherName());
        } else {
            textViewOther.setText(getResources().getString(R.string.show_other));
        }

        if (!TextUtils.isEmpty(ServerMessageUtils.getMatchGenderName())) {
            textViewGender.setText(ServerMessageUtils.getMatchGenderName());
        } else {
            textViewGender.setText(getResources().getString(R.string.update_gender));
        }

        if (!TextUtils.isEmpty(ServerMessageUtils.getMatchCountryName())) {
            textViewCountry.setText(ServerMessageUtils.getMatchCountryName());
        } else {
            textViewCountry.setText(getResources().getString(R.string.match_choice_country));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Called both when the fragment is shown and when it is hidden, so a balance request is
        // sent on either change.
        super.onHiddenChanged(hidden);
        //刷新余额
        TcpRequestHelper.getInstance().getBalance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same TAG key passed to setDataListener in initListener, so only this fragment's
        // registration is closed.
        MsgService.closeListener(TAG, this);
        UiChangeControlUtils.Companion.closeCallSuccessListener();
        //在界面销毁时清除本地匹配信息
        SPCommonUtils.getInstance().setMatchInfo("");
        //释放动画
        if (animationOut != null) {
            animationOut.cancel();
            animationOut = null;
        }
        if (animationIn != null) {
            animationIn.cancel();
            animationIn = null;
        }
    }

    private void initListener() {
        // Registers this fragment for call success, billing results and MsgService data keyed by
        // TAG; onDestroy closes the first and last of these.
        UiChangeControlUtils.Companion.setCallSuccessListener(this);
        UiChangeControlUtils.Companion.setCenterBillingListener(this);
        MsgService.setDataListener(this, TAG);
    }

    @Override
    public void onClick(View v) {
        // Handles only the ids listed below; any other id registered in initView reaches default
        // and does nothing.
        switch (v.getId()) {
            case R.id.iv_chose_country:
                //展示国家选择框
                doShowCountry();
                break;
            case R.id.iv_chose_gender:
                //展示性别选择框
                doShowSex();
                break;
            case R.id.iv_chose_mode:
                //展示其他选项选择框
                doShowOther();
                break;
            case R.id.iv_preview_camera:
                //打开BatPlus页面
                AppManager.getAppManager().simpleStartActivity(getContext(), (new Intent(getContext(), BatPlusActivity.class)));
                break;
            case R.id.user_avatar_view:
                //打开设置界面
                AppManager.getAppManager().simpleStartActivity(getContext(), (new Intent(getContext(), SettingMainActivity.class)));
                break;
            case R.id.local_container:
            case R.id.lv_click:
                //开始匹配
                long age = SPUserUtils.getInstance().getAge();
                int gender = SPUserUtils.getInstance().getGender();
                if (age == 0) {
                    AppManager.getAppManager().simpleStartActivity(getActivity(), (new Intent(getActivity(), SetAgeActivity.class)));
                } else if (gender == 0) {
                    AppManager.getAppManager().simpleStartActivity(getActivity(), (new Intent(getActivity(), SetGenderActivity.class)));
                } else {
                    int size = WebRtcManager.getMediaMap().size();
                    boolean callVideo = RtcEngineManager.getRtcEngineManager().isCallVideo();
                    LogUtil.d(TAG, "to Match size:" + size + " callVideo:" + callVideo);
                    if (size == 0 && !callVideo) {
                        Intent mathIntent = new Intent(getActivity(), MatchActivity.class);
                        mathIntent.putExtra("isNeedMatch", true);
                        startActivity(mathIntent);
                    } else {
                        // Peers present without a video call: the peer list is cleared and the
                        // toast still shows, so the user has to tap again to start matching.
                        if (size != 0 && !callVideo) {
                            //对端列表不为空时 清除对端列表
                            WebRtcManager.ClearAllPeer();
                        }
                        ToastUtil.showShort(Objects.requireNonNull(getContext()).getResources().getString(R.string.you_are_in_call));
                    }
                }
                break;
            case R.id.hot_go:
                //切换主页内容
                ChatMainActivity activity = (ChatMainActivity) getActivity();
                if (activity != null) {
                    activity.switchContent(4);
                }
                break;
            case R.id.match_history_iv:
                //开启匹配历史记录页面
                if (3 == SPUserUtils.getInstance().getUserType()) {
                    AppManager.getAppManager().simpleStartActivity(getActivity(), (new Intent(getActivity(), ModelHistoryActivity.class)));
                } else {
                    AppManager.getAppManager().simpleStartActivity(getActivity(), (new Intent(getActivity(), MatchHistoryActivity.class)));
                }
                break;
            case R.id.match_switch_ll:
                //切换匹配状态
                changeMatchState();
                break;
            default:
                break;
        }
    }

    @Override
    public void Error(int resultCode, String resultMsg, Object obj) {//Error回调

    }

    @Override
    public void ResNoData(String type, boolean state, Object object) {//无数据回调
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> "a8000049".equals(type));
    }

    @Override
    public void ResWithData(String type, Object obj, Object state) {//有数据回调
        // Work is posted to the UI thread. Only the type whose payload is a get_balance_ack is
        // handled: its diamond value is stored as the coin string that the price checks later
        // parse.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            if ("a7778c6e".equals(type)) {
                Game.get_balance_ack balance_ack = (Game.get_balance_ack) obj;
                SPUserUtils.getInstance().setCoin(balance_ack.getDiamond());
            }
        });
    }

    private void doShowCountry() {
        // Set before the dialog is built so that, if the user detours to billing, payResult
        // reopens the country dialog.
        chooseType = 2;
        CountrySelectDialog countrySelectDialog = new CountrySelectDialog(Objects.requireNonNull(getActivity()), "Test1", true, countrySelect);
        countrySelectDialog.setOnGeneralDialogListener(new CountrySelectDialog.OnGeneralDialogListener() {
            @Override
            public void onEnsure(String countryCode, int position, String countryName) {
                // Parses the stored coin string as a double, which throws NumberFormatException if
                // it is not numeric. An empty country code passes without cost. For example, coin
                // "30" against a price of 50 with code "US" opens billing and leaves the dialog
                // open.
                if (Double.parseDouble(SPUserUtils.getInstance().getCoin()) >= SPCommonUtils.getInstance().getChooseCountryPrice() || TextUtils.isEmpty(countryCode)) {
                    countrySelect = position;
                    matchCountryCode = countryCode;
                    // Both code and name go to ServerMessageUtils so they outlive this dialog and
                    // are restored by checkMatchChoose on resume.
                    ServerMessageUtils.setMatchCountryCode(matchCountryCode);
                    ServerMessageUtils.setMatchCountryName(countryName);
                    countrySelectDialog.dismiss();
                    textViewCountry.setText(countryName);
                } else {
                    AppManager.getAppManager().simpleStartActivity(getActivity(), (new Intent(getActivity(), GoogleBillingCenterActivity.class)));
                    // Enter animation bottom_dialog_in with no exit animation (0) for the billing
                    // screen.
                    Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.bottom_dialog_in, 0);
                }
            }

            @Override
            public void onBuy() {
                // Buying from inside the dialog does not change the current selection.
                AppManager.getAppManager().simpleStartActivity(getActivity(), (new Intent(getActivity(), GoogleBillingCenterActivity.class)));
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.bottom_dialog_in, 0);
            }
        });
        countrySelectDialog.show();
    }

    private void doShowOther() {
        chooseType = 3;
        // otherSelect is passed back so the dialog receives the last confirmed position.
        OtherSelectDialog otherSelectDialog = new OtherSelectDialog(Objects.requireNonNull(getActivity()), true, otherSelect);
        otherSelectDialog.setOnGeneralDialogListener(new OtherSelectDialog.OnGeneralDialogListener() {
            @Override
            public void onEnsure(int which) {
                // Option 0 is free. For example, coin "5" against a model price of 10 with which 1
                // opens billing instead of applying the choice.
                if (Double.parseDouble(SPUserUtils.getInstance().getCoin()) >= SPCommonUtils.getInstance().getChooseModelPrice() || which == 0) {
                    otherSelect = which;
                    matchOther = which;
                    // Only 0 and 1 map to a name; any other value still becomes matchOther but
                    // leaves the previous stored name and label unchanged.
                    switch (matchOther) {
                        case 0:
                            ServerMessageUtils.setMatchOtherName(getResources().getString(R.string.all));
                            break;
                        case 1:
                            ServerMessageUtils.setMatchOtherName(getResources().getString(R.string.agora_select_host));
                            break;
                    }
                    // The numeric value is stored after the name, so both are set before the
                    // dialog closes and the label updates.
                    ServerMessageUtils.setMatchOther(matchOther);
                    otherSelectDialog.dismiss();
                    switch (which) {
                        case 0:
                            textViewOther.setText(R.string.all);
                            break;
                        case 1:
                            textViewOther.setText(R.string.agora_select_host);
                            break;
                    }
                } else {
                    AppManager.getAppManager().simpleStartActivity(getActivity(), (new Intent(getActivity(), GoogleBillingCenterActivity.class)));
                    Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.bottom_dialog_in, 0);
                }
            }

            @Override
            public void onBuy() {
                AppManager.getAppManager().simpleStartActivity(getActivity(), (new Intent(getActivity(), GoogleBillingCenterActivity.class)));
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.bottom_dialog_in, 0);
            }
        });
        otherSelectDialog.show();
    }

    private void doShowSex() {
        chooseType = 1;
        GenderSelectDialog genderSelectDialog = new GenderSelectDialog(Objects.requireNonNull(getActivity()), true, genderSelect);
        genderSelectDialog.setOnGeneralDialogListener(new GenderSelectDialog.OnGeneralDialogListener() {
            @Override
            public void onEnsure(int which) {
                // Gender 0 (all) is free; 1 and 2 need the coin value to reach
                // getChooseGenderPrice. For example, coin "20" against a price of 20 passes, since
                // the check uses >=.
                if (Double.parseDouble(SPUserUtils.getInstance().getCoin()) >= SPCommonUtils.getInstance().getChooseGenderPrice() || which == 0) {
                    genderSelect = which;
                    matchGender = which;
                    // Values 0, 1 and 2 map to all, male and female. The label below uses the same
                    // mapping, so the stored name and the visible text agree.
                    switch (matchGender) {
                        case 0:
                            ServerMessageUtils.setMatchGenderName(getResources().getString(R.string.all));
                            break;
                        case 1:
                            ServerMessageUtils.setMatchGenderName(getResources().getString(R.string.male));
                            break;
                        case 2:
                            ServerMessageUtils.setMatchGenderName(getResources().getString(R.string.female));
                            break;
                    }
                    ServerMessageUtils.setMatchGender(matchGender);
                    genderSelectDialog.dismiss();
                    switch (which) {
                        case 0:
                            textViewGender.setText(R.string.all);
                            break;
                        case 1:
                            textViewGender.setText(R.string.male);
                            break;
                        case 2:
                            textViewGender.setText(R.string.female);
                            break;
                    }
                } else {
                    AppManager.getAppManager().simpleStartActivity(getActivity(), (new Intent(getActivity(), GoogleBillingCenterActivity.class)));
                    Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.bottom_dialog_in, 0);
                }
            }

            @Override
            public void onBuy() {
                AppManager.getAppManager().simpleStartActivity(getActivity(), (new Intent(getActivity(), GoogleBillingCenterActivity.class)));
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.bottom_dialog_in, 0);
            }
        });
        genderSelectDialog.show();
    }

    private void immersive() {
        // Changes the whole host activity window, not only this fragment. From Lollipop on, the
        // status bar is made transparent and layout extends beneath it; older versions get the
        // translucent-status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = Objects.requireNonNull(getActivity()).getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int vis = window.getDecorView().getSystemUiVisibility();
            // OR-ing keeps any visibility flags already on the decor view and adds fullscreen
            // layout with stable insets.
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(vis);
        } else {
            Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    public void callSuccess() {
        //通话成功后重置所选项为初始选项
        LogUtil.d(TAG, "callSuccess is start");
        // Resets the dialog positions, the local match values and the ServerMessageUtils statics
        // to "no filter", so the next match starts unfiltered and checkMatchChoose shows the
        // prompts.
        countrySelect = 0;
        genderSelect = 0;
        matchGender = 0;
        matchCountryCode = "";
        matchOther = 0;
        otherSelect = 0;
        ServerMessageUtils.setMatchGender(matchGender);
        ServerMessageUtils.setMatchCountryCode(matchCountryCode);
        ServerMessageUtils.setMatchOther(matchOther);
        ServerMessageUtils.setMatchGenderName("");
        ServerMessageUtils.setMatchCountryName("");
        ServerMessageUtils.setMatchOtherName("");
        textViewGender.setText(R.string.update_gender);
        textViewCountry.setText(R.string.match_choice_country);
        textViewOther.setText(R.string.show_other);
    }

    @Override
    public void payResult(boolean payResult) {
        // Reopens the dialog named by chooseType whatever payResult holds, so its price check runs
        // again against the stored balance; code 0 means no dialog was opened yet.
        switch (chooseType) {
            case 0:
                break;
            case 1:
                doShowSex();
                break;
            case 2:
                doShowCountry();
                break;
            case 3:
                doShowOther();
                break;
        }
    }

    public void updateAvatar() {
        // Same avatar refresh as in setUserAvatarView, without touching the camera shortcut's
        // visibility.
        userAvatar.showAvatar(SPUserUtils.getInstance().getAvatar(),
                SPUserUtils.getInstance().getNickName(), getActivity(), SPUserUtils.getInstance().getPlusCircle());
    }

    //更新未接来电
    public void updateMissCallNum(int missCallNum) {
        LogUtil.d(TAG, "updateMissCallNum num:" + missCallNum);
        // Only type 3 users show the badge; for others the call changes nothing. Counts above 99
        // are capped: 150 shows "99+", 7 shows "7", and 0 hides the badge.
        if (3 == SPUserUtils.getInstance().getUserType()) {
            if (missCallNum != 0) {
                missed_call_num.setVisibility(View.VISIBLE);
                if (missCallNum > 99) {
                    missed_call_num.setText("99+");
                } else {
                    missed_call_num.setText(String.valueOf(missCallNum));
                }
            } else {
                missed_call_num.setVisibility(View.GONE);
            }
        }


    }

    //将匹配状态显示为离线
    public void closeMatchState() {
        // Guards against a detached fragment: without a context the call is a no-op. Unlike
        // changeMatchState, it neither caches the state nor notifies the server.
        if (getContext() != null) {
            matchState = false;
            match_online_state.setText(Objects.requireNonNull(getContext()).getResources().getString(R.string.card_host_offline));
            match_online_state.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.color_A8A0AD));
            match_switch.setImageResource(R.mipmap.match_switch_off);
        }
    }

    private void changeMatchState() {
        // Flips the state and its label, colour and icon together. For example, false becomes
        // true, green "online" text and the on icon, then setPingState(1) and matchSwitch(true).
        if (matchState) {
            matchState = false;
            match_online_state.setText(getResources().getString(R.string.card_host_offline));
            match_online_state.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.color_A8A0AD));
            match_switch.setImageResource(R.mipmap.match_switch_off);
        } else {
            matchState = true;
            match_online_state.setText(getResources().getString(R.string.card_host_online));
            match_online_state.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.color_23B074));
            match_switch.setImageResource(R.mipmap.match_switch_on);
        }
        //缓存当前状态
        SPCommonUtils.getInstance().setPingState(matchState ? 1 : 0);
        //发送给服务端更新状态
        TcpRequestHelper.getInstance().matchSwitch(matchState);
    }
}
