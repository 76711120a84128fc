/*
 * Binds an alphabetic contact picker list. Header rows (type 1) show a sort letter, and contact
 * rows (types 2 and 4, same layout) show a name, an avatar and a check box. convert routes each
 * row by view type, and createData fills contact rows. createData also wires a row click that
 * flips both the check box and the bean's check flag, then reports the new state to the optional
 * CheckListener. The SectionIndexer methods map between sort-letter character codes and adapter
 * positions. Avatars load asynchronously and are applied on the held Activity's UI thread, and
 * only while the view still carries the matching tag.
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
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

public class ShareContactCallAdapter extends BaseMultiItemQuickAdapter<UserFriendsInfoBean, BaseViewHolder> implements SectionIndexer {
    private BaseViewHolder mHolder;
    private boolean isNoCheck;
    /**
     * Controls check box visibility in createData. It is true by default, so the box shows unless
     * setShowCheck(false) is called.
     */
    private boolean isShowCheck = true;
    private Activity context;

    public void setNoCheck(boolean noCheck) {
        isNoCheck = noCheck;
    }

    public void setShowCheck(boolean showCheck){
        isShowCheck = showCheck;
    }

    /**
     * Receives the bean and its new checked state after each row click handled in createData.
     */
    public interface CheckListener {
        void check(UserFriendsInfoBean bean, boolean isCheck);
    }

    private CheckListener checkListener;

    public ShareContactCallAdapter(Activity context) {
        super(null);
        this.context = context;
        // Types 2 and 4 share one row layout and are bound identically by createData.
        addItemType(1, R.layout.header_item);
        addItemType(2, R.layout.item_new_group_call);
        addItemType(4, R.layout.item_new_group_call);
    }

    public ShareContactCallAdapter(CheckListener checkListener, Activity context) {
        super(null);
        this.context = context;
        addItemType(1, R.layout.header_item);
        addItemType(2, R.layout.item_new_group_call);
        addItemType(4, R.layout.item_new_group_call);
        this.checkListener = checkListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Passes header type 1 so header rows take the full span when the list uses a multi-column
        // layout manager.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, 1);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder, this, 1);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Returns the character code of the sort letter's first character as it is, so "B" gives
        // 66. There is no catch here, so a null or empty sort letter throws.
        return getItem(i).getSortLetter().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose upper-cased sort letter starts with the section
        // code. With rows C, C, D and section 68 ('D') the result is 2, and -1 means no row
        // matched. A null item is skipped. A null or empty sort letter throws inside the try, so
        // that row is logged and the scan goes on.
        for (int i = 0; i < getItemCount(); i++) {
            try {
                UserFriendsInfoBean userFriendsInfoBean = getItem(i);
                if (userFriendsInfoBean != null
                        && userFriendsInfoBean.getSortLetter().toUpperCase().charAt(0) == section) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Keeps the most recently created holder in mHolder.
        mHolder = super.onCreateDefViewHolder(parent, viewType);
        return mHolder;
    }

    @Override
    protected void convert(BaseViewHolder holder, UserFriendsInfoBean item) {
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.item_header, item.getSortLetter());
                break;
            case 2:
                createData(holder,item);
                break;
            case 4:
                createData(holder,item);
                break;
        }

    }

    private void createData(BaseViewHolder holder,UserFriendsInfoBean item){
        String nickname = item.getNickname();
        TextView titleTv = holder.getView(R.id.title);
        holder.addOnClickListener(R.id.title);
        String remark = item.getRemark();
        // Title priority is a non-empty remark, then the nickname formatted by TextVUtils with the
        // item's status, else an empty string.
        if (!TextUtils.isEmpty(remark)) {
            titleTv.setText(remark);
        } else {
            if (TextUtils.isEmpty(nickname)) {
                titleTv.setText("");
            } else {
                int status = item.getStatus();
                titleTv.setText(TextVUtils.showNickName(mContext, nickname, status));
            }
        }
        CheckBox checkBox = holder.getView(R.id.agree_provision_chk);
        if (isShowCheck) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // Clearing the change listener first means setChecked below never fires a listener left on
        // a recycled check box.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isCheck());
        // Group members are shown checked and locked. Disabling itemView stops a touch from
        // reaching the click listener set at the end, so their state cannot be toggled. The else
        // branch re-enables both views because holders are reused across rows.
        if (item.isGroupMenber()) {
            checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.chk_agree_select_bg));
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            holder.itemView.setEnabled(false);
        } else {
            checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.chk_agree_select_bg));
            checkBox.setEnabled(true);
            holder.itemView.setEnabled(true);
        }
        String avatar = item.getAvatar();
        int chat_type = item.getChatType();
        String name = titleTv.getText().toString();
        ImageView userAvater = holder.getView(R.id.user_iv);
        final RingBean ringBean = new RingBean();
        ringBean.setAvater(avatar);
        ringBean.setName(name);
        ringBean.setType(chat_type);
        // The tag lets the callback ignore results for a recycled view
        String tag = avatar + name;
        userAvater.setTag(tag);
        // The size passed is the view's current height, which is 0 if the view has not been laid
        // out yet.
        RingHeadNetWork.getInstence().getBitmap(ringBean, userAvater.getHeight(), new RingHeadNetWork.BitmapListener() {
            @Override
            public void onListenerOk(String tag, Bitmap bitmap) {
                if (context != null) {
                    context.runOnUiThread(() -> {
                        // String.valueOf turns a missing view tag into "null", so this check never
                        // throws on the view side. The match ignores case.
                        if (tag.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                            // A null bitmap maps to a fixed drawable for chat types 7 and 4.
                            // Other types fall back to the default logo.
                            if (bitmap == null) {
                                if (chat_type == 7) {
                                    userAvater.setImageResource(R.mipmap.temporary_chat_avatars);
                                } else if (chat_type == 4) {
                                    userAvater.setImageResource(R.mipmap.broadcast_head);
                                } else {
                                    userAvater.setImageResource(R.mipmap.logo1);
                                }
                            } else {
                                userAvater.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String strCode) {
                if (context != null) {
                    context.runOnUiThread(() -> {
                        // An error result applies the default logo only when strCode equals the
                        // view's current tag.
                        if (strCode.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                            userAvater.setImageResource(R.mipmap.logo1);
                        }
                    });
                }
            }
        });
        // Reads the box state before toggling, then writes the flipped value to both the view and
        // the bean, so a later bind through setChecked(item.isCheck()) restores it. The listener
        // receives the state after the flip.
        holder.itemView.setOnClickListener(v -> {
            boolean check = checkBox.isChecked();
            checkBox.setChecked(!check);
            item.setCheck(!check);
            if (checkListener != null) {
                checkListener.check(item, checkBox.isChecked());
            }
        });
    }


    @Override
    public Object[] getSections() {
        // Returns no section array. Only the position and section mapping methods carry data.
        return null;
    }

}
