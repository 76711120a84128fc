/*
 * Drives the input bar of a group chat screen: it wires an EditText and the emoji, plus, voice and
 * send buttons to one bottom panel. That panel shows an emoji ViewPager, a voice-recording area or
 * a grid of extra actions, and it is swapped with the soft keyboard. The caller gets an instance
 * from with(), chains the setters and bind methods, then calls build(); build() reads the voice
 * button and the EditText, so setVoicePager and bindToEditText have to come before it. Three
 * boolean flags record which face of the panel is up and steer each button's toggle. Results leave
 * as EventBus posts (text, voice, picked media) or as startActivityForResult calls on the host
 * activity, while recording time is counted by a worker loop that sends ticks to a Handler.
 */
package com.fenleren.batmessage.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.fenleren.batlibrary.bean.chatbean.ModeBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatTextBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVoiceBean;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.ThreadPoolUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChooseGiftActivity;
import com.fenleren.batmessage.activity.ChoseChatFileActivity;
import com.fenleren.batmessage.activity.GroupChatActivity;
import com.fenleren.batmessage.activity.ShareContactAtivity;
import com.fenleren.batmessage.activity.ShowContactForFunctionAtivity;
import com.fenleren.batmessage.activity.cameara.CamearaActivity;
import com.fenleren.batmessage.adapter.ModeHolder;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.utils.AudioRecoderUtils;
import com.fenleren.batmessage.utils.GlideEngine;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.GuideView;
import com.fenleren.batmessage.view.MyGiftView;
import com.fenleren.batmessage.view.VoiceRectView;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class EmotionInputDetectorForGroupChat {
    /**
     * Preference file and key under which the last measured positive keyboard height is kept.
     */
    private static final String SHARE_PREFERENCE_NAME = "com.dss886.emotioninputdetector";
    private static final String SHARE_PREFERENCE_TAG = "soft_input_height";
    /**
     * Static, so each with() call overwrites the group id and chat type for every instance; the @
     * picker, the owner lookup and the gift entry all read them.
     */
    private static          int mGid;
    private static          int mChatType;
    private Activity      mActivity;
    private InputMethodManager mInputManager;//软键盘管理类
    private SharedPreferences  sp;
    private View               mEmotionLayout;
    private EditText           mEditText;
    private View               mAddButton;
    private View               mSendButton;
    private ViewPager          mViewPager;
    private RelativeLayout     mVoiceRl;
    private ImageView          mLeftSlideIv;
    private ImageView          mVoiceIv;//按住说话
    private TextView           mTimeIv;
    private VoiceRectView      mVolaLeft;
    private VoiceRectView      mVolaRight;
    private ImageView          mDelIv;
    private ImageView          mDelIv1;
    private LinearLayout       mMoreLl;
    private ModeHolder         modeHolder;
    //礼物入口（第6项）布局完成后显示引导
    Runnable runnable = () -> {
        // Position 5 is the sixth grid item, which is the gift entry when showData added it after
        // camera, picture, address, contact and file. findViewByPosition gives null if the grid
        // has not laid that item out yet, and then no guide is shown.
        View itemView = this.mLayoutManager.findViewByPosition(5);
        if (itemView == null) {
            return;
        }
        View view = itemView.findViewById(R.id.new_photoIv);
        if (view != null) {
            showGift(view);
        }
    };

    private ImageView mEmotionAdd;
    private ImageView emotionVoice;
    private ImageView emotionButton1;
    /**
     * At most one of these three flags is true at a time; the emoji, plus and voice click handlers
     * use them to decide whether a click switches the panel's face or closes the panel.
     */
    private Boolean   isShowEmotion = false;
    private Boolean   isShowAdd     = false;
    private Boolean   isShowVoice   = false;
    /**
     * Seconds shown by the recording timer; reset to 0 when a recording ends, hits the limit or
     * the panel is closed from the plus or voice face.
     */
    private int                elapsedSeconds;

    private AudioRecoderUtils      mAudioRecoderUtils;//录音管理
    private String                 time;
    /**
     * Keeps the timer loop in startTime running; set true on finger down and false on release, the
     * 60-second limit, a recorder error or closing the panel.
     */
    private boolean                flag = true;
    private SimpleDateFormat       sdf  = new SimpleDateFormat("mm:ss");//播放时间格式
    {
        // UTC so that formatting a count of milliseconds as mm:ss is not shifted by the device's
        // time zone offset; for 75 seconds the input 75000 gives 01:15.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Generation counter for timer loops: each startTime raises it, and a loop keeps running only
     * while its own copy still matches, so an older loop exits once a newer one starts.
     */
    private volatile int           loopId;
    private GuideView              guideView;
    private MyGiftView             myGiftView;
    /**
     * Cleared by showGift, so the gift guide is attempted at most once per instance.
     */
    private boolean                isCheck = true;
    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * this object; what 1 is a timer tick, what 2 carries "go" or "stop" in obj.
     */
    public  Handler                handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // elapsedSeconds is formatted as minutes:seconds. The first tick
                    // shows 00:00 and moves elapsedSeconds to 1. The sixty-first tick shows 01:00 and stops the
                    // recording.
                    time = sdf.format(elapsedSeconds * 1000);
                    mTimeIv.setText(time);
                    //录音满60秒自动结束
                    if (elapsedSeconds >= 60){
                        // Reaching the limit is handled like a normal release: a stop message, the
                        // counter reset, flag cleared so the loop ends, the recording UI restored
                        // and the audio stopped.
                        Message message = new Message();
                        message.what = 2;
                        message.obj = "stop";
                        handler.sendMessage(message);
                        elapsedSeconds = 0;
                        flag =false;
                        try {
                            mVolaLeft.setVisibility(View.GONE);
                            mVolaRight.setVisibility(View.GONE);
                            mTimeIv.setText(Iapplication.getInstance().getmActivity().getResources().getString(R.string.hold_down_the_talk));
                            mLeftSlideIv.setVisibility(View.GONE);
                            mDelIv.setVisibility(View.GONE);
                            mDelIv1.setVisibility(View.GONE);
                            mAudioRecoderUtils.stopRecord();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        elapsedSeconds++;
                    }
                    break;
                case 2:
                    // "go" arrives 200 ms after finger down and starts a fresh timer loop; "stop"
                    // clears every queued message on this handler, including pending ticks, so the
                    // label is not updated after release.
                    String command = String.valueOf(msg.obj);
                    if (command.equals("go")){
                        startTime();
                    }else if (command.equals("stop")){
                        // This value is what a MOVE back into send mode shows until the next tick
                        // arrives.
                        time = "00:00";
                        handler.removeCallbacksAndMessages(null);
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private RecyclerArrayAdapter mRecyclerArrayAdapter;
    private RecyclerView         mMoreList;
    private GridLayoutManager    mLayoutManager;
    private static final int    MY_PERMISSION_REQUEST_CODE_1 = 10000;
    private static final int    MY_PERMISSION_REQUEST_CODE_2 = 10001;
    /**
     * Location permissions for the address item and audio permission for the voice button; a
     * missing grant triggers a request with the matching code 10000 or 10001 instead of the
     * action.
     */
    private              String[] permissionList1            = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private              String[] permissionList2            = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * Private so instances come only from with().
     */
    private EmotionInputDetectorForGroupChat() {
    }

    private static final String TAG = "EmotionInputDetectorForGroupChat";

    /**
     * Stores the ids in the static fields, then fills in the activity, the input method service
     * and the preference file, which the other methods rely on.
     */
    public static EmotionInputDetectorForGroupChat with(Activity activity,int gid,int chatType) {
        mGid = gid;
        mChatType = chatType;
        EmotionInputDetectorForGroupChat emotionInputDetector = new EmotionInputDetectorForGroupChat();
        emotionInputDetector.mActivity = activity;
        emotionInputDetector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emotionInputDetector.sp = activity.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return emotionInputDetector;
    }

    /**
     * 设置操作面板的布局
     */
    public EmotionInputDetectorForGroupChat setEmotionView(View v) {
        mEmotionLayout = v;
        return this;
    }

    /**
     * 设置ViewPager
     */
    public EmotionInputDetectorForGroupChat setViewPager(ViewPager vp) {
        mViewPager = vp;
        return this;
    }

    /**
     * 设置语音及更多面板的控件
     */
    public EmotionInputDetectorForGroupChat setVoicePager(RelativeLayout voice_rl, ImageView voice_iv, TextView time_iv,
                                                          ImageView slide_iv, ImageView del_iv, ImageView del_iv1,
                                                          VoiceRectView vola1,
                                                          VoiceRectView vola2, ImageView voice, ImageView im,
                                                          ImageView im1,
                                                          RecyclerView more_rv, LinearLayout more_ll) {

        // These assignments only store references; the listeners that use them are attached by the
        // bind methods and build().
        mVoiceRl = voice_rl;
        mVoiceIv = voice_iv;
        mTimeIv = time_iv;
        mLeftSlideIv = slide_iv;
        mDelIv = del_iv;
        mDelIv1 = del_iv1;
        mVolaLeft = vola1;
        mVolaRight = vola2;
        emotionVoice = voice;
        emotionButton1 = im;
        mEmotionAdd = im1;
        mMoreList = more_rv;
        mMoreLl = more_ll;
        return this;
    }

    /**
     * 绑定编辑框
     */
    public EmotionInputDetectorForGroupChat bindToEditText(EditText editText) {
        mEditText = editText;
        // Focus is taken at bind time so the field is the target when the keyboard is shown.
        mEditText.requestFocus();
        // Touching the field resets the voice and emoji icons and, on release, closes an open
        // panel and brings the keyboard back; returning false lets the EditText still handle the
        // touch itself.
        mEditText.setOnTouchListener((view, motionEvent) -> {
            emotionVoice.setImageResource(R.mipmap.voice);
            emotionButton1.setImageResource(R.mipmap.expression_1);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                hideEmotionLayout(true);
            }
            return false;
        });
        mEditText.addTextChangedListener(new TextWatcher() {

            // Limit counted on the trimmed text in afterTextChanged.
            private int maxLen = 1300;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button replaces the voice button as soon as there is any character,
                // whitespace included, so mSendButton must be bound before typing starts.
                if (s.length() > 0) {
                    emotionVoice.setVisibility(View.GONE);
                    mSendButton.setVisibility(View.VISIBLE);
                } else {
                    emotionVoice.setVisibility(View.VISIBLE);
                    mSendButton.setVisibility(View.GONE);
                }
                // Every change, including the clear after sending, updates the stored draft.
                ServerMessageUtils.setDraftStr(String.valueOf(s));
                // An @ counts only when exactly one character was inserted at start and that
                // character is @, so pasting text that contains @ does not open the picker. The
                // cast requires the host to be a GroupChatActivity; the member picker opens only
                // for chat type 2 and returns with request code 113.
                if (s.length() > start) {
                    if ('@' == s.charAt(start) && count == 1) {
                        GroupChatActivity mGroupChatActivity = (GroupChatActivity) mActivity;
                        if (null != mGroupChatActivity && mChatType == 2) {
                            Intent mIntent = new Intent(mActivity, ShowContactForFunctionAtivity.class);
                            mIntent.putExtra("addFromType", 9);
                            mIntent.putExtra("gid", mGid);
                            mIntent.putExtra("is_anonymous", mGroupChatActivity.getmIsAnonymous() == 1 ? true : false);
                            mIntent.putExtra("now_num",mGroupChatActivity.getNowGroupMenberNum());
                            LogUtil.d(TAG,"bindToEditText::group num is: " + mGroupChatActivity.getNowGroupMenberNum());
                            AppManager.getAppManager().simpleStartActivityForResult(mActivity, mIntent, 113);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //最大字符数限制
                //使用trim方法去除字符串的首尾空字符
                final String content = mEditText.getText().toString().trim();
                // Blank text is never cut.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (content.length() > maxLen) {
                    //截取字符串的前maxLen个字符
                    int lead = mEditText.getText().toString().indexOf(content);
                    final CharSequence subContent = mEditText.getText().subSequence(lead, lead + maxLen);
                    mEditText.setText(subContent);
                    mEditText.setSelection(subContent.length());
                    ToastUtil.showShort(mActivity.getString(R.string.word_limt_hint));
                }
            }
        });
        // A tap whose caret lands inside or at an edge of an @ mention moves the caret to that
        // mention's end, so the caret does not rest inside a mention; with no mentions the tap is
        // left alone.
        mEditText.setOnClickListener(view -> {
            int position = mEditText.getSelectionStart();
            GroupAtMenberSpan[] atMenberSpans = mEditText.getText().getSpans(0, mEditText.getText().length(), GroupAtMenberSpan.class);
            if (atMenberSpans.length == 0){
                return;
            }
            for (GroupAtMenberSpan atMenberSpan : atMenberSpans) {
                int spanStart = mEditText.getText().getSpanStart(atMenberSpan);
                int spanEnd = mEditText.getText().getSpanEnd(atMenberSpan);
                if(position >= spanStart && position <= spanEnd){
                    mEditText.setSelection(spanEnd);
                    return;
                }
            }
        });
        mEditText.setOnKeyListener((view, keyCode, event) ->{
            // Delete pressed with the caret inside or at either edge of a mention removes the
            // whole mention and its user id from the activity's @ list, and returning true
            // consumes the key so the default single-character delete does not also run.
            // Integer.valueOf makes remove drop the matching id rather than the element at that
            // index.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                int position = mEditText.getSelectionStart();
                GroupAtMenberSpan[] atMenberSpans = mEditText.getText().getSpans(0, mEditText.getText().length(), GroupAtMenberSpan.class);
                if (atMenberSpans.length == 0){
                    return false;
                }
                for (GroupAtMenberSpan atMenberSpan : atMenberSpans) {
                    int spanStart = mEditText.getText().getSpanStart(atMenberSpan);
                    int spanEnd = mEditText.getText().getSpanEnd(atMenberSpan);
                    if(atMenberSpan != null && position >= spanStart && position <= spanEnd){
                        mEditText.getText().delete(spanStart,spanEnd);
                        int deleteId = atMenberSpan.getUserId();
                        GroupChatActivity groupChatActivity = (GroupChatActivity) mActivity;
                        if (null != groupChatActivity){
                            LogUtil.d(TAG,"remove at id is: " + deleteId);
                            groupChatActivity.mATList.remove(Integer.valueOf(deleteId));
                        }
                        LogUtil.d(TAG,"delete a at space");
                        return true;
                    }
                }
            }
            return false;
        });
        return this;
    }

    /**
     * 点击表情按钮
     *
     * @param emotionButton
     * @return
     */
    public EmotionInputDetectorForGroupChat bindToEmotionButton(View emotionButton) {
        // If the panel is open on the plus or voice face, the click switches it to emoji; if it is
        // already on emoji, the click closes the panel and reopens the keyboard. If the panel is
        // closed it opens on emoji.
        emotionButton.setOnClickListener(view -> {
            if (mEmotionLayout.isShown()) {
                if (isShowAdd) {
                    emotionButton1.setImageResource(R.mipmap.keyboard);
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
            // On every branch, including the one that just closed the panel, the voice area and
            // action grid are then hidden and the emoji pager made visible.
            Utils.getInstance().closeJp(mActivity);
            mVoiceRl.setVisibility(View.GONE);
            emotionVoice.setImageResource(R.mipmap.voice);
            mViewPager.setVisibility(View.VISIBLE);
            mMoreLl.setVisibility(View.GONE);
        });
        return this;
    }

    /**
     * 照片的选择
     */
    private void mediaSelect() {
        // Opens the gallery for up to 9 images or videos, four per row, with compression and no
        // camera button; on confirm the whole list is posted on EventBus, and cancel does nothing.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                .titleRes(R.string.choose_pic_video)
                .isWithVideoImage(true)
                .maxSelectNum(9)// 最大图片选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩 true or false
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        AppManager.getAppManager().isPressBack = true;
                        LogUtil.d(TAG,"post image or video to ui list size is: " + result.size());
                        EventBus.getDefault().post(result);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 更多按钮内容
     */
    private void showData() {
        // mType is 1 when the current user owns this group and 0 otherwise; getOwner_id is called
        // directly on the lookup result, so the group info must be found.
        int mType;
        if (UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGid, 2, false).getOwner_id() ==  SPUserUtils.getInstance().getUid()) {
            mType = 1;
        } else {
            mType = 0;
        }
        // A new layout manager and adapter are created on every call, and the plus button calls
        // this on each click, so the grid is rebuilt each time and modeHolder ends up as the last
        // holder created.
        mLayoutManager = new GridLayoutManager(mActivity, 4);
        mMoreList.setLayoutManager(mLayoutManager);
        mRecyclerArrayAdapter = new RecyclerArrayAdapter<ModeBean>(mActivity) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                EmotionInputDetectorForGroupChat.this.modeHolder = new ModeHolder(parent);
                return EmotionInputDetectorForGroupChat.this.modeHolder;
            }
        };
        mMoreList.setAdapter(mRecyclerArrayAdapter);

        // Items are told apart by their picture key, not by position; each launch returns to the
        // host activity with its own request code: camera 208, gift 211, place picker 205, contact
        // 204, file 209.
        mRecyclerArrayAdapter.setOnItemClickListener(position -> {
            String picture = ((ModeBean) mRecyclerArrayAdapter.getItem(position)).getPicture();
            switch (picture) {
                case "picture":
                    mediaSelect();
                    break;
                case "camera":
                    Intent intent = new Intent(mActivity, CamearaActivity.class);
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity, intent, 208);
                    break;
                case "gift":
                    Intent mIntent = new Intent(mActivity, ChooseGiftActivity.class);
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity, mIntent, 211);
                    break;
                case "address":
                    // The place picker starts only with both location permissions and a successful
                    // Google Play services check; otherwise a map error toast is shown or the
                    // permissions are requested with code 10000.
                    if (checkPermissionAllGranted(permissionList1)) {
                        AppManager.getAppManager().isPressBack = true;
                        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
                        try {
                            if (code == ConnectionResult.SUCCESS) {
                                startPlacePicker(mActivity);
                            } else {
                                ToastUtil.showLong(mActivity, mActivity.getString(R.string.google_map_error));
                            }
                        } catch (Exception e) {
                            ToastUtil.showLong(mActivity, mActivity.getString(R.string.google_map_error));
                        }
                    } else {
                        ActivityCompat.requestPermissions(mActivity, permissionList1, MY_PERMISSION_REQUEST_CODE_1);
                    }
                    break;
                case "contact":
                    Intent inte = new Intent(mActivity, ShareContactAtivity.class);
                    inte.putExtra("addFromType", 8);
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity, inte, 204);
                    break;
                case "file":
                    Intent mFileIntent = new Intent(mActivity, ChoseChatFileActivity.class);
                    mFileIntent.putExtra("isEncry",false);
                    mFileIntent.putExtra("isSetting",false);
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity, mFileIntent, 209);
                    break;
                default:
                    break;
            }
        });

        // The order fixes grid positions: camera 0, picture 1, address 2, contact 3, file 4, and
        // gift 5 when present, which is the position the guide runnable looks up.
        List<ModeBean> list = new ArrayList<>();

        ModeBean modeBean1 = new ModeBean();
        modeBean1.setPicture("camera");
        modeBean1.setName(mActivity.getResources().getString(R.string.cameara));
        list.add(modeBean1);

        ModeBean modeBean2 = new ModeBean();
        modeBean2.setPicture("picture");
        modeBean2.setName(mActivity.getResources().getString(R.string.Picture));
        list.add(modeBean2);

        ModeBean modeBean3 = new ModeBean();
        modeBean3.setPicture("address");
        modeBean3.setName(mActivity.getResources().getString(R.string.Address));
        list.add(modeBean3);

        ModeBean modeBean4 = new ModeBean();
        modeBean4.setPicture("contact");
        modeBean4.setName(mActivity.getResources().getString(R.string.Contact_1));
        list.add(modeBean4);

        ModeBean modeBean5 = new ModeBean();
        modeBean5.setPicture("file");
        modeBean5.setName(mActivity.getResources().getString(R.string.send_file));
        list.add(modeBean5);

        // The gift entry is added only for members who are not the owner, and only in chat type 2.
        if (mType == 0 && mChatType == 2) {
            ModeBean modeBean6 = new ModeBean();
            modeBean6.setPicture("gift");
            modeBean6.setName(mActivity.getResources().getString(R.string.Gift));
            list.add(modeBean6);
        }

        mRecyclerArrayAdapter.addAll(list);

        if (mType == 0 && mChatType == 2) {
            if (isCheck) {
                // The guide lookup runs 200 ms later, after the new items have been handed to the
                // adapter; isCheck limits this to the first time.
                viewHandler.postDelayed(runnable, 200);
            }
        }
    }
    /**
     * Main-thread handler, used here only for the delayed gift-guide runnable.
     */
    private Handler viewHandler = new Handler(Looper.getMainLooper());
    /**
     * Builds the Google place picker intent and starts it with request code 205; Play services
     * exceptions from build are printed and nothing is started.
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
     * 加号按钮
     */
    public EmotionInputDetectorForGroupChat bindToAddButton(View addButton) {
        mAddButton = addButton;
        // Mirrors the emoji button: from the emoji or voice face the click switches to the action
        // grid; from the grid it closes the panel, reopens the keyboard and resets the timer
        // state; from a closed panel it opens on the grid.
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
                    isShowAdd = false;
                    isShowEmotion = false;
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
            // After the branch the grid is shown and the pager and voice area hidden, then
            // showData rebuilds the grid, also on the path that closed the panel.
            Utils.getInstance().closeJp(mActivity);
            mMoreLl.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mVoiceRl.setVisibility(View.GONE);
            showData();
        });
        return this;
    }

    /**
     * 关闭礼物引导
     */
    public void closeShowView() {
        // The guide is hidden only when both views exist; the gift view's children are removed
        // whenever it exists.
        if (guideView != null && myGiftView != null) {
            guideView.hide();
        }
        if (myGiftView != null) {
            myGiftView.removeAllViews();
        }
    }

    //显示发礼物
    private void showGift(View view) {
        // isCheck is cleared first, so even a skipped guide is not retried by later showData
        // calls. The guide draws a circular highlight over the gift icon with the gift view above
        // it, and the gift view's listener hides the guide and clears that view.
        isCheck = false;
        // SPUserKeyUtils.isShow decides whether the guide appears for this view; when it returns
        // true nothing is built.
        if(view != null && !SPUserKeyUtils.getInstance().isShow(view)){
            myGiftView = new MyGiftView(mActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            myGiftView.setLayoutParams(params);
            myGiftView.setListener(flag -> {
                LogUtil.d(TAG,"flag==>"+String.valueOf(flag));
                guideView.hide();
                if (null != myGiftView){
                    myGiftView.removeAllViews();
                }
            });
            guideView = new GuideView.Builder(mActivity)
                    .setTargetView(view)
                    .setCustomGuideView(myGiftView)
                    .setDirction(GuideView.Direction.TOP)
                    .setShape(GuideView.MyShape.CIRCULAR)
                    .setBgColor(mActivity.getResources().getColor(R.color.shadow))
                    .setOnclickExit(true)
                    .showOnce()
                    .build();
            guideView.show();
        }
    }

    /**
     * 发送按钮
     */
    public EmotionInputDetectorForGroupChat bindToSendButton(View sendButton) {
        mSendButton = sendButton;
        // Send restores the plus button, collects every @ mention span, posts the message on
        // EventBus unless it is blank, and always clears the field, which through the text watcher
        // resets the draft and the send/voice toggle.
        mSendButton.setOnClickListener(view -> {
            mAddButton.setVisibility(View.VISIBLE);
            mSendButton.setVisibility(View.GONE);
            String content = mEditText.getText().toString().trim();
            String at_menber_id = "";
            String at_name = "";
            GroupAtMenberSpan[] atMenberSpans = mEditText.getText().getSpans(0, mEditText.getText().length(), GroupAtMenberSpan.class);
            // Mention ids and names are joined with commas and the trailing comma is cut off,
            // since the full-width comma literal has length one: spans with ids 12 and 34 give
            // "12,34". With no mentions the id list is "0" and the names are empty.
            if (atMenberSpans.length > 0) {
                String id = "";
                String name = "";
                for (GroupAtMenberSpan atMenberSpan : atMenberSpans) {
                    id += (atMenberSpan.getUserId() + ",");
                    name += (atMenberSpan.getName() + ",");
                }
                at_menber_id = id.substring(0, id.length() - "，".length());
                at_name = name.substring(0, name.length() - "，".length());
            } else {
                at_menber_id = "0";
                at_name = "";
            }
            LogUtil.d(TAG,"at_menber_id is: " + at_menber_id + " and name is: " + at_name);
            // The blank check strips all whitespace from the already trimmed text; the message
            // itself is sent with inner spaces and line breaks intact.
            String print = Pattern.compile("\\s*|\t|\r|\n").matcher(content).replaceAll("");
            if (!TextUtils.isEmpty(print)){
                ChatTextBean chatTextBean = new ChatTextBean();
                chatTextBean.setContent(content);
                chatTextBean.setAt_members(at_menber_id);
                chatTextBean.setAt_names(at_name);
                EventBus.getDefault().post(chatTextBean);
            }else {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.can_not_send_blank_message), Toast.LENGTH_SHORT).show();
            }
            mEditText.setText("");
        });
        return this;
    }

    public EmotionInputDetectorForGroupChat bindToVoiceButton(View voiceButton) {
        // Recording needs RECORD_AUDIO; without it the click only requests it with code 10001.
        voiceButton.setOnClickListener(view -> {
            if (checkPermissionAllGranted(permissionList2)) {
                // With the grant the voice button follows the same three-way toggle as the other
                // buttons, except that closing from the voice face also cancels any recording in
                // progress and resets the label.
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
                        isShowVoice = false;
                        elapsedSeconds = 0;
                        flag = false;
                        mTimeIv.setText(mActivity.getResources().getString(R.string.hold_down_the_talk));
                        if (mAudioRecoderUtils != null){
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
                mVoiceRl.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
                mMoreLl.setVisibility(View.GONE);
            } else {
                ActivityCompat.requestPermissions(mActivity, permissionList2, MY_PERMISSION_REQUEST_CODE_2);
            }
        });
        return this;
    }

    /**
     * True only if every listed permission is granted; an empty array gives true.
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
     * x is the touch position relative to the voice button's left edge, so it is below -50 once
     * the finger has slid more than 50 pixels to the left of the button.
     */
    private boolean wantToCancle(int x) {
        if (x < -50) {
            return true;
        }
        return false;
    }

    /**
     * 录音的监听
     */
    public EmotionInputDetectorForGroupChat build() {
        // Keeps the keyboard hidden when the window opens and lets the layout resize around it,
        // then hides any keyboard already up; hideSoftInput uses the EditText's window token, so
        // bindToEditText must come first.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        // One recorder per build; setVoicePager must have supplied the voice button before this,
        // since its touch listener is attached next.
        mAudioRecoderUtils = new AudioRecoderUtils();
        View view = View.inflate(mActivity, R.layout.layout_microphone, null);
        ImageView mImageView = view.findViewById(R.id.iv_recording_icon);
        TextView mTextView = view.findViewById(R.id.tv_recording_time);
        mVoiceIv.setOnTouchListener((view1, event) -> {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                // Finger down sets flag and starts recording at once, while the timer start is
                // posted as "go" from a pool thread after 200 ms; tag "1" marks send mode. If the
                // finger lifts within those 200 ms, flag is already false when "go" arrives, so
                // startTime's loop ends without a tick.
                case MotionEvent.ACTION_DOWN:
                    flag = true;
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
                    mTimeIv.setTag("1");
                    mLeftSlideIv.setVisibility(View.VISIBLE);
                    mDelIv.setVisibility(View.VISIBLE);
                    mAudioRecoderUtils.startRecord(mActivity);//开始录音
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Sliding past the cancel threshold switches the UI to cancel mode with tag
                    // "2"; sliding back restores send mode, tag "1", and the last timer text.
                    if (wantToCancle(x)) {
                        mDelIv.setVisibility(View.GONE);
                        mDelIv1.setVisibility(View.VISIBLE);
                        mVolaLeft.setVisibility(View.GONE);
                        mVolaRight.setVisibility(View.GONE);
                        mTimeIv.setText(Iapplication.getInstance().getmActivity().getResources().getString(R.string.release_to_cancel));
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
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled press discards the recording, as a release in cancel mode does.
                    mTimeIv.setTag("2");
                case MotionEvent.ACTION_UP:
                    // Release stops the timer first; the tag then picks the outcome: "1" calls
                    // stopRecord, anything else cancelRecord, and the UI is reset the same way in
                    // both cases.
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
                        mAudioRecoderUtils.stopRecord();//结束录音（保存录音文件）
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

            }
            // Returning true consumes the touch so this view keeps receiving the MOVE and UP
            // events of the same gesture.
            return true;
        });
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {

            //录音中....db为声音分贝，time为录音时长
            @Override
            public void onUpdate(double db, long time) {
                // Maps the decibel value onto the icon's drawable level as 3000 + 6000 * db / 100,
                // so db 50 gives level 6000 and db 100 gives 9000.
                mImageView.getDrawable().setLevel((int) (3000 + 6000 * db / 100));
                mTextView.setText(Utils.getInstance().long2String(time));
            }

            //录音结束，localPath为保存路径
            @Override
            public void onStop(long time, String localPath,String fileName, String extension) {
                // A finished recording is posted on EventBus as a voice bean whose hash and local
                // path both hold the saved path and whose length is whole seconds, truncated: 4500
                // ms becomes 4.
                mTextView.setText(Utils.getInstance().long2String(0));
                ChatVoiceBean chatVoiceBean = new ChatVoiceBean();
                chatVoiceBean.setVoiceUrlHash(localPath);
                chatVoiceBean.setLocalPath(localPath);
                chatVoiceBean.setVoicetime((int) (time / 1000));
                chatVoiceBean.setFileName(fileName);
                chatVoiceBean.setExtension(extension);
                EventBus.getDefault().post(chatVoiceBean);
            }

            @Override
            public void onError() {
                // Clearing flag ends the timer loop, and the label returns to its idle text.
                flag = false;
                mTimeIv.setText(Iapplication.getInstance().getmActivity().getResources().getString(R.string.hold_down_the_talk));
                mEditText.setVisibility(View.VISIBLE);
            }
        });
        return this;
    }

    /**
     * 返回键
     */
    public boolean interceptBackPress() {
        // Returns true when the back press was used to close the panel, without reopening the
        // keyboard; false lets the caller handle back normally.
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    /**
     * 底部弹出框
     */
    private void showEmotionLayout() {
        // The height query stores any positive keyboard height in preferences as a side effect.
        // The panel is made visible 200 ms after the keyboard hide request, as a delayed action
        // posted on the EditText.
        int softInputHeight = getSupportSoftInputHeight();
        if (softInputHeight == 0) {
            softInputHeight = sp.getInt(SHARE_PREFERENCE_TAG, 787);
        }
        hideSoftInput();
        mEditText.postDelayed(() -> mEmotionLayout.setVisibility(View.VISIBLE), 200);
    }

    /**
     * 隐藏表情面板
     */
    public void hideEmotionLayout(boolean showSoftInput) {
        // Does nothing when the panel is already hidden, so the keyboard is reopened only if the
        // panel was closed here.
        if (mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    /**
     * 显示软件盘
     */
    private void showSoftInput() {
        mEditText.requestFocus();
        // The show request is posted to run on a later pass of the main loop, after requestFocus.
        mEditText.post(() -> mInputManager.showSoftInput(mEditText, 0));
    }

    /**
     * 隐藏软件盘
     */
    public void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private boolean isSoftInputShown() {
        // Any nonzero height counts, so a negative measurement also reads as shown.
        return getSupportSoftInputHeight() != 0;
    }

    /**
     * 获取键盘高度
     */
    private int getSupportSoftInputHeight() {
        Rect r = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
        // The keyboard height is the part of the root view below the visible frame: root height
        // 2340 with visible bottom 1500 gives 840, and with a 126-pixel navigation bar subtracted
        // on API 20 and up, 714.
        int softInputHeight = screenHeight - r.bottom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // When SDK Level >= 20, the softInputHeight will contain the height of softButtonsBar (if has)
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }
        if (softInputHeight < 0) {
            Log.w("EmotionInputDetector", "Warning: value of softInputHeight is below zero!");
        }
        // Only positive heights are saved, so a closed keyboard never overwrites the stored value.
        if (softInputHeight > 0) {
            sp.edit().putInt(SHARE_PREFERENCE_TAG, softInputHeight).apply();
        }
        return softInputHeight;
    }

    /**
     * 获取底部虚拟按键高度
     * @return
     */
    private int getSoftButtonsBarHeight() {
        // Navigation bar height as the difference between the real display height and the usable
        // height: 2340 real and 2214 usable give 126; 0 when they match.
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;

        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        }else {
            return 0;
        }
    }

    //开始录音计时
    private void startTime() {
        // Sends a tick, then sleeps one second, until flag is cleared by lifting the finger, the
        // 60-second limit, an error or closing the panel, or a later "go" starts a newer loop.
        final int id = ++loopId;
        // The loop runs on a pool thread and only sends messages; the label itself is changed by
        // the handler.
        ThreadPoolUtil.execute(() -> {
            // loopId is volatile, so a newer id written by a later startTime call is seen by this
            // thread.
            while (flag && id == loopId) {
                try {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    // One tick per second, sent before sleeping, so the first tick shows 00:00 at
                    // once. An interrupt only skips the rest of that sleep.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 释放Activity引用，防止内存泄漏
     */
    public void cancel() {
        // Many of the listeners above read mActivity, so the detector is not usable after this
        // call.
        mActivity = null;
    }
}
