/*
 * Binds a selectable contact list in which header rows show a sort letter and content rows show a
 * contact's name, plus badge, round avatar and a selection box. Header rows are made full-span in
 * grid layouts, and the SectionIndexer methods map letters to positions for a fast-scroll index.
 * Selection lives on each bean via setSelected, so rebinding a recycled row restores it, and each
 * toggle is reported to the optional CheckListener. Avatars load asynchronously and are applied on
 * the UI thread only while the view's tag still matches the requested row.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil;
import com.fenleren.batlibrary.utils.TextVUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

public class AddBroadcastAdapter extends BaseMultiItemQuickAdapter<UserFriendsInfoBean, BaseViewHolder> implements SectionIndexer {
    private static final int HEADER_TYPE = 1;
    private static final int CONTENT_TYPE = 2;

    private BaseViewHolder mHolder;
    private Activity context;
    /**
     * Read on every bind, so a change affects rows as they are next bound; by default the box is
     * shown.
     */
    private boolean isShowCheck = true;

    public AddBroadcastAdapter(CheckListener checkListener, Activity context) {

        // Starts with no data; the two addItemType calls map each bean's item type, 1 or 2, to its
        // row layout.
        super(null);
        this.context = context;
        addItemType(HEADER_TYPE, R.layout.header_item);
        addItemType(CONTENT_TYPE, R.layout.item_new_group_call);
        this.checkListener = checkListener;
    }

    /**
     * Without a listener, taps still toggle and store the selection but report nothing.
     */
    public AddBroadcastAdapter(Activity context) {
        super(null);
        this.context = context;
        addItemType(HEADER_TYPE, R.layout.header_item);
        addItemType(CONTENT_TYPE, R.layout.item_new_group_call);
    }

    private CheckListener checkListener;

    private boolean isNoCheck;

    public void setNoCheck(boolean check) {
        isNoCheck = check;
    }

    public interface CheckListener {
        void check(UserFriendsInfoBean item, boolean check);
    }

    public void setShowCheck(boolean isShowCheck) {
        this.isShowCheck = isShowCheck;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Makes HEADER_TYPE rows span the full width under a grid layout manager; the per-holder
        // call below does the same for staggered grid layouts.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, HEADER_TYPE);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder, this, HEADER_TYPE);
    }


    @Override
    public int getSectionForPosition(int sectionIndex) {
        // The argument is used as a list position, and the result is the character code of that
        // item's sort letter without upper-casing, e.g. "B" gives 66 and "b" gives 98; an empty
        // sort letter throws StringIndexOutOfBoundsException.
        return getItem(sectionIndex).getSortLetter().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan for the first row whose upper-cased first letter equals the section code,
        // e.g. section 66 matches a sort letter "bob"; beans whose sort letter is null or empty
        // throw inside the try and are skipped, and -1 means no row has that letter.
        for (int i = 0; i < getItemCount(); i++) {
            try {
                UserFriendsInfoBean sortModel = getItem(i);
                if (sortModel != null) {
                    String sortLetter = sortModel.getSortLetter();
                    char firstChar = sortLetter.toUpperCase().charAt(0);
                    if (firstChar == sectionIndex) {
                        return i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        mHolder = super.onCreateDefViewHolder(parent, viewType);
        return mHolder;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserFriendsInfoBean item) {
        // Rows of any other view type are left as inflated.
        int tag = helper.getItemViewType();
        switch (tag) {
            case HEADER_TYPE:
                helper.setText(R.id.item_header, item.getSortLetter());
                break;
            case CONTENT_TYPE:
                createData(helper, item);
                break;
        }
    }

    private void createData(final BaseViewHolder helper, final UserFriendsInfoBean item) {
        String nickName = item.getNickname();
        String remark = item.getRemark();
        TextView tvName = helper.getView(R.id.title);

        // Display name precedence: a non-empty remark, else the nickname formatted with the
        // contact's status, else an empty string.
        if (!TextUtils.isEmpty(remark)) {
            tvName.setText(remark);
        } else {
            if (TextUtils.isEmpty(nickName)) {
                tvName.setText("");
            } else {
                int status = item.getStatus();
                tvName.setText(TextVUtils.showNickName(mContext, nickName, status));
            }
        }
        //plus图标显示
        ImageView plusIcon = helper.getView(R.id.plus_icon_show);
        // Any non-zero plus value shows the badge.
        if (item.getPlus() == 0) {
            plusIcon.setVisibility(View.GONE);
        } else {
            plusIcon.setVisibility(View.VISIBLE);
        }

        if (item.getIsBestNum()) {
            UserNameUtils.getInstance().setTextColorStyles(tvName);
        } else {
            UserNameUtils.getInstance().setTextColorBlack(tvName, context);
        }
        CheckBox checkBox = helper.getView(R.id.agree_provision_chk);
        if (isShowCheck) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // The listener is cleared before setChecked so a listener left on a recycled view is not
        // fired by this programmatic update; none is attached afterwards, since selection changes
        // go through the row click handler below.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.getSelected());//如果被选中就是true
        // Existing group members keep their stored checked state but get a disabled look and an
        // unusable box, which also makes the row click handler return early.
        if (item.isGroupMenber()) {
            checkBox.setButtonDrawable(context.getResources().getDrawable(R.mipmap.selected_disable));
            checkBox.setEnabled(false);
        } else {
            checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.chk_agree_select_bg));
            checkBox.setEnabled(true);
        }
        String avater = item.getAvatar();
        final int chat_type = item.getChatType();
        final ImageView userAvater = helper.getView(R.id.user_iv);
        // The avatar request uses the name as displayed, so a remark replaces the nickname in the
        // ring avatar too.
        String name = tvName.getText().toString();
        RingBean ringBean = new RingBean();
        ringBean.setAvater(avater);
        ringBean.setName(name);
        ringBean.setType(chat_type);
        // The tag marks which contact this recycled view currently shows; both callbacks apply a
        // result only if the string they receive matches it ignoring case, so a late result for a
        // previous row is dropped.
        userAvater.setTag(avater + name);
        RingHeadNetWork.getInstence().getBitmap(ringBean, userAvater.getHeight(), new RingHeadNetWork.BitmapListener() {
            @Override
            public void onListenerOk(String imgString, Bitmap bmap) {
                if (context != null) {
                    // View updates are posted to the activity's UI thread whatever thread the
                    // callback arrives on; with a null context the result is dropped.
                    context.runOnUiThread(()->{
                        if (imgString.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                            // With no bitmap the fallback depends on chat type: 7 and 4 have their
                            // own placeholder images, every other type uses the default logo.
                            if (bmap == null) {
                                if (chat_type == 7) {
                                    userAvater.setImageResource(R.mipmap.temporary_chat_avatars);
                                } else if (chat_type == 4) {
                                    userAvater.setImageResource(R.mipmap.broadcast_head);
                                } else {
                                    userAvater.setImageResource(R.mipmap.logo1);
                                }
                            } else {
                                userAvater.setImageBitmap(bmap);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String imgString) {
                if (context != null) {
                    context.runOnUiThread(()->{
                        if (imgString.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                            // A failed load for the matching row falls back to the default logo.
                            userAvater.setImageResource(R.mipmap.logo1);
                        }
                    });
                }
            }
        });

        // A tap anywhere on a row whose box is enabled flips the box and stores the new state on
        // the item, so rebinding shows the same state. The listener receives the new value.
        helper.itemView.setOnClickListener((v) -> {
            if (!checkBox.isEnabled()) {
                return;
            }
            boolean ischedked = checkBox.isChecked();
            checkBox.setChecked(!ischedked);
            item.setSelected(!ischedked);
            if (checkListener != null) {
                checkListener.check(item, checkBox.isChecked());
            }
        });
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; only the position and section lookups above are
        // implemented.
        return null;
    }
}
