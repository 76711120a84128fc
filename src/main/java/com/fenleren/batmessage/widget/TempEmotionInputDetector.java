package com.fenleren.batmessage.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.adapter.TempChoiceAdapter;
import com.fenleren.batmessage.netty.MediaMessageSender;
import com.fenleren.batmessage.tempchat.utils.TempChatSenderManagement;
import com.fenleren.batmessage.utils.Utils;

import java.util.ArrayList;

/**
 * The input bar of a temporary chat (a chat with someone who is not a contact): text with the
 * emoji panel, and a "more" grid of picture, camera, gift, voice call and video call. It is
 * {@link EmotionInputDetector} without voice messages, timed messages, files, places or contacts:
 * the panel, the grid's entries, the text limit and the draft are its; the text, pictures and
 * videos go through {@link TempChatSenderManagement}. The grid is the temp chat's own
 * (TempChoiceAdapter, its keys). The camera (request 208) and gift (request 211) results come back
 * to the activity, which sends them. Set the views (setEmotionView, setViewPager, setVoicePager)
 * and bind the edit text before build().
 */
public class TempEmotionInputDetector extends EmotionInputDetector {
    private TempEmotionInputDetector() {
    }

    public static TempEmotionInputDetector with(Activity activity) {
        TempEmotionInputDetector detector = new TempEmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    @Override
    public TempEmotionInputDetector setEmotionView(View emotionLayout) {
        super.setEmotionView(emotionLayout);
        return this;
    }

    @Override
    public TempEmotionInputDetector setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        return this;
    }

    /** The other party's user id: messages and calls go to it. */
    @Override
    public TempEmotionInputDetector setUid(int uid) {
        super.setUid(uid);
        return this;
    }

    /** The other party's user type; 7 leaves voice and video calls out of the grid. */
    @Override
    public TempEmotionInputDetector setUserType(int userType) {
        super.setUserType(userType);
        return this;
    }

    /** The user type the call screen routes by (3 calls through RtcEngineManager). */
    @Override
    public TempEmotionInputDetector setAorgaUserType(int userType) {
        super.setAorgaUserType(userType);
        return this;
    }

    @Override
    public TempEmotionInputDetector setAvatar(String avatar) {
        super.setAvatar(avatar);
        return this;
    }

    @Override
    public TempEmotionInputDetector setUserName(String userName) {
        super.setUserName(userName);
        return this;
    }

    @Override
    public TempEmotionInputDetector setFid(int fid) {
        super.setFid(fid);
        return this;
    }

    /**
     * The "more" grid's pager, its dots, the layout holding them, and the emotion button's icon.
     */
    public TempEmotionInputDetector setVoicePager(ViewPager viewPager, LinearLayout llPoint, LinearLayout llMoreMode, ImageView emotionButton) {
        vpItem = viewPager;
        this.llPoint = llPoint;
        mMoreLl = llMoreMode;
        emotionButton1 = emotionButton;
        return this;
    }

    @Override
    public TempEmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener((v, event) -> {
            emotionButton1.setImageResource(R.mipmap.expression_1);
            if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                hideEmotionLayout(true);
            }
            return false;
        });
        mEditText.addTextChangedListener(buttonsAndLimit);
        return this;
    }

    /** Opens the emoji pages in the panel; a second tap closes it and brings the keyboard back. */
    @Override
    public TempEmotionInputDetector bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(v -> {
            boolean close = mEmotionLayout.isShown() && isShowEmotion;
            emotionButton1.setImageResource(close ? R.mipmap.expression_1 : R.mipmap.keyboard);
            showPart(!close, true);
            if (!close) {
                mViewPager.setCurrentItem(0);
            }
            mViewPager.setVisibility(View.VISIBLE);
            mMoreLl.setVisibility(View.GONE);
        });
        return this;
    }

    /** Opens the "more" grid in the panel; a second tap closes it and brings the keyboard back. */
    @Override
    public TempEmotionInputDetector bindToAddButton(View addButton) {
        mAddButton = addButton;
        mAddButton.setOnClickListener(view -> {
            emotionButton1.setImageResource(R.mipmap.expression_1);
            showPart(!(mEmotionLayout.isShown() && isShowAdd), false);
            mMoreLl.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            showData();
        });
        return this;
    }

    /**
     * The panel opens (with the emoji pages, or else the "more" grid) or closes, bringing the
     * keyboard back; the phone's keyboard goes either way.
     */
    private void showPart(boolean open, boolean emoji) {
        if (!open) {
            hideEmotionLayout(true);
        } else if (!mEmotionLayout.isShown()) {
            showEmotionLayout();
        }
        isShowEmotion = open && emoji;
        isShowAdd = open && !emoji;
        Utils.getInstance().closeJp(mActivity);
    }

    /** Sends the trimmed text; blank text is refused with a toast. The field is cleared either way. */
    @Override
    public TempEmotionInputDetector bindToSendButton(View sendButton) {
        mSendButton = sendButton;
        mSendButton.setOnClickListener(view -> {
            // the field is cleared below: the text watcher gives the add button its place back
            String msgStr = mEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(msgStr.replaceAll("\\s", ""))) {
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

    @Override
    public TempEmotionInputDetector build() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /** The grid of the "more" panel, rebuilt on each add-button tap. */
    @Override
    protected void showData() {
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
        showPages();
    }

    private ModeBean mode(String key, int nameRes, int iconRes) {
        ModeBean modeBean = new ModeBean();
        modeBean.setPicture(key);
        modeBean.setName(mActivity.getResources().getString(nameRes));
        modeBean.setResId(iconRes);
        return modeBean;
    }

    /** A page of the grid: the temp chat's adapter, its entries handled as the chat's. */
    @Override
    protected void setAdapter(RecyclerView recyclerView, int index) {
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4, GridLayoutManager.VERTICAL, false));
        TempChoiceAdapter choiceAdapter = new TempChoiceAdapter(mActivity, dataList, index, pageSize);
        recyclerView.setAdapter(choiceAdapter);
        choiceAdapter.setOnItemClickListener(onItemClickListener);
    }

    /** Pictures and videos picked in the gallery go to the temp chat. */
    @Override
    protected MediaMessageSender mediaSender() {
        return mActivity == null ? null : TempChatSenderManagement.getInstance();
    }

    /** The send button takes the add button's place while there is text; the limit and draft are the chat's. */
    private final TextWatcher buttonsAndLimit = new TextWatcher() {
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
            textWatcher.afterTextChanged(s);
        }
    };
}
