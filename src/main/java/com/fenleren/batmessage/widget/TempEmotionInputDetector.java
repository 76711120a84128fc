package com.fenleren.batmessage.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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

import com.fenleren.batlibrary.bean.chatbean.ModeBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChooseGiftActivity;
import com.fenleren.batmessage.activity.cameara.CamearaActivity;
import com.fenleren.batmessage.adapter.CustomVpAdapter;
import com.fenleren.batmessage.adapter.SingleChoiceAdapter;
import com.fenleren.batmessage.rv.OnItemClickListener;
import com.fenleren.batmessage.tempchat.utils.TempChatSenderManagement;
import com.fenleren.data.sql.sqlbean.PostMediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Input panel of a temporary chat: text with emotions, the emoji panel and the "more" panel, which
 * for a temporary chat offers only the camera and gifts (no files, timed messages, calls or voice
 * recording). Text is sent with {@link TempChatSenderManagement}; the camera (request 208) and the
 * gift chooser (request 211) answer to the activity, which sends what comes back.
 * <p>
 * Built like the single-chat panel: {@code with(activity).setEmotionView(..).setViewPager(..)
 * .setVoicePager(..).bindToEditText(..).bindToEmotionButton(..).bindToAddButton(..)
 * .bindToSendButton(..).build()}.
 */
public class TempEmotionInputDetector {

    /** Request code of the camera screen; the activity sends the picture or video it returns. */
    public static final int REQUEST_CAMERA = 208;
    /** Request code of the gift chooser; the activity sends the chosen gift. */
    public static final int REQUEST_GIFT = 211;

    private static final int PAGE_SIZE = 8;

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private EditText mEditText;
    private ViewPager mViewPager;
    private ViewPager vpItem;
    private LinearLayout llPoint;
    private LinearLayout mMoreLl;
    private ImageView emotionButtonIcon;
    private View mAddButton;
    private View mSendButton;
    private boolean isShowEmotion;
    private boolean isShowAdd;
    // Kept from the chat's set-up; the temporary chat's panel offers no calls, so only fid is used.
    private int uid;
    private int fid;
    private int userType;
    private int aorgaUserType;
    private String avatar;
    private String userName;
    private int cCoverType;
    private String cCoverUrl = "";
    private final List<ModeBean> dataList = new ArrayList<>();
    private int currentIndex;

    private TempEmotionInputDetector() {
    }

    public static TempEmotionInputDetector with(Activity activity) {
        TempEmotionInputDetector detector = new TempEmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    /** The panel that holds both the emoji pager and the "more" pager. */
    public TempEmotionInputDetector setEmotionView(View emotionLayout) {
        mEmotionLayout = emotionLayout;
        return this;
    }

    /** The emoji pager (its page 0 is the emoji page). */
    public TempEmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    public TempEmotionInputDetector setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public TempEmotionInputDetector setUserType(int userType) {
        this.userType = userType;
        return this;
    }

    public TempEmotionInputDetector setAorgaUserType(int userType) {
        this.aorgaUserType = userType;
        return this;
    }

    public TempEmotionInputDetector setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public TempEmotionInputDetector setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    /** The other person of the chat: messages are sent to this id. */
    public TempEmotionInputDetector setFid(int fid) {
        this.fid = fid;
        return this;
    }

    /**
     * The "more" panel: its pager of action pages, the page dots, the panel itself, and the emoji
     * button whose icon shows which panel is open.
     */
    public TempEmotionInputDetector setVoicePager(ViewPager vpItem, LinearLayout llPoint, LinearLayout moreLl, ImageView emotionButton) {
        this.vpItem = vpItem;
        this.llPoint = llPoint;
        this.mMoreLl = moreLl;
        this.emotionButtonIcon = emotionButton;
        return this;
    }

    public TempEmotionInputDetector setcCover_type(int ccoverType) {
        this.cCoverType = ccoverType;
        return this;
    }

    public TempEmotionInputDetector setcCover_url(String ccoverUrl) {
        this.cCoverUrl = ccoverUrl == null ? "" : ccoverUrl;
        return this;
    }

    public TempEmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener((v, event) -> {
            if (emotionButtonIcon != null) emotionButtonIcon.setImageResource(R.mipmap.expression_1);
            if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout != null && mEmotionLayout.isShown()) {
                hideEmotionLayout(true);
            }
            return false;
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button replaces the add button while there is text.
                boolean hasText = s.toString().trim().length() > 0;
                if (mSendButton != null) mSendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                if (mAddButton != null) mAddButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return this;
    }

    /** Opens the emoji panel, or closes it (keyboard back) when it is already open. */
    public TempEmotionInputDetector bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(v -> {
            if (mEmotionLayout.isShown() && isShowEmotion) {
                emotionButtonIcon.setImageResource(R.mipmap.expression_1);
                hideEmotionLayout(true);
                isShowEmotion = false;
                isShowAdd = false;
                return;
            }
            emotionButtonIcon.setImageResource(R.mipmap.keyboard);
            if (!mEmotionLayout.isShown()) showEmotionLayout();
            mViewPager.setVisibility(View.VISIBLE);
            mViewPager.setCurrentItem(0);
            mMoreLl.setVisibility(View.GONE);
            isShowEmotion = true;
            isShowAdd = false;
        });
        return this;
    }

    /** Opens the "more" panel, or closes it (keyboard back) when it is already open. */
    public TempEmotionInputDetector bindToAddButton(View addButton) {
        mAddButton = addButton;
        mAddButton.setOnClickListener(v -> {
            if (emotionButtonIcon != null) emotionButtonIcon.setImageResource(R.mipmap.expression_1);
            if (mEmotionLayout.isShown() && isShowAdd) {
                hideEmotionLayout(true);
                isShowAdd = false;
                isShowEmotion = false;
                return;
            }
            if (!mEmotionLayout.isShown()) showEmotionLayout();
            mMoreLl.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            isShowAdd = true;
            isShowEmotion = false;
            showMoreActions();
        });
        return this;
    }

    /** Sends the typed text (blank text is refused) and empties the field. */
    public TempEmotionInputDetector bindToSendButton(View sendButton) {
        mSendButton = sendButton;
        mSendButton.setOnClickListener(v -> {
            String text = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(text.replaceAll("\\s", ""))) {
                if (mActivity != null) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.can_not_send_blank_message), Toast.LENGTH_SHORT).show();
                }
            } else if (mActivity != null) {
                TempChatSenderManagement.getInstance().sendMessage(fid, text);
            }
            mEditText.setText("");
        });
        return this;
    }

    /** Finishes the set-up: the window resizes for the keyboard, which starts hidden. */
    public TempEmotionInputDetector build() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /** The actions of the "more" panel, in pages of 8 with a dot per page. */
    private void showMoreActions() {
        dataList.clear();
        ModeBean camera = new ModeBean();
        camera.setPicture(SingleChoiceAdapter.CAMERA);
        camera.setName(mActivity.getString(R.string.cameara));
        camera.setResId(R.mipmap.camera_b);
        dataList.add(camera);
        // Accounts of user type 3 cannot send gifts (as in single chats).
        if (SPUserUtils.getInstance().getUserType() != 3) {
            ModeBean gift = new ModeBean();
            gift.setPicture(SingleChoiceAdapter.GIFT);
            gift.setName(mActivity.getString(R.string.Gift));
            gift.setResId(R.mipmap.gift_icon);
            dataList.add(gift);
        }
        int pageCount = (int) Math.ceil(dataList.size() * 1.0 / PAGE_SIZE);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            View page = LayoutInflater.from(mActivity).inflate(R.layout.rv_item_layout, vpItem, false);
            RecyclerView rvItem = page.findViewById(R.id.id_gv_item);
            rvItem.setLayoutManager(new GridLayoutManager(mActivity, 4, GridLayoutManager.VERTICAL, false));
            SingleChoiceAdapter adapter = new SingleChoiceAdapter(mActivity, dataList, i, PAGE_SIZE);
            adapter.setOnItemClickListener(actionListener);
            rvItem.setAdapter(adapter);
            pages.add(page);
        }
        vpItem.setAdapter(new CustomVpAdapter(pages));
        llPoint.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            llPoint.addView(LayoutInflater.from(mActivity).inflate(R.layout.vp_indicator_layout, llPoint, false));
        }
        currentIndex = 0;
        if (llPoint.getChildCount() > 0) {
            llPoint.getChildAt(0).findViewById(R.id.iv_point).setSelected(true);
        }
        vpItem.clearOnPageChangeListeners();
        vpItem.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (currentIndex < llPoint.getChildCount()) {
                    llPoint.getChildAt(currentIndex).findViewById(R.id.iv_point).setSelected(false);
                }
                if (position < llPoint.getChildCount()) {
                    llPoint.getChildAt(position).findViewById(R.id.iv_point).setSelected(true);
                }
                currentIndex = position;
            }
        });
    }

    private final OnItemClickListener actionListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (mActivity == null || position < 0 || position >= dataList.size()) return;
            String action = dataList.get(position).getPicture();
            if (SingleChoiceAdapter.CAMERA.equals(action)) {
                AppManager.getAppManager().simpleStartActivityForResult(mActivity,
                        new Intent(mActivity, CamearaActivity.class), REQUEST_CAMERA);
            } else if (SingleChoiceAdapter.GIFT.equals(action)) {
                AppManager.getAppManager().simpleStartActivityForResult(mActivity,
                        new Intent(mActivity, ChooseGiftActivity.class), REQUEST_GIFT);
            }
        }

        @Override
        public void onImageVideoItemClick(int type, ArrayList<PostMediaBean> postMediaList, int position) {
        }

        @Override
        public void onVoiceItemClick(View postMsg, String content, String userId, ImageView imgVoice, CustomProgressBarTwo voiceProgress) {
        }
    };

    /**
     * Closes an open panel instead of leaving the screen.
     *
     * @return true when back was used to close the panel
     */
    public boolean interceptBackPress() {
        if (mEmotionLayout != null && mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    private void showEmotionLayout() {
        hideSoftInput();
        mEditText.postDelayed(() -> mEmotionLayout.setVisibility(View.VISIBLE), 200);
    }

    /** Closes the panel, and shows the keyboard again when asked. */
    public void hideEmotionLayout(boolean showSoftInput) {
        if (mEmotionLayout != null && mEmotionLayout.isShown()) {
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
        if (mEditText != null) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /** Whether the keyboard is open (the window's visible part is shorter than the screen). */
    public boolean isSoftInputShown() {
        Rect r = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
        return screenHeight - r.bottom > screenHeight / 5;
    }

    /** Ends the panel's link to the screen: sends and actions are dropped afterwards. */
    public void cancel() {
        mActivity = null;
    }
}
