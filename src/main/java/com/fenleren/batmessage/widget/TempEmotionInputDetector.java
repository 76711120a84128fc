package com.fenleren.batmessage.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.BitmapUtils;
import com.fenleren.batlibrary.bean.chatbean.ModeBean;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.ImgUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChooseGiftActivity;
import com.fenleren.batmessage.activity.cameara.CamearaActivity;
import com.fenleren.batmessage.adapter.CustomVpAdapter;
import com.fenleren.batmessage.adapter.TempChoiceAdapter;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.rv.OnItemClickListener;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.tempchat.utils.TempChatSenderManagement;
import com.fenleren.batmessage.utils.GlideEngine;
import com.fenleren.batmessage.utils.NettyFileUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.data.sql.sqlbean.PostMediaBean;
import com.fenleren.webrtc.manager.WebRtcManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The input bar of a temporary chat (a chat with someone who is not a contact): text with the
 * emoji panel, and a "more" grid of picture, camera, gift, voice call and video call. It is the
 * temp-chat sibling of {@link EmotionInputDetector}, without voice messages, timed messages,
 * files, places or contacts; everything it sends goes through {@link TempChatSenderManagement}.
 * The grid is the temp chat's own (TempChoiceAdapter, its keys). The camera (request 208) and gift
 * (request 211) results come back to the activity, which sends them. Set the views (setEmotionView, setViewPager, setVoicePager) and bind the edit text before
 * build().
 */
public class TempEmotionInputDetector {
    private static final String TAG = "TempEmotionInputDetector";
    /** Request codes the activity handles in onActivityResult. */
    private static final int REQUEST_CAMERA = 208;
    private static final int REQUEST_GIFT = 211;

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private EditText mEditText;
    private View mAddButton, mSendButton;
    /** The emoji pages. */
    private ViewPager mViewPager;
    /** The pages of the "more" grid, their dots and the layout holding both. */
    private ViewPager vpItem;
    private LinearLayout llPoint, mMoreLl;
    /** The icon of the emotion button: a keyboard while the emoji panel shows. */
    private ImageView emotionButtonIv;
    private boolean isShowEmotion = false;
    private boolean isShowAdd = false;
    private int OtherPartyId, userType, tempUserType, fid, cCover_type;
    private String userName, Avatar;
    private String cCover_url = "";
    private List<ModeBean> dataList;
    private final int pageSize = 8;
    private int pageCount;
    private int currentIndex = 0;

    private TempEmotionInputDetector() {
    }

    public static TempEmotionInputDetector with(Activity activity) {
        TempEmotionInputDetector detector = new TempEmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    public TempEmotionInputDetector setEmotionView(View emotionLayout) {
        mEmotionLayout = emotionLayout;
        return this;
    }

    public TempEmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    /** The other party's user id: messages and calls go to it. */
    public TempEmotionInputDetector setUid(int uid) {
        OtherPartyId = uid;
        return this;
    }

    /** The other party's user type; 7 leaves voice and video calls out of the grid. */
    public TempEmotionInputDetector setUserType(int userType) {
        this.userType = userType;
        return this;
    }

    /** The user type the call screen routes by (3 calls through RtcEngineManager). */
    public TempEmotionInputDetector setAorgaUserType(int userType) {
        tempUserType = userType;
        return this;
    }

    public TempEmotionInputDetector setAvatar(String avatar) {
        Avatar = avatar;
        return this;
    }

    public TempEmotionInputDetector setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public TempEmotionInputDetector setFid(int fid) {
        this.fid = fid;
        return this;
    }

    /**
     * The "more" grid's pager, its dots, the layout holding them, and the emotion button's icon.
     */
    public TempEmotionInputDetector setVoicePager(ViewPager viewPager, LinearLayout llPoint, LinearLayout llMoreMode, ImageView emotionButton) {
        vpItem = viewPager;
        this.llPoint = llPoint;
        mMoreLl = llMoreMode;
        emotionButtonIv = emotionButton;
        return this;
    }

    public TempEmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener((v, event) -> {
            emotionButtonIv.setImageResource(R.mipmap.expression_1);
            if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                hideEmotionLayout(true);
            }
            return false;
        });
        mEditText.addTextChangedListener(textWatcher);
        return this;
    }

    /** Opens the emoji pages in the panel; a second tap closes it and brings the keyboard back. */
    public TempEmotionInputDetector bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(v -> {
            if (mEmotionLayout.isShown() && isShowEmotion) {
                emotionButtonIv.setImageResource(R.mipmap.expression_1);
                hideEmotionLayout(true);
                isShowEmotion = false;
                isShowAdd = false;
            } else {
                emotionButtonIv.setImageResource(R.mipmap.keyboard);
                if (!mEmotionLayout.isShown()) {
                    showEmotionLayout();
                }
                mViewPager.setCurrentItem(0);
                isShowEmotion = true;
                isShowAdd = false;
            }
            Utils.getInstance().closeJp(mActivity);
            mViewPager.setVisibility(View.VISIBLE);
            mMoreLl.setVisibility(View.GONE);
        });
        return this;
    }

    /** Opens the "more" grid in the panel; a second tap closes it and brings the keyboard back. */
    public TempEmotionInputDetector bindToAddButton(View addButton) {
        mAddButton = addButton;
        mAddButton.setOnClickListener(view -> {
            emotionButtonIv.setImageResource(R.mipmap.expression_1);
            if (mEmotionLayout.isShown() && isShowAdd) {
                hideEmotionLayout(true);
                isShowEmotion = false;
                isShowAdd = false;
            } else {
                if (!mEmotionLayout.isShown()) {
                    showEmotionLayout();
                }
                isShowAdd = true;
                isShowEmotion = false;
            }
            Utils.getInstance().closeJp(mActivity);
            mMoreLl.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            showData();
        });
        return this;
    }

    /** Sends the trimmed text; blank text is refused with a toast. The field is cleared either way. */
    public TempEmotionInputDetector bindToSendButton(View sendButton) {
        mSendButton = sendButton;
        mSendButton.setOnClickListener(view -> {
            mAddButton.setVisibility(View.VISIBLE);
            mSendButton.setVisibility(View.GONE);
            String msgStr = mEditText.getText().toString().trim();
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(msgStr);
            if (!TextUtils.isEmpty(matcher.replaceAll(""))) {
                if (mActivity != null) {
                    TempChatSenderManagement.getInstance().sendMessage(OtherPartyId, msgStr);
                }
            } else if (mActivity != null) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.can_not_send_blank_message), Toast.LENGTH_SHORT).show();
            }
            mEditText.setText("");
        });
        return this;
    }

    public TempEmotionInputDetector build() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /** The grid of the "more" panel, rebuilt on each add-button tap. */
    private void showData() {
        dataList = new ArrayList<>();
        dataList.add(mode(TempChoiceAdapter.PICTURE, R.string.Picture, R.mipmap.picture_b));
        dataList.add(mode(TempChoiceAdapter.CAMERA, R.string.cameara, R.mipmap.camera_b));
        if (SPUserUtils.getInstance().getUserType() != 3) {
            dataList.add(mode(TempChoiceAdapter.GIFT, R.string.Gift, R.mipmap.gift_icon));
        }
        if (userType != 7) {
            dataList.add(mode(TempChoiceAdapter.CALL, R.string.voice_call, R.mipmap.call_b));
            dataList.add(mode(TempChoiceAdapter.VIDEO, R.string.video_call, R.mipmap.video_b));
        }
        List<View> viewList = new ArrayList<>();
        pageCount = (int) Math.ceil(dataList.size() * 1.0 / pageSize);
        for (int i = 0; i < pageCount; i++) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.rv_item_layout, vpItem, false);
            RecyclerView rvItem = view.findViewById(R.id.id_gv_item);
            rvItem.setLayoutManager(new GridLayoutManager(mActivity, 4, GridLayoutManager.VERTICAL, false));
            TempChoiceAdapter choiceAdapter = new TempChoiceAdapter(mActivity, dataList, i, pageSize);
            rvItem.setAdapter(choiceAdapter);
            choiceAdapter.setOnItemClickListener(onItemClickListener);
            viewList.add(rvItem);
        }
        vpItem.setAdapter(new CustomVpAdapter(viewList));
        initPoint();
        vpItem.removeOnPageChangeListener(onPageChangeListener);
        vpItem.addOnPageChangeListener(onPageChangeListener);
    }

    private ModeBean mode(String key, int nameRes, int iconRes) {
        ModeBean modeBean = new ModeBean();
        modeBean.setPicture(key);
        modeBean.setName(mActivity.getResources().getString(nameRes));
        modeBean.setResId(iconRes);
        return modeBean;
    }

    private void initPoint() {
        llPoint.removeAllViews();
        currentIndex = 0;
        for (int i = 0; i < pageCount; i++) {
            llPoint.addView(LayoutInflater.from(mActivity).inflate(R.layout.vp_indicator_layout, null));
        }
        if (llPoint.getChildCount() > 0) {
            llPoint.getChildAt(0).findViewById(R.id.iv_point).setSelected(true);
        }
    }

    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            llPoint.getChildAt(currentIndex).findViewById(R.id.iv_point).setSelected(false);
            llPoint.getChildAt(position).findViewById(R.id.iv_point).setSelected(true);
            currentIndex = position;
        }
    };

    private final OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (mActivity == null) {
                return;
            }
            switch (dataList.get(position).getPicture()) {
                case TempChoiceAdapter.PICTURE:
                    mediaSelect();
                    break;
                case TempChoiceAdapter.CAMERA:
                    if (WebRtcManager.checkP2PState(OtherPartyId)) {
                        ToastUtil.showLong(mActivity.getResources().getString(R.string.p2p_state_forbid));
                        return;
                    }
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity, new Intent(mActivity, CamearaActivity.class), REQUEST_CAMERA);
                    break;
                case TempChoiceAdapter.GIFT:
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity, new Intent(mActivity, ChooseGiftActivity.class), REQUEST_GIFT);
                    break;
                case TempChoiceAdapter.CALL:
                    call(1, 2);
                    break;
                case TempChoiceAdapter.VIDEO:
                    call(0, 3);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onImageVideoItemClick(int type, ArrayList<PostMediaBean> list, int position) {
        }

        @Override
        public void onVoiceItemClick(View v, String content, String path, ImageView img, CustomProgressBarTwo timeTV) {
        }
    };

    /**
     * A call to the other party: through RtcEngineManager when either side has user type 3
     * (mediaFlag 1 voice, 0 video, with the other party's cover), otherwise a P2P room of the
     * given type (2 voice, 3 video) requested over TCP.
     */
    private void call(int mediaFlag, int roomType) {
        if (tempUserType == 3 || SPUserUtils.getInstance().getUserType() == 3) {
            RtcEngineManager.getRtcEngineManager().startCallVideo(fid, userName, Avatar, tempUserType, mediaFlag, null, cCover_type, cCover_url);
        } else {
            if (WebRtcManager.checkP2PState(OtherPartyId)) {
                ToastUtil.showLong(mActivity.getResources().getString(R.string.p2p_state_forbid));
                return;
            }
            TcpRequestHelper.getInstance().requestRoom(OtherPartyId, roomType);
            SPCommonUtils.getInstance().setP2PType(roomType);
            SPCommonUtils.getInstance().setP2Pfid(OtherPartyId);
        }
    }

    /** Up to 9 pictures or videos from the gallery, each sent as a temp-chat message. */
    private void mediaSelect() {
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .isWithVideoImage(true)
                .titleRes(R.string.choose_pic_video)
                .maxSelectNum(9)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .selectionMode(2)
                .isCamera(false)
                .isZoomAnim(true)
                .isGif(true)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        AppManager.getAppManager().isPressBack = true;
                        List<ChatMessageBean> messages = new ArrayList<>();
                        for (LocalMedia media : result) {
                            ChatMessageBean message = mediaMessage(media);
                            if (message != null) {
                                messages.add(message);
                            }
                        }
                        for (ChatMessageBean message : messages) {
                            TempChatSenderManagement.getInstance().addRquestTask(message);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.d(TAG, "PictureSelector Cancel");
                    }
                });
    }

    private ChatMessageBean mediaMessage(LocalMedia media) {
        String fileName = media.getFileName();
        String fileName_only = Utils.getInstance().getFormatName(true, fileName);
        String fileExt = Utils.getInstance().getFormatName(false, fileName);
        String filePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? media.getAndroidQToPath() : media.getPath();
        if (PictureMimeType.eqImage(media.getMimeType())) {
            HashMap<String, Integer> imgInfo = ImgUtils.getImgInfo(filePath);
            if (TextUtils.isEmpty(fileName_only) || TextUtils.isEmpty(fileExt)) {
                fileName_only = "image";
                fileExt = "png";
            }
            String thumbPath = NettyFileUtils.getInstance().getImageThumbnailPath(Iapplication.getInstance(), filePath, fileName_only);
            return TempChatSenderManagement.getInstance().sendImageStepOne(OtherPartyId, imgInfo.get("w"), imgInfo.get("h"),
                    filePath, thumbPath, fileName_only, fileExt, 0L, false, 0);
        } else if (PictureMimeType.eqVideo(media.getMimeType())) {
            if (TextUtils.isEmpty(fileName_only) || TextUtils.isEmpty(fileExt)) {
                fileName_only = "video";
                fileExt = "mp4";
            }
            // The first frame, saved as a png in the external cache, is the video's thumbnail.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
            File fileDir = mActivity.getExternalCacheDir();
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File file = new File(fileDir, fileName_only + ".png");
            BitmapUtils.saveBitmapFile(bitmap, file);
            return TempChatSenderManagement.getInstance().sendVideoStepOne(OtherPartyId, media.getWidth(), media.getHeight(),
                    file.getPath(), filePath, fileName_only, fileExt, media.getSize() / 1024, (int) media.getDuration() / 1000, false);
        }
        return null;
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        private final int maxLen = 1300;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mSendButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            mAddButton.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
            // The activity saves this as the chat's draft when it is left.
            ServerMessageUtils.setDraftStr(String.valueOf(s));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = mEditText.getText().toString().trim();
            if (content.length() > maxLen) {
                String newStr = content.substring(0, maxLen);
                mEditText.setText(newStr);
                mEditText.setSelection(newStr.length());
                ToastUtil.showShort(mActivity.getString(R.string.word_limt_hint));
            }
        }
    };

    /** @return true when the open panel was closed (the back press is consumed) */
    public boolean interceptBackPress() {
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    private void showEmotionLayout() {
        hideSoftInput();
        mEditText.postDelayed(() -> mEmotionLayout.setVisibility(View.VISIBLE), 200);
    }

    public void hideEmotionLayout(boolean showSoftInput) {
        if (mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            isShowEmotion = false;
            isShowAdd = false;
            if (showSoftInput) {
                mEditText.requestFocus();
                mEditText.post(() -> mInputManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT));
            }
        }
    }

    public void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /** The activity is going away: later clicks and results neither send nor toast. */
    public void cancel() {
        mActivity = null;
    }

    /** The other party's cover (1 picture, 2 video) shown on the call screen. */
    public TempEmotionInputDetector setcCover_type(int ccover_type) {
        cCover_type = ccover_type;
        return this;
    }

    public TempEmotionInputDetector setcCover_url(String ccover_url) {
        cCover_url = ccover_url;
        return this;
    }
}
