/*
 * Runs a chat screen's input bar: the text box with its send button, an emoji pager, a paged grid
 * of extra actions, a burn-time wheel and a hold-to-talk recorder, all sharing one bottom layout
 * whose sub-panels are swapped against the soft keyboard. A caller gets an instance from
 * with(activity), chains the bind and set calls, and finishes with build(). bindToEditText and
 * setVoicePager must come before build(), which hides the keyboard through the text box and sets
 * the microphone's touch listener. The three isShow flags record which sub-panel the layout shows,
 * so each button either switches panels or closes the layout. A chosen ChatTimer rides on the next
 * non-reply text or first picked image sent to OtherPartyId through SingleChatSenderManagement and
 * is then cleared, while flag, loopId and elapsedSeconds drive the recording clock through
 * handler.
 */
package com.fenleren.batmessage.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.BitmapUtils;
import com.fenleren.batlibrary.bean.chatbean.ModeBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.ImgUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.ThreadPoolUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.activity.ChooseGiftActivity;
import com.fenleren.batmessage.activity.ChoseChatFileActivity;
import com.fenleren.batmessage.activity.ShareContactAtivity;
import com.fenleren.batmessage.activity.cameara.CamearaActivity;
import com.fenleren.batmessage.adapter.CustomVpAdapter;
import com.fenleren.batmessage.adapter.ModeHolder;
import com.fenleren.batmessage.adapter.SingleChoiceAdapter;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.netty.MediaMessageSender;
import com.fenleren.batmessage.netty.SingleChatSenderManagement;
import com.fenleren.batmessage.rv.OnItemClickListener;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.utils.AudioRecoderUtils;
import com.fenleren.batmessage.utils.GlideEngine;
import com.fenleren.batmessage.utils.NettyFileUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.GuideView;
import com.fenleren.batmessage.view.MyGiftView;
import com.fenleren.batmessage.view.VoiceRectView;
import com.fenleren.data.sql.sqlbean.PostMediaBean;
import com.fenleren.webrtc.manager.WebRtcManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionInputDetector {
    private static final String TAG = "EmotionInputDetector";
    /**
     * Request codes for the location and microphone permission prompts; ActivityCompat delivers
     * the user's answer to the host activity's onRequestPermissionsResult under these codes.
     */
    private static final int MY_PERMISSION_REQUEST_CODE_1 = 10000;
    private static final int MY_PERMISSION_REQUEST_CODE_2 = 10001;
    /**
     * Preferences file and key under which getSupportSoftInputHeight stores the last positive
     * keyboard height it measured.
     */
    private static final String SHARE_PREFERENCE_NAME = "com.dss886.emotioninputdetector";
    private static final String SHARE_PREFERENCE_TAG = "soft_input_height";
    /**
     * Host screen; cancel() sets it to null, which is why several paths test it before use.
     */
    protected Activity mActivity;
    protected InputMethodManager mInputManager;//软键盘管理类
    private SharedPreferences sp;
    protected View mEmotionLayout;//表情布局
    protected EditText mEditText;//editview
    /**
     * Each button handler either sets one of isShowEmotion, isShowAdd and isShowVoice and clears
     * the others, or closes the layout. So a second tap on the same button finds its own flag set
     * and closes the layout instead of switching; the time icon sets isShowAdd alone.
     */
    protected Boolean isShowEmotion = false; // 是否即将显示emotion，用来避免重复setImageResource。
    protected Boolean isShowAdd = false;
    private Boolean isShowVoice = false;
    /**
     * Shows the clock while recording and hints otherwise; its tag, "1" or "2", records whether
     * releasing the microphone sends or discards the clip.
     */
    private TextView mTimeIv;//显示时间
    private boolean flag = true;
    /**
     * elapsedSeconds counts the ticks of the current recording, and flag keeps the loop in startTime running.
     */
    protected int elapsedSeconds = 0, pageCount, userType, OtherPartyId, tempUserType, fid, cCover_type;
    private RelativeLayout rlTime, mVoiceRl;
    private WheelView wheelView;
    protected ImageView ivTime, mLeftSlideIv, mDelIv1, mDelIv, mVoiceIv, emotionVoice, emotionButton1;
    protected LinearLayout llPoint, mMoreLl;
    private List<View> viewList;
    protected List<ModeBean> dataList;
    private TextView tvCancel, tvConfirm;
    private VoiceRectView mVolaLeft, mVolaRight;
    /**
     * Formats tick counts as minutes and seconds; the 60-tick limit keeps the count far below the
     * point where mm would wrap.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    {
        // UTC makes the count format as a plain duration: in a zone offset by five and a half
        // hours, zero ticks would read 30:00 instead of 00:00.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Every startTime call increments loopId, and its loop runs only while its captured copy still
     * matches; volatile lets the pool thread see a newer value written on the main thread.
     */
    private volatile int loopId;
    /**
     * Holds the last clock text, so moving the finger back out of the cancel zone restores it on
     * the label; a stop command resets it to "00:00".
     */
    private String time, userName, Avatar, PlusCircle;
    private ModeHolder modeHolder;
    protected View mAddButton, mSendButton;//addid和send
    protected ViewPager mViewPager; //emotionpager
    /**
     * Eight actions per grid page, which the four-column grid in setAdapter lays out as two rows.
     */
    protected int pageSize = 8;
    /**
     * Index of the page whose dot is selected, so onPageSelected knows which dot to clear.
     */
    private int currentIndex = 0;
    private GuideView guideView;
    private MyGiftView myGiftView;
    private boolean isCheck = true;
    private AudioRecoderUtils mAudioRecoderUtils;
    private SingleChoiceAdapter choiceAdapter;
    protected ViewPager vpItem;
    /**
     * Burn-time option picked on the wheel; null means an ordinary message. A non-zero time blocks
     * camera, files, contacts, address and voice, limits the gallery to one item, and is cleared
     * after the text or image that carries it.
     */
    private ChatTimer chatTimer;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the detector, so
     * with() must run on the main thread for these label updates to run on the UI thread. Message
     * 1 is a clock tick; message 2 carries a "go" or "stop" command.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Formats the tick count elapsedSeconds as minutes and seconds for the timer label.
                    time = sdf.format(elapsedSeconds * 1000);
                    mTimeIv.setText(time);
                    // Ticks 0 through 59 display and then advance; when the label reaches 01:00
                    // the recording is ended for the user: a stop is queued, the loop flag
                    // cleared, the idle views restored and the recorder stopped as a normal
                    // release would.
                    if (elapsedSeconds >= 60) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = "stop";
                        // The stop goes through the queue rather than running inline; when
                        // handled, its removeCallbacksAndMessages drops any tick posted after this
                        // one.
                        handler.sendMessage(message);
                        elapsedSeconds = 0;
                        flag = false;
                        // Any exception while resetting the views or stopping the recorder is
                        // printed and swallowed, so the tick handling always completes.
                        try {
                            mVolaLeft.setVisibility(View.GONE);
                            mVolaRight.setVisibility(View.GONE);
                            // Resources come from Iapplication.getInstance().getmActivity() rather
                            // than mActivity, so this line does not depend on mActivity after
                            // cancel().
                            mTimeIv.setText(Iapplication.getInstance().getmActivity().getResources().getString(R.string.hold_down_the_talk));
                            mLeftSlideIv.setVisibility(View.GONE);
                            mDelIv.setVisibility(View.GONE);
                            mDelIv1.setVisibility(View.GONE);
                            mAudioRecoderUtils.stopRecord();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // elapsedSeconds only advances here, once per tick from startTime.
                        elapsedSeconds++;
                    }
                    break;
                case 2:
                    String command = String.valueOf(msg.obj);
                    // "go" arrives about 200 ms after a press on the microphone and starts a fresh
                    // counting loop.
                    if (command.equals("go")) {
                        startTime();
                    } else if (command.equals("stop")) {
                        time = "00:00";
                        // Passing null clears every pending callback and message on this handler,
                        // so ticks already queued by a loop that has not yet seen flag cleared
                        // cannot rewrite the label.
                        handler.removeCallbacksAndMessages(null);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Protected, so instances come from with() or a subclass; a bare construction leaves
     * mActivity, mInputManager and sp null.
     */
    protected EmotionInputDetector() {
    }

    /**
     * 外部静态调用
     */
    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector emotionInputDetector = new EmotionInputDetector();
        emotionInputDetector.mActivity = activity;
        emotionInputDetector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emotionInputDetector.sp = activity.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return emotionInputDetector;
    }

    /**
     * 绑定要输入的Edittext
     */
    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        // Taking focus at bind time makes the text box the target of the keyboard from the start.
        mEditText.requestFocus();
        // Any touch restores the voice and emoji icons; on finger release while the bottom layout
        // is visible, the layout is closed and the keyboard requested. Returning false lets the
        // EditText still handle the touch itself, placing the cursor and taking focus.
        mEditText.setOnTouchListener((v, event) -> {
            emotionVoice.setImageResource(R.mipmap.voice);
            emotionButton1.setImageResource(R.mipmap.expression_1);
            if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                hideEmotionLayout(true);
            }
            return false;
        });
        // The watcher swaps the send and voice buttons, sends typing notices and drafts, and caps
        // the length; cancel() removes it again.
        mEditText.addTextChangedListener(textWatcher);
        return this;
    }

    /**
     * 绑定emotion Button
     */
    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        // With the layout visible and the add or voice panel showing, the tap switches to emoji;
        // with emoji already showing, or nothing flagged, it closes the layout and brings up the
        // keyboard. With the layout hidden it opens it on emoji in either keyboard state, since
        // showEmotionLayout hides the keyboard itself.
        emotionButton.setOnClickListener(v -> {
            if (mEmotionLayout.isShown()) {
                if (isShowAdd) {
                    emotionButton1.setImageResource(R.mipmap.keyboard);
                    // setCurrentItem(0) returns the emoji pager to its first page on each switch.
                    mViewPager.setCurrentItem(0);
                    isShowEmotion = true;
                    isShowAdd = false;
                    isShowVoice = false;
                } else if (isShowVoice) {
                    emotionButton1.setImageResource(R.mipmap.keyboard);
                    mViewPager.setCurrentItem(0);
                    isShowEmotion = true;
                    isShowAdd = false;
                    isShowVoice = false;
                } else {
                    emotionButton1.setImageResource(R.mipmap.expression_1);
                    hideEmotionLayout(true);
                    isShowEmotion = false;
                    isShowAdd = false;
                    isShowVoice = false;
                }
            } else {
                if (isSoftInputShown()) {
                    emotionButton1.setImageResource(R.mipmap.keyboard);
                    showEmotionLayout();
                } else {
                    emotionButton1.setImageResource(R.mipmap.keyboard);
                    showEmotionLayout();
                }
                mViewPager.setCurrentItem(0);
                isShowEmotion = true;
                isShowAdd = false;
                isShowVoice = false;
            }
            Utils.getInstance().closeJp(mActivity);
            // These visibility changes run even when the layout is being closed, and leave the
            // emoji pager as the only visible sub-panel inside it.
            mVoiceRl.setVisibility(View.GONE);
            emotionVoice.setImageResource(R.mipmap.voice);
            mViewPager.setVisibility(View.VISIBLE);
            mMoreLl.setVisibility(View.GONE);
            rlTime.setVisibility(View.GONE);
        });
        return this;
    }

    /**
     * 绑定add Button
     */
    public EmotionInputDetector bindToAddButton(View addButton) {
        // Same switch-or-close rule as the emoji button, keyed on isShowAdd. Closing from here
        // also zeroes elapsedSeconds and clears flag, which ends any running clock loop.
        mAddButton = addButton;
        mAddButton.setOnClickListener(view -> {
            if (mEmotionLayout.isShown()) {
                emotionVoice.setImageResource(R.mipmap.voice);
                emotionButton1.setImageResource(R.mipmap.expression_1);
                if (isShowEmotion) {
                    mViewPager.setCurrentItem(0);
                    isShowAdd = true;
                    isShowEmotion = false;
                    isShowVoice = false;
                } else if (isShowVoice) {
                    mViewPager.setCurrentItem(0);
                    isShowAdd = true;
                    isShowEmotion = false;
                    isShowVoice = false;
                } else {
                    hideEmotionLayout(true);
                    isShowEmotion = false;
                    isShowAdd = false;
                    isShowVoice = false;
                    elapsedSeconds = 0;
                    flag = false;
                }
            } else {
                if (isSoftInputShown()) {
                    showEmotionLayout();
                } else {
                    showEmotionLayout();
                }
                isShowAdd = true;
                isShowEmotion = false;
                isShowVoice = false;
            }
            Utils.getInstance().closeJp(mActivity);
            // Shows the action grid alone and rebuilds it through showData on every tap, so a
            // changed user type or userType shows up the next time it opens.
            mMoreLl.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mVoiceRl.setVisibility(View.GONE);
            rlTime.setVisibility(View.GONE);
            showData();
        });
        return this;
    }


    /**
     * Builds the grid entries in a fixed order; the picture string of each ModeBean is the key
     * onItemClick switches on. Seven entries are always present; gift is added unless the stored
     * user type is 3, and voice and video call unless userType is 7, so the list holds 7 to 10
     * entries. For example, stored type 2 with userType 1 gives 10 entries.
     */
    protected void showData() {
        dataList = new ArrayList<>();
        ModeBean modeBean1 = new ModeBean();
        modeBean1.setPicture("picture");
        modeBean1.setName(mActivity.getResources().getString(R.string.Picture));
        modeBean1.setResId(R.mipmap.picture_b);
        dataList.add(modeBean1);

        ModeBean modeBean2 = new ModeBean();
        modeBean2.setPicture("camera");
        modeBean2.setName(mActivity.getResources().getString(R.string.cameara));
        modeBean2.setResId(R.mipmap.camera_b);
        dataList.add(modeBean2);

        ModeBean modeBean3 = new ModeBean();
        modeBean3.setPicture("file");
        modeBean3.setName(mActivity.getResources().getString(R.string.send_file));
        modeBean3.setResId(R.mipmap.files_b);
        dataList.add(modeBean3);

        ModeBean modeBean4 = new ModeBean();
        modeBean4.setPicture("efile");
        modeBean4.setName(mActivity.getResources().getString(R.string.send_efile));
        modeBean4.setResId(R.mipmap.e_files_b);
        dataList.add(modeBean4);

        ModeBean modeBean5 = new ModeBean();
        modeBean5.setPicture("timeMsg");
        modeBean5.setName(mActivity.getResources().getString(R.string.time_msg));
        modeBean5.setResId(R.mipmap.timed);
        dataList.add(modeBean5);
        // Checks the signed-in user's type from SPUserUtils, while the call test below uses the
        // userType field set by setUserType.
        if (SPUserUtils.getInstance().getUserType() != 3) {
            ModeBean modeBean6 = new ModeBean();
            modeBean6.setPicture("gift");
            modeBean6.setName(mActivity.getResources().getString(R.string.Gift));
            modeBean6.setResId(R.mipmap.gift_icon);
            dataList.add(modeBean6);
        }

        if (userType != 7) {
            ModeBean modeBean7 = new ModeBean();
            modeBean7.setPicture("call");
            modeBean7.setName(mActivity.getResources().getString(R.string.voice_call));
            modeBean7.setResId(R.mipmap.call_b);
            dataList.add(modeBean7);

            ModeBean modeBean = new ModeBean();
            modeBean.setPicture("video");
            modeBean.setName(mActivity.getResources().getString(R.string.video_call));
            modeBean.setResId(R.mipmap.video_b);
            dataList.add(modeBean);
        }

        ModeBean modeBean8 = new ModeBean();
        modeBean8.setPicture("address");
        modeBean8.setName(mActivity.getResources().getString(R.string.Address));
        modeBean8.setResId(R.mipmap.address_b);
        dataList.add(modeBean8);

        ModeBean modeBean9 = new ModeBean();
        modeBean9.setPicture("contact");
        modeBean9.setName(mActivity.getResources().getString(R.string.Contact_1));
        modeBean9.setResId(R.mipmap.contact_b);
        dataList.add(modeBean9);

        showPages();
    }

    /** The pages of the "more" grid for dataList, with their dots. */
    protected void showPages() {
        viewList = new ArrayList<>();
        // Pages needed for all entries, rounded up: 10 entries with pageSize 8 give ceil(1.25) = 2
        // pages, the second holding two entries; 7 entries give one page.
        pageCount = (int) Math.ceil(dataList.size() * 1.0 / pageSize);
        for (int i = 0; i < pageCount; i++) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.rv_item_layout, vpItem, false);
            RecyclerView rvItem = view.findViewById(R.id.id_gv_item);
            setAdapter(rvItem, i);
            viewList.add(rvItem);
        }
        // A new CustomVpAdapter replaces the old one each time, since showData runs on every
        // add-button tap.
        vpItem.setAdapter(new CustomVpAdapter(viewList));
        initPoint();
        // Removing before adding keeps a single listener on vpItem; without it each rebuild would
        // add another copy and every page change would run the dot update repeatedly.
        vpItem.removeOnPageChangeListener(onPageChangeListener);
        vpItem.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Hides the guide only when both guideView and myGiftView exist, then empties myGiftView; does
     * nothing when showGift never built them.
     */
    public void closeShowView() {
        if (guideView != null && myGiftView != null) {
            guideView.hide();
        }
        if (myGiftView != null) {
            myGiftView.removeAllViews();
        }
    }

    /**
     * Shows a one-time circular highlight with a gift view above the target view, unless
     * SPUserKeyUtils reports it as already shown for that view. Tapping the gift view hides the
     * guide and empties the gift view; isCheck is cleared on every call.
     */
    private void showGift(View view) {
        isCheck = false;
        if (view != null) {
            if (!SPUserKeyUtils.getInstance().isShow(view)) {
                myGiftView = new MyGiftView(mActivity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                myGiftView.setLayoutParams(layoutParams);
                myGiftView.setListener(flag -> {
                    LogUtil.d(TAG, "flag==>" + flag);
                    guideView.hide();
                    if (myGiftView != null) {
                        myGiftView.removeAllViews();
                    }
                });
                guideView = new GuideView.Builder(mActivity)
                        .setTargetView(view)
                        .setCustomGuideView(myGiftView)
                        .setDirction(GuideView.Direction.TOP)
                        .setShape(GuideView.MyShape.CIRCULAR)
                        .setBgColor(mActivity.getResources().getColor(R.color.shadow))
                        .setOnclickExit(true) // 设置点击引导界面，增加引导界面消失
                        .showOnce()
                        .build();
                guideView.show();
            }
        }

    }

    /**
     * Rebuilds the dot row with one indicator per page and marks the first; currentIndex is reset
     * to 0 to match, so the next onPageSelected clears the right dot. With zero pages the row
     * stays empty.
     */
    private void initPoint() {
        //当有数据时才进行圆点指示器的初始化
        if (llPoint.getChildCount() > 0) {
            llPoint.removeAllViews();
        }
        for (int i = 0; i < pageCount; i++) {
            //根据数量加载布局文件
            View view = LayoutInflater.from(mActivity).inflate(R.layout.vp_indicator_layout, null);
            llPoint.addView(view);
        }
        if (llPoint.getChildCount() > 0) {
            //设置第一个点被选中
            (llPoint.getChildAt(0)).findViewById(R.id.iv_point).setSelected(true);
            currentIndex = 0;
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Moves the selection from the dot at currentIndex to the dot at position; this relies on
        // llPoint holding one dot per page, as initPoint builds it.
        @Override
        public void onPageSelected(int position) {
            (llPoint.getChildAt(currentIndex)).findViewById(R.id.iv_point).setSelected(false);
            (llPoint.getChildAt(position)).findViewById(R.id.iv_point).setSelected(true);
            currentIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Each page gets a four-column vertical grid and its own SingleChoiceAdapter, handed the whole
     * dataList together with the page index and pageSize. choiceAdapter ends up holding the
     * adapter of the last page built, and all pages share onItemClickListener.
     */
    protected void setAdapter(RecyclerView recyclerView, int index) {
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4, GridLayoutManager.VERTICAL, false));
        choiceAdapter = new SingleChoiceAdapter(mActivity, dataList, index, pageSize);
        recyclerView.setAdapter(choiceAdapter);
        choiceAdapter.setOnItemClickListener(onItemClickListener);
    }

    private Handler viewHandler = new Handler(Looper.getMainLooper());

    /**
     * Looks up grid position 5, which in showData's order is the gift entry when it is present,
     * and anchors the gift guide on its new_photoIv child.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            View view = mLayoutManager.findViewByPosition(5).findViewById(R.id.new_photoIv);
            if (view != null) {
                showGift(view);
            }
        }
    };
    RecyclerView.LayoutManager mLayoutManager;

    /**
     * Dispatches on the picture key of dataList at the clicked position, so that position indexes
     * the full list rather than one page.
     */
    protected OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            String picture = dataList.get(position).getPicture();
            switch (picture) {
                case "picture":
                    // A pending burn time limits the gallery to one item.
                    int timeP = chatTimer != null ? chatTimer.getTime() : 0;
                    mediaSelect(timeP);
                    break;
                case "camera":
                    // The camera is refused while WebRtcManager reports a P2P session with this
                    // peer, and while a burn time is pending; otherwise CamearaActivity opens
                    // under request code 208.
                    if (WebRtcManager.checkP2PState(OtherPartyId) && mActivity != null) {
                        ToastUtil.showLong(mActivity.getResources().getString(R.string.p2p_state_forbid));
                        return;
                    }
                    int time = chatTimer != null ? chatTimer.getTime() : 0;
                    if (time > 0) {
                        ToastUtil.showShort(mActivity, mActivity.getResources().getString(R.string.time_error_1));
                        return;
                    }
                    Intent intent = new Intent(mActivity, CamearaActivity.class);
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity, intent, 208);
                    break;
                case "file":
                    int time1 = chatTimer != null ? chatTimer.getTime() : 0;
                    if (time1 > 0) {
                        ToastUtil.showShort(mActivity, mActivity.getResources().getString(R.string.time_error_1));
                        return;
                    }
                    // The plain and encrypted file entries open the same picker under request code
                    // 209; they differ only in the isEncry extra and in encryFileMsg, which keeps
                    // the last choice for isEncryFileMsg() until the next file pick.
                    boolean isEncry = false;
                    setEncryFileMsg(isEncry);
                    Intent intentFile = new Intent(mActivity, ChoseChatFileActivity.class);
                    intentFile.putExtra("isEncry", isEncry);
                    intentFile.putExtra("isSetting", false);
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity, intentFile, 209);
                    break;
                case "efile":
                    int time2 = chatTimer != null ? chatTimer.getTime() : 0;
                    if (time2 > 0) {
                        ToastUtil.showShort(mActivity, mActivity.getResources().getString(R.string.time_error_1));
                        return;
                    }
                    boolean isEncry1 = true;
                    setEncryFileMsg(isEncry1);
                    Intent intentEFile = new Intent(mActivity, ChoseChatFileActivity.class);
                    intentEFile.putExtra("isEncry", isEncry1);
                    intentEFile.putExtra("isSetting", false);
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity, intentEFile, 209);
                    break;
                case "timeMsg":
                    // No send happens here: the grid is swapped for the burn-time wheel, and the
                    // choice is stored in chatTimer by initTimer's listeners.
                    rlTime.setVisibility(View.VISIBLE);
                    mMoreLl.setVisibility(View.GONE);

                    break;
                case "gift":
                    // Gifts open ChooseGiftActivity under request code 211, with no burn-time
                    // check.
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity, new Intent(mActivity, ChooseGiftActivity.class), 211);
                    break;
                case "address":
                    if ((chatTimer != null ? chatTimer.getTime() : 0) > 0) {
                        ToastUtil.showShort(mActivity, mActivity.getResources().getString(R.string.time_error_1));
                        return;
                    }
                    // Both location permissions must already be granted; otherwise this tap only
                    // raises the system prompt under MY_PERMISSION_REQUEST_CODE_1 and opens
                    // nothing.
                    if (checkPermissionAllGranted(permissionList1)) {
                        AppManager.getAppManager().isPressBack = true;
                        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                        int result = googleApiAvailability.isGooglePlayServicesAvailable(mActivity);
                        try {
                            // A result of 0 is ConnectionResult.SUCCESS; any other status, or an
                            // exception thrown while starting the picker, shows the map error
                            // toast.
                            if (result == 0) {
                                startPlacePicker(mActivity);
                            } else {
                                ToastUtil.showLong(mActivity, mActivity.getString(R.string.google_map_error));
                            }
                        } catch (Exception ex) {
                            ToastUtil.showLong(mActivity, mActivity.getString(R.string.google_map_error));
                        }
                    } else {
                        // 请求权限
                        ActivityCompat.requestPermissions(mActivity, permissionList1, MY_PERMISSION_REQUEST_CODE_1);
                    }
                    break;
                case "contact":
                    int time3 = chatTimer != null ? chatTimer.getTime() : 0;
                    if (time3 > 0) {
                        ToastUtil.showShort(mActivity, mActivity.getResources().getString(R.string.time_error_1));
                        return;
                    }
                    // Contact sharing opens ShareContactAtivity with addFromType 8 under request
                    // code 204, after the same burn-time check.
                    Intent intent4 = new Intent(mActivity, ShareContactAtivity.class);
                    intent4.putExtra("addFromType", 8);
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity, intent4, 204);
                    break;

                case "call":
                    // If either tempUserType or the stored user type is 3, the call goes through
                    // RtcEngineManager with mode 1 for this voice entry; otherwise a room of type
                    // 2 is requested over TCP for OtherPartyId, and the P2P type and peer are
                    // stored.
                    int type = SPUserUtils.getInstance().getUserType();
                    if (tempUserType == 3 || type == 3) {
                        RtcEngineManager.getRtcEngineManager().startCallVideo(fid, userName, Avatar, tempUserType, 1, PlusCircle, cCover_type, cCover_url);
                    } else {
                        if (WebRtcManager.checkP2PState(OtherPartyId) && mActivity != null) {
                            ToastUtil.showLong(mActivity.getResources().getString(R.string.p2p_state_forbid));
                            return;
                        }
                        TcpRequestHelper.getInstance().requestRoom(OtherPartyId, 2);
                        SPCommonUtils.getInstance().setP2PType(2);
                        SPCommonUtils.getInstance().setP2Pfid(OtherPartyId);
                        // Starting a call drops any pending burn time and hides its icon, so it
                        // does not carry over to the next message.
                        if (chatTimer != null) {
                            chatTimer = null;
                        }
                        if (ivTime != null) ivTime.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    // Same routing as the voice call, with RtcEngineManager mode 0 and TCP room
                    // type 3.
                    int type1 = SPUserUtils.getInstance().getUserType();
                    if (tempUserType == 3 || type1 == 3) {
                        RtcEngineManager.getRtcEngineManager().startCallVideo(fid, userName, Avatar, tempUserType, 0, PlusCircle, cCover_type, cCover_url);

                    } else {
                        if (WebRtcManager.checkP2PState(OtherPartyId) && mActivity != null) {
                            ToastUtil.showLong(mActivity.getResources().getString(R.string.p2p_state_forbid));
                            return;
                        }
                        TcpRequestHelper.getInstance().requestRoom(OtherPartyId, 3);
                        SPCommonUtils.getInstance().setP2PType(3);
                        SPCommonUtils.getInstance().setP2Pfid(OtherPartyId);
                        if (chatTimer != null) {
                            chatTimer = null;
                        }
                        if (ivTime != null) ivTime.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public void onImageVideoItemClick(int position, ArrayList<PostMediaBean> imgList, int index) {

        }

        @Override
        public void onVoiceItemClick(View v,String content, String path, ImageView img, CustomProgressBarTwo timeTV) {

        }
    };

    /**
     * Permission sets checked by checkPermissionAllGranted before the map picker and the voice
     * panel respectively.
     */
    private String[] permissionList1 = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private String[] permissionList2 = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * 绑定发送 Button
     */
    public EmotionInputDetector bindToSendButton(View sendButton) {
        // Send restores the add button and hides itself before any check, and the box is cleared
        // in every case, which also makes the watcher show the voice button again.
        mSendButton = sendButton;
        mSendButton.setOnClickListener(view -> {
            mAddButton.setVisibility(View.VISIBLE);
            mSendButton.setVisibility(View.GONE);
            String msgStr = mEditText.getText().toString().trim();
            // This pattern only decides emptiness: replaceAll strips every whitespace character,
            // since \s* also matches at each position. The text actually sent is msgStr, trimmed
            // but with inner spaces and line breaks kept, so "  hi there " sends "hi there" while
            // " \n " shows the blank-message toast.
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(msgStr);
            String messageStr = matcher.replaceAll("");
            if (!TextUtils.isEmpty(messageStr)) {
                // Only ChatActivity hosts send; on any other host a non-blank message is cleared
                // from the box without being sent.
                if (mActivity != null && mActivity instanceof ChatActivity) {
                    int timeM = 0;
                    ChatReplyBean chatReplyBean = ((ChatActivity) mActivity).getReplyBean();
                    // A reply goes out with timeM 0 and leaves chatTimer untouched, so a pending
                    // burn time stays for the next non-reply message; the reply view and bean are
                    // cleared first.
                    if (chatReplyBean != null) {
                        ((ChatActivity) mActivity).closeReplyView();
                        ((ChatActivity) mActivity).setReplyBean(null);
                        LogUtil.d(TAG, "insert reply msg to chattextbean and reply msg is: " + chatReplyBean.toString());
                    } else {
                        // Otherwise the burn time, if any, is read and then dropped with its icon,
                        // so it applies to this one message only.
                        timeM = chatTimer != null ? chatTimer.getTime() : 0;
                        if (chatTimer != null) {
                            chatTimer = null;
                            ivTime.setVisibility(View.GONE);
                        }
                    }
                    SingleChatSenderManagement.getInstance().sendMessage(OtherPartyId, msgStr, chatReplyBean, false, timeM);
                }
            } else {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.can_not_send_blank_message), Toast.LENGTH_SHORT).show();
            }
            mEditText.setText("");
        });
        return this;
    }

    /**
     * Opens the gallery for images and videos, up to nine items or one when a burn time is set.
     * Results become chat messages in two passes: each pick first becomes a ChatMessageBean
     * through the sender's step-one call, and only after the loop are all of them handed to
     * addRquestTask in pick order.
     */
    private void mediaSelect(int time) {
        int maxSelectNum = 9;
        if (time > 0) {
            maxSelectNum = 1;
        }
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .isWithVideoImage(true)
                .titleRes(R.string.choose_pic_video)
                .maxSelectNum(maxSelectNum)
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .selectionMode(2)// 多选
                .isCamera(false)
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .isGif(true)// 是否显示gif图片 true or false
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // This pass only logs each item's paths, flags and sizes.
                        for (LocalMedia localMedia : result) {
                            Log.i(TAG, "是否压缩:" + localMedia.isCompressed());
                            Log.i(TAG, "压缩:" + localMedia.getCompressPath());
                            Log.i(TAG, "原图:" + localMedia.getPath());
                            Log.i(TAG, "是否裁剪:" + localMedia.isCut());
                            Log.i(TAG, "裁剪:" + localMedia.getCutPath());
                            Log.i(TAG, "是否开启原图:" + localMedia.isOriginal());
                            Log.i(TAG, "原图路径:" + localMedia.getOriginalPath());
                            Log.i(TAG, "Android Q 特有Path:" + localMedia.getAndroidQToPath());
                            Log.i(TAG, "宽高: " + localMedia.getWidth() + "x" + localMedia.getHeight());
                            Log.i(TAG, "Size: " + localMedia.getSize());
                        }
                        AppManager.getAppManager().isPressBack = true;
                        ConcurrentLinkedQueue<ChatMessageBean> messageNtMap = new ConcurrentLinkedQueue<>();
                        for (LocalMedia media : result) {
                            String fileName = media.getFileName();
                            String fileName_only = Utils.getInstance().getFormatName(true, fileName);
                            String fileExt = Utils.getInstance().getFormatName(false, fileName);
                            // API 29 (Q) and above use the path from getAndroidQToPath; lower
                            // versions use getPath.
                            String filePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? media.getAndroidQToPath() : media.getPath();
                            if (PictureMimeType.eqImage(media.getMimeType())) {
                                if (mediaSender() != null) {
                                    LogUtil.d(TAG, "sendImage::file Path is: " + filePath);
                                    HashMap<String, Integer> imgInfo = ImgUtils.getImgInfo(filePath);
                                    LogUtil.d(TAG, "sendImage::file name is: " + fileName + " and onlyfileName is: " + fileName_only + " and fileext is: " + fileExt);
                                    // A name or extension that getFormatName cannot split falls
                                    // back to "image" and "png".
                                    if (TextUtils.isEmpty(fileName_only) || TextUtils.isEmpty(fileExt)) {
                                        fileName_only = "image";
                                        fileExt = "png";
                                    }
                                    // Only the first image of a pick carries the burn time, since
                                    // chatTimer is cleared right after it; with a burn time the
                                    // gallery allows one item anyway.
                                    int timeM = chatTimer != null ? chatTimer.getTime() : 0;
                                    String thumbPath = NettyFileUtils.getInstance().getImageThumbnailPath(Iapplication.getInstance(), filePath, fileName_only);
                                    // Width and height come from ImgUtils.getImgInfo under the
                                    // keys "w" and "h".
                                    ChatMessageBean chatMessageBean = mediaSender().sendImageStepOne(OtherPartyId, imgInfo.get("w").intValue(), imgInfo.get("h").intValue(), filePath, thumbPath, fileName_only, fileExt, 0L, false, timeM);
                                    messageNtMap.add(chatMessageBean);
                                    if (chatTimer != null) {
                                        chatTimer = null;
                                        ivTime.setVisibility(View.GONE);
                                    }
                                }
                            } else if (PictureMimeType.eqVideo(media.getMimeType())) {
                                // Videos cannot carry a burn time: with one set, the toast shows
                                // and onResult returns, so nothing from this pick is queued.
                                if (time > 0) {
                                    ToastUtil.showShort(mActivity, mActivity.getResources().getString(R.string.time_error_1));
                                    return;
                                }
                                if (mediaSender() != null) {
                                    LogUtil.d(TAG, "send video: " + media.toString());
                                    if (TextUtils.isEmpty(fileName_only) || TextUtils.isEmpty(fileExt)) {
                                        fileName_only = "video";
                                        fileExt = "mp4";
                                    }
                                    // MINI_KIND gives a small thumbnail frame, saved as a PNG in
                                    // the external cache directory, which is created when absent.
                                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
                                    File fileDir = mActivity.getExternalCacheDir();
                                    if (!fileDir.exists()) {
                                        fileDir.mkdirs();
                                    }
                                    // The thumbnail is saved in the external cache dir, named
                                    // after the file name up to its first dot (all of a name
                                    // without one), plus ".png".
                                    String filePathTh = media.getFileName().indexOf(".") >= 0 ? media.getFileName().substring(0, media.getFileName().indexOf(".")) : media.getFileName();
                                    File file = new File(fileDir, filePathTh + ".png");
                                    BitmapUtils.saveBitmapFile(bitmap, file);
                                    // Size is passed in kilobytes and duration in whole seconds: a
                                    // 5,242,880-byte, 12,345 ms clip gives 5120 and 12.
                                    ChatMessageBean chatMessageBean = mediaSender().sendVideoStepOne(OtherPartyId, media.getWidth(), media.getHeight(), file.getPath(), filePath, fileName_only, fileExt, media.getSize() / 1024, (int) media.getDuration() / 1000, false);
                                    messageNtMap.add(chatMessageBean);
                                }
                            }
                        }
                        // When mediaSender() is null no bean was added, so this loop never calls
                        // it on null.
                        for (ChatMessageBean messageNt : messageNtMap) {
                            mediaSender().addRquestTask(messageNt);
                        }

                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "PictureSelector Cancel");
                    }
                });
    }

    /** Who sends the media picked in the gallery: the one-to-one chat's sender, from its screen only (else null). */
    protected MediaMessageSender mediaSender() {
        return mActivity instanceof ChatActivity ? SingleChatSenderManagement.getInstance() : null;
    }

    /**
     * x is the touch position relative to the microphone view; more than 50 px left of its left
     * edge counts as slide-to-cancel, so -60 cancels and -50 does not.
     */
    private boolean wantToCancle(int x) {
        return x < -50;
    }

    /**
     * True only if every permission is granted; returns at the first missing one, and an empty
     * array gives true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the place picker under request code 205; if Play services needs repair or is missing,
     * the exception is only printed and nothing opens.
     */
    private void startPlacePicker(Activity activity) {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            AppManager.getAppManager().simpleStartActivityForResult(activity, builder.build(activity), 205);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the voice panel. A pending burn time blocks it, and without the microphone
     * permission the tap only raises the prompt. Otherwise the same switch-or-close rule applies;
     * closing from here also stops the clock, resets the label and cancels any recording in
     * progress.
     */
    public EmotionInputDetector bindToVoiceButton(View sendButton) {
        sendButton.setOnClickListener(view -> {
            int time = chatTimer != null ? chatTimer.getTime() : 0;
            if (time > 0) {
                ToastUtil.showShort(mActivity, mActivity.getResources().getString(R.string.time_error_1));
                return;
            }
            if (checkPermissionAllGranted(permissionList2)) {
                if (mEmotionLayout.isShown()) {
                    emotionVoice.setImageResource(R.mipmap.voice_blue);
                    emotionButton1.setImageResource(R.mipmap.expression_1);
                    if (isShowEmotion) {
                        mViewPager.setCurrentItem(0);
                        isShowAdd = false;
                        isShowEmotion = false;
                        isShowVoice = true;
                    } else if (isShowAdd) {
                        mViewPager.setCurrentItem(0);
                        isShowAdd = false;
                        isShowEmotion = false;
                        isShowVoice = true;
                    } else {
                        emotionVoice.setImageResource(R.mipmap.voice);
                        hideEmotionLayout(true);
                        isShowAdd = false;
                        isShowEmotion = false;
                        elapsedSeconds = 0;
                        flag = false;
                        mTimeIv.setText(mActivity.getResources().getString(R.string.hold_down_the_talk));
                        if (mAudioRecoderUtils != null) {
                            mAudioRecoderUtils.cancelRecord();
                        }
                    }
                } else {
                    emotionVoice.setImageResource(R.mipmap.voice_blue);
                    if (isSoftInputShown()) {
                        showEmotionLayout();
                    } else {
                        showEmotionLayout();
                    }
                    isShowAdd = false;
                    isShowEmotion = false;
                    isShowVoice = true;
                }
                Utils.getInstance().closeJp(mActivity);
                // After the switch or close the voice panel is left as the visible sub-panel;
                // these lines run even when the layout has just been hidden.
                mVoiceRl.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
                mMoreLl.setVisibility(View.GONE);
                rlTime.setVisibility(View.GONE);
            } else {
                // 请求权限
                ActivityCompat.requestPermissions(mActivity, permissionList2, MY_PERMISSION_REQUEST_CODE_2);
            }
        });
        return this;
    }


    protected TextWatcher textWatcher = new TextWatcher() {
        // Length cap, in characters of trimmed text, applied in afterTextChanged.
        private int maxLen = 1300;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any text shows send and hides the voice button, and a typing notice goes to
            // OtherPartyId on every such change, each keystroke included.
            if (s.length() > 0) {
                mSendButton.setVisibility(View.VISIBLE);
                emotionVoice.setVisibility(View.GONE);
                SingleChatSenderManagement.getInstance().sendInput(OtherPartyId);
            } else {
                mSendButton.setVisibility(View.GONE);
                emotionVoice.setVisibility(View.VISIBLE);
            }
            // The draft is saved on every change, including the empty text left after sending.
            ServerMessageUtils.setDraftStr(String.valueOf(s));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks the trimmed length; a 1,500-character paste is cut to its first 1,300 trimmed
            // characters with the cursor at the end. The setText call re-enters the watcher, but
            // the second pass is within the limit, so it stops there.
            String content = mEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                if (content.length() > maxLen) {
                    String newStr = content.substring(0, maxLen);
                    mEditText.setText(newStr);
                    mEditText.setSelection(newStr.length());
                    ToastUtil.showShort(mActivity.getString(R.string.word_limt_hint));
                }
            }
        }
    };

    /**
     * 绑定内容布局
     */
    public EmotionInputDetector setEmotionView(View emotionLayout) {
        // The bottom layout whose isShown() state all panel logic tests.
        mEmotionLayout = emotionLayout;
        return this;
    }

    /**
     * The emoji pager, distinct from the action-grid pager given to setVoicePager.
     */
    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    public EmotionInputDetector setUid(int uid) {
        // OtherPartyId is the peer that every text, image, video, voice clip, typing notice and
        // P2P check in this class targets.
        OtherPartyId = uid;
        return this;
    }

    /**
     * userType 7 removes the voice and video call entries from the grid.
     */
    public EmotionInputDetector setUserType(int userType) {
        this.userType = userType;
        return this;
    }

    /**
     * tempUserType is compared with 3 to route calls through RtcEngineManager.
     */
    public EmotionInputDetector setAorgaUserType(int userType) {
        tempUserType = userType;
        return this;
    }

    /**
     * userName, together with Avatar and PlusCircle, is passed only to
     * RtcEngineManager.startCallVideo.
     */
    public EmotionInputDetector setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public EmotionInputDetector setPlusCircle(String PlusCircle) {
        this.PlusCircle = PlusCircle;
        return this;
    }

    public EmotionInputDetector setAvatar(String Avatar) {
        this.Avatar = Avatar;
        return this;
    }

    /**
     * fid is the id handed to RtcEngineManager.startCallVideo, while TCP calls use OtherPartyId.
     */
    public EmotionInputDetector setFid(int fid) {
        this.fid = fid;
        return this;
    }

    /**
     * Stores the views for the action grid, its dots, the voice panel and the recording display.
     * viewPager here becomes vpItem, the action grid's pager; ivVoice is the hold-to-talk target,
     * ivVoice1 the voice toggle icon and ivVoice2 the emoji button icon. build() reads ivVoice, so
     * this must run first.
     */
    public EmotionInputDetector setVoicePager(ViewPager viewPager, LinearLayout llPoint, LinearLayout llMoreMode, RelativeLayout rlVoice, ImageView ivVoice, TextView voiceTime,
                                              ImageView ivSlideLeft, ImageView ivDel, ImageView ivDel1, VoiceRectView mVolaLeft, VoiceRectView mVolaRight, ImageView ivVoice1, ImageView ivVoice2) {
        mMoreLl = llMoreMode;
        mVoiceRl = rlVoice;
        mVoiceIv = ivVoice;
        mTimeIv = voiceTime;
        mLeftSlideIv = ivSlideLeft;
        mDelIv = ivDel;
        mDelIv1 = ivDel1;
        this.mVolaLeft = mVolaLeft;
        this.mVolaRight = mVolaRight;
        emotionVoice = ivVoice1;
        emotionButton1 = ivVoice2;
        vpItem = viewPager;
        this.llPoint = llPoint;

        return this;
    }

    /**
     * Stores the wheel panel views and wires them at once through initTimer, which needs mActivity
     * for the option titles.
     */
    public EmotionInputDetector setTimer(RelativeLayout rlTime, WheelView wheelView, TextView tvCancel, TextView tvConfirm, ImageView ivTime) {
        this.rlTime = rlTime;
        this.wheelView = wheelView;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.ivTime = ivTime;
        initTimer();

        return this;
    }

    /**
     * Offers six burn times, 1, 3, 5, 10, 25 and 60 seconds, on a non-cyclic wheel.
     */
    private void initTimer() {
        wheelView.setCyclic(false);
        final List<ChatTimer> list = new ArrayList<>();
        ChatTimer chatTimer1 = new ChatTimer();
        chatTimer1.setTitle(String.format(mActivity.getString(R.string.set_second), "1"));
        chatTimer1.setTime(1);
        chatTimer1.setResId(R.mipmap.time_1);
        list.add(chatTimer1);

        ChatTimer chatTimer3 = new ChatTimer();
        chatTimer3.setTitle(String.format(mActivity.getString(R.string.set_second), "3"));
        chatTimer3.setTime(3);
        chatTimer3.setResId(R.mipmap.time_3);
        list.add(chatTimer3);

        ChatTimer chatTimer5 = new ChatTimer();
        chatTimer5.setTitle(String.format(mActivity.getString(R.string.set_second), "5"));
        chatTimer5.setTime(5);
        chatTimer5.setResId(R.mipmap.time_5);
        list.add(chatTimer5);

        ChatTimer chatTimer10 = new ChatTimer();
        chatTimer10.setTitle(String.format(mActivity.getString(R.string.set_second), "10"));
        chatTimer10.setTime(10);
        chatTimer10.setResId(R.mipmap.time_10);
        list.add(chatTimer10);

        ChatTimer chatTimer25 = new ChatTimer();
        chatTimer25.setTitle(String.format(mActivity.getString(R.string.set_second), "25"));
        chatTimer25.setTime(25);
        chatTimer25.setResId(R.mipmap.time_25);
        list.add(chatTimer25);

        ChatTimer chatTimer60 = new ChatTimer();
        chatTimer60.setTitle(String.format(mActivity.getString(R.string.set_second), "60"));
        chatTimer60.setTime(60);
        chatTimer60.setResId(R.mipmap.time_60);
        list.add(chatTimer60);

        wheelView.setAdapter(new ArrayWheelAdapter<ChatTimer>(list, 5));
        // Scrolling alone already stores the option in chatTimer; Cancel, or Back while ivTime is
        // hidden, discards it, and Confirm shows its icon.
        wheelView.setOnItemSelectedListener(index -> chatTimer = list.get(index));
        tvCancel.setOnClickListener(view -> {
            rlTime.setVisibility(View.GONE);
            mMoreLl.setVisibility(View.VISIBLE);
            if (chatTimer != null) {
                chatTimer = null;
            }
            ivTime.setVisibility(View.GONE);
        });

        // Confirm without any scroll falls back to the wheel's current item, which is the first
        // option, 1 s, until moved.
        tvConfirm.setOnClickListener(view -> {
            rlTime.setVisibility(View.GONE);
            mMoreLl.setVisibility(View.VISIBLE);
            //获取当前选项位置
            if (chatTimer != null) {
                ivTime.setVisibility(View.VISIBLE);
                ivTime.setImageResource(chatTimer.getResId());
            } else {
                ivTime.setVisibility(View.VISIBLE);
                chatTimer = list.get(wheelView.getCurrentItem());
                ivTime.setImageResource(chatTimer.getResId());
            }

        });

        // The time icon reopens the wheel, opening the bottom layout first if needed; isShowAdd is
        // set so the add button then treats the layout as its own.
        ivTime.setOnClickListener(view -> {
            if (!mEmotionLayout.isShown()) {
                if (isSoftInputShown()) {
                    showEmotionLayout();
                } else {
                    showEmotionLayout();
                }
                isShowAdd = true;
            }
            rlTime.setVisibility(View.VISIBLE);
            Utils.getInstance().closeJp(mActivity);
            mMoreLl.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mVoiceRl.setVisibility(View.GONE);
        });
    }

    /**
     * 创建
     */
    public EmotionInputDetector build() {
        // 设置软件盘的模式：SOFT_INPUT_ADJUST_RESIZE  这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
        // 从而方便我们计算软件盘的高度
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //隐藏软件盘
        hideSoftInput();
        // Recorder shared by the microphone touch listener and the status listener below.
        mAudioRecoderUtils = new AudioRecoderUtils();
        // Inflated on its own; its icon level and time text follow the recorder's updates.
        View view = View.inflate(mActivity, R.layout.layout_microphone, null);
        ImageView iv_recording_icon;
        iv_recording_icon = view.findViewById(R.id.iv_recording_icon);
        TextView tv_recording_time;
        tv_recording_time = view.findViewById(R.id.tv_recording_time);

        // A press starts recording at once and the clock 200 ms later; release sends or discards
        // depending on mTimeIv's tag; moving left past the cancel line flips the tag. Returning
        // true keeps the move and release events coming to this view.
        mVoiceIv.setOnTouchListener((view1, motionEvent) -> {
            final float cX = motionEvent.getX();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    flag = true;
                    // The 200 ms delay runs on the pool thread and posts "go" back. On a tap
                    // shorter than that, release has already cleared flag, so the started loop
                    // exits without a single tick.
                    ThreadPoolUtil.execute(() -> {
                        try {
                            Thread.sleep(200);
                            Message message = new Message();
                            message.what = 2;
                            message.obj = "go";
                            handler.sendMessage(message);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    });
                    mVolaLeft.setVisibility(View.VISIBLE);
                    mVolaRight.setVisibility(View.VISIBLE);
                    // Tag "1" means release sends the clip.
                    mTimeIv.setTag("1");
                    mLeftSlideIv.setVisibility(View.VISIBLE);
                    mDelIv.setVisibility(View.VISIBLE);
                    mAudioRecoderUtils.startRecord(mActivity);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled press discards the recording, as a release in cancel mode does.
                    mTimeIv.setTag("2");
                // Release queues a stop and clears the loop flag; tag "1" stops the recorder, any
                // other tag cancels it, and both branches restore the idle views.
                case MotionEvent.ACTION_UP:
                    Message message = new Message();
                    message.what = 2;
                    message.obj = "stop";
                    handler.sendMessage(message);
                    elapsedSeconds = 0;
                    flag = false;
                    if (mTimeIv.getTag().equals("1")) {
                        mVolaLeft.setVisibility(View.GONE);
                        mVolaRight.setVisibility(View.GONE);
                        mTimeIv.setText(Iapplication.getInstance().getmActivity().getResources().getString(R.string.hold_down_the_talk));
                        mLeftSlideIv.setVisibility(View.GONE);
                        mDelIv.setVisibility(View.GONE);
                        mDelIv1.setVisibility(View.GONE);
                        mAudioRecoderUtils.stopRecord();
                    } else {
                        mVolaLeft.setVisibility(View.GONE);
                        mVolaRight.setVisibility(View.GONE);
                        mTimeIv.setText(Iapplication.getInstance().getmActivity().getResources().getString(R.string.hold_down_the_talk));
                        mLeftSlideIv.setVisibility(View.GONE);
                        mDelIv.setVisibility(View.GONE);
                        mDelIv1.setVisibility(View.GONE);
                        mAudioRecoderUtils.cancelRecord();
                    }
                    break;
                // The tag follows the finger: past the cancel line the delete icon and hint show
                // and the tag becomes "2"; back inside, the volume bars and the last clock text
                // return with tag "1".
                case MotionEvent.ACTION_MOVE:
                    if (wantToCancle((int) cX)) {
                        mDelIv.setVisibility(View.GONE);
                        mDelIv1.setVisibility(View.VISIBLE);
                        mVolaLeft.setVisibility(View.GONE);
                        mVolaRight.setVisibility(View.GONE);
                        mTimeIv.setText("Release to cancel");
                        mTimeIv.setTag("2");
                    } else {
                        mDelIv1.setVisibility(View.GONE);
                        mDelIv.setVisibility(View.VISIBLE);
                        mVolaLeft.setVisibility(View.VISIBLE);
                        mVolaRight.setVisibility(View.VISIBLE);
                        mTimeIv.setText(time);
                        mTimeIv.setTag("1");
                    }
                    break;
            }
            return true;
        });
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            //录音中....db为声音分贝，time为录音时长
            @Override
            public void onUpdate(double db, long time) {

                // Maps decibels onto a drawable level, which runs from 0 to 10000: 0 dB gives
                // 3000, 50 dB gives 6000, 100 dB gives 9000.
                iv_recording_icon.getDrawable().setLevel((int) (3000 + 6000 * db / 100));
                tv_recording_time.setText(Utils.getInstance().long2String(time));
            }

            @Override
            public void onStop(long time, String filePath, String fileName_only, String fileExt) {
                tv_recording_time.setText(Utils.getInstance().long2String(0L));
                // Clips under one whole second are rejected: 800 ms gives 0 and a toast, while
                // 2,500 ms is sent as 2 seconds. Only a ChatActivity host sends.
                long time2 = time / 1000;
                if (time2 < 1) {
                    if (mActivity != null) {
                        Toast.makeText(Iapplication.getInstance().getApplicationContext(), mActivity.getString(R.string.record_voice_time_invaild), Toast.LENGTH_SHORT).show();
                    }
                } else if (mActivity instanceof ChatActivity) {
                    SingleChatSenderManagement.getInstance().sendVoiceStepOne(OtherPartyId, filePath, time2, fileName_only, fileExt);
                }

            }

            @Override
            public void onError() {
                // A recorder error stops the clock loop, shows the release hint and makes the text
                // box visible.
                flag = false;
                if (mActivity != null) {
                    mTimeIv.setText(mActivity.getString(R.string.loosen_the_send));
                    mEditText.setVisibility(View.VISIBLE);
                }
            }
        });
        return this;
    }

    /**
     * 拦截返回事件
     *
     * @return true拦截back事件, false不拦截
     */
    public boolean interceptBackPress() {
        // A wheel choice made by scrolling but never confirmed leaves ivTime hidden and is
        // discarded here. The method returns true only when it closed the bottom layout, and then
        // without bringing up the keyboard.
        if (ivTime != null && ivTime.getVisibility() == View.GONE) {
            if (chatTimer != null) {
                chatTimer = null;
            }
        }
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    /**
     * 显示内容布局并隐藏软件盘
     */
    protected void showEmotionLayout() {
        // The layout appears 200 ms after the keyboard is told to hide, posted through the text
        // box's message queue.
        hideSoftInput();
        mEditText.postDelayed(() -> mEmotionLayout.setVisibility(View.VISIBLE), 200);
    }

    /**
     * 隐藏内容布局
     *
     * @param showSoftInput 是否需要显示软件盘
     */
    public void hideEmotionLayout(boolean showSoftInput) {
        // Acts only when the layout is shown; isShown also requires every ancestor to be visible
        // and the view to be attached to a window.
        if (mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    /**
     * 获取焦点
     */
    private void showSoftInput() {
        mEditText.requestFocus();
        // Posted to the text box so the request runs after the focus change; SHOW_IMPLICIT marks
        // it as not explicitly asked for by the user.
        mEditText.post(() -> mInputManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT));
    }

    /**
     * 隐藏软件盘
     */
    public void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 是否显示软件盘
     */
    private boolean isSoftInputShown() {
        return getSupportSoftInputHeight() != 0;
    }

    /**
     * 获取软件盘的高度
     *
     * @return 软键盘的实际高度
     */
    private int getSupportSoftInputHeight() {
        // Keyboard height is the root view's height minus the bottom of the visible window frame,
        // minus the navigation bar: a 2340 px root with visible bottom 1400 and no bar gives 940,
        // and zero means no keyboard.
        Rect r = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
        int softInputHeight = screenHeight - r.bottom;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // 计算出的高度包含了底部虚拟按键栏，需要减去其高度（如果有的话）
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }

        if (softInputHeight < 0) {
            Log.w(TAG, "Warning: value of softInputHeight is below zero!");
        }
        // Only positive heights are stored; a negative result is logged and still returned, and
        // isSoftInputShown counts it as a keyboard being shown.
        if (softInputHeight > 0) {
            sp.edit().putInt(SHARE_PREFERENCE_TAG, softInputHeight).apply();
        }
        return softInputHeight;
    }

    /**
     * 底部虚拟按键栏的高度
     */
    private int getSoftButtonsBarHeight() {
        // Navigation bar height is the gap between the real display height and the usable height:
        // 2340 real and 2214 usable give 126, and 0 when there is no gap.
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        }
        return 0;
    }

    private void startTime() {
        final int id = ++loopId;
        ThreadPoolUtil.execute(() -> {
            // Runs off the main thread and posts one tick per second through handler. The first
            // tick is sent before the first sleep, so the label updates immediately. The loop ends
            // when flag is cleared by a release, the 60-tick limit, closing the voice or add
            // panel, or onError, or when a later "go" starts a newer loop.
            while (flag && id == loopId) {
                try {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Reports whether the last file entry chosen was the encrypted one.
     */
    public boolean isEncryFileMsg() {
        return encryFileMsg;
    }

    public void setEncryFileMsg(boolean encryFileMsg) {
        this.encryFileMsg = encryFileMsg;
    }

    /**
     * Set in onItemClick before the file picker opens.
     */
    private boolean encryFileMsg = false;


    /**
     * After this, the paths that check mActivity != null skip their toasts and sends, and the
     * input box's typing no longer reaches this detector.
     */
    public void cancel() {
        mActivity = null;
        if (mEditText != null) {
            mEditText.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * cCover_type and cCover_url, whose default is empty, are passed only to
     * RtcEngineManager.startCallVideo.
     */
    public EmotionInputDetector setcCover_type(int ccover_type) {
        this.cCover_type = ccover_type;
        return this;
    }

    private String cCover_url = "";

    public EmotionInputDetector setcCover_url(String ccover_url) {
        this.cCover_url = ccover_url;
        return this;
    }
}
