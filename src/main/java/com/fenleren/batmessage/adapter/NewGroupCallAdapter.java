/*
 * Feeds a selectable contact list with letter headers. Items of type 1 are headers that show their
 * sort letter and take the full row width; types 2 and 4 share one contact layout. A contact row
 * shows the remark or nickname, a plus badge, a checkbox that mirrors the item's check flag, and
 * an avatar fetched asynchronously from RingHeadNetWork. Tapping a row flips both the checkbox and
 * the item's flag and reports the new state to the CheckListener. The SectionIndexer methods let
 * an index bar jump to the first item whose sort letter matches.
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

public class NewGroupCallAdapter extends BaseMultiItemQuickAdapter<UserFriendsInfoBean, BaseViewHolder> implements SectionIndexer {

    private Activity context;
    private CheckListener checkListener;
    private BaseViewHolder mHolder;
    private boolean isNoCheck;
    private boolean isShowCheck = true;

    public NewGroupCallAdapter(Activity context) {
        // The list starts with no items. Item types 1, 2 and 4 are the only ones given a layout
        // here, so every item's type should be one of them.
        super(null);
        this.context = context;
        addItemType(1, R.layout.header_item);

        addItemType(2, R.layout.item_new_group_call);
        addItemType(4, R.layout.item_new_group_call);
    }

    public NewGroupCallAdapter(CheckListener checkListener, Activity context) {
        super(null);
        this.context = context;
        addItemType(1, R.layout.header_item);
        addItemType(2, R.layout.item_new_group_call);
        addItemType(4, R.layout.item_new_group_call);
        this.checkListener = checkListener;
    }

    public void setNoCheck(boolean noCheck) {
        isNoCheck = noCheck;
    }

    /**
     * Only rows bound afterwards pick up the change; rows already on screen keep their checkbox
     * visibility until they are rebound.
     */
    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Type 1 headers take the full span when the list uses a grid or staggered layout, and
        // onViewAttachedToWindow repeats this for each holder.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, 1);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder, this, 1);
    }

    /**
     * 根据position拿它的首个字母的Ascii码
     */
    @Override
    public int getSectionForPosition(int i) {
        // The section is the char code of the first sort letter, so "B" gives 66. The item must
        // exist and its letter must be non-empty, or this throws.
        return getItem(i).getSortLetter().charAt(0);
    }

    /**
     * 根据字符的Ascii码查找item位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first position whose upper-cased first letter equals
        // section, so 66 finds the first item with "b" or "B". Where a header carries the letter
        // ahead of its contacts, the header's position is returned. Items with a null or empty
        // letter throw, are printed and skipped, and -1 means no match.
        for (int i = 0; i < getItemCount(); i++) {
            try {
                UserFriendsInfoBean friendsInfoBean = getItem(i);
                if (friendsInfoBean != null) {
                    String sortStr = (friendsInfoBean.getSortLetter());
                    char firstChar = sortStr.toUpperCase().charAt(0);
                    if (firstChar == section) {
                        return i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Receives the tapped item and the checkbox state after the toggle.
     */
    public interface CheckListener {
        void check(UserFriendsInfoBean userInfoFriendBean, boolean checked);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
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
                createData(holder, item);
                break;
            case 4:
                createData(holder, item);
                break;

            default:
                break;
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    private void createData(BaseViewHolder holder, UserFriendsInfoBean item) {
        final String nickName = item.getNickname();
        final String remark = item.getRemark();

        TextView tvTitle = holder.getView(R.id.title);

        // The title prefers the remark, then the nickname formatted with the item's status by
        // TextVUtils using the base adapter's mContext, and otherwise stays empty.
        if (!TextUtils.isEmpty(remark)) {
            tvTitle.setText(remark);
        } else if (!TextUtils.isEmpty(nickName)) {
            int status = item.getStatus();
            tvTitle.setText(TextVUtils.showNickName(mContext, nickName, status));
        } else {
            tvTitle.setText("");
        }
        ImageView plus_icon = holder.getView(R.id.plus_icon_show);
        if (item.getPlus() == 0) {
            plus_icon.setVisibility(View.GONE);
        } else {
            plus_icon.setVisibility(View.VISIBLE);
        }


        if (item.getIsBestNum()) {
            //靓号判断
            UserNameUtils.getInstance().setTextColorStyles(tvTitle);
        } else {
            UserNameUtils.getInstance().setTextColorBlack(tvTitle,context);
        }
        CheckBox checkBox = holder.getView(R.id.agree_provision_chk);
        if (isShowCheck) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // Any checked-change listener is dropped before setChecked, so restoring a recycled row's
        // state fires none.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isCheck());

        // Group members are forced checked and disabled whatever their check flag, and the row
        // itself is disabled, so its click handler never runs. Other rows are re-enabled because
        // holders are recycled.
        if (item.isGroupMenber()) {
            //群聊成员
            checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.chk_agree_select_bg));
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            holder.itemView.setEnabled(false);
        } else {
            checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.chk_agree_select_bg));
            checkBox.setEnabled(true);
            holder.itemView.setEnabled(true);
        }

        final String avatar = item.getAvatar();
        final int chat_type = item.getChatType();

        ImageView userAvater = holder.getView(R.id.user_iv);
        // The tag joins the avatar and the shown title, so "a.png" and "Ann" give "a.pngAnn".
        // Callbacks compare their key with it ignoring case and drop the result if the view was
        // rebound to another contact in the meantime.
        String tag = tvTitle.getText().toString();
        RingBean ringBean=new RingBean();
        ringBean.setAvater(avatar);
        ringBean.setName(tag);
        ringBean.setType(chat_type);
        userAvater.setTag(avatar+tag);
        // The view's current height is passed as the size, and before the first layout it is 0.
        RingHeadNetWork.getInstence().getBitmap(ringBean, userAvater.getHeight(), new RingHeadNetWork.BitmapListener() {
            @Override
            public void onListenerOk(String key, Bitmap bitmap) {
                Activity mainActivity = context;
                if(mainActivity!=null){
                    // View changes are posted to the activity's UI thread; with a null context
                    // nothing is drawn.
                    mainActivity.runOnUiThread(()->{
                        if (key.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                            // With no bitmap, chat_type 7 and 4 get their own bundled images, and
                            // other types keep the image already in the view.
                            if (bitmap == null) {
                                if (chat_type == 7) {
                                    userAvater.setImageResource(R.mipmap.temporary_chat_avatars);
                                } else if (chat_type == 4) {
                                    userAvater.setImageResource(R.mipmap.broadcast_head);
                                }
                            } else {
                                userAvater.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String key) {
                Activity mainActivity = context;
                if(mainActivity!=null){
                    mainActivity.runOnUiThread(()->{
                        if (key.equalsIgnoreCase(String.valueOf(userAvater.getTag()))) {
                            userAvater.setImageResource(R.mipmap.logo1);
                        }

                    });
                }
            }
        });

        // The new state is written to both the checkbox and the item before the listener sees it,
        // so convert restores the same state when the row is rebound.
        holder.itemView.setOnClickListener(v -> {
            boolean isCheck = checkBox.isChecked();
            checkBox.setChecked(!isCheck);
            item.setCheck(!isCheck);
            if (checkListener != null) {
                checkListener.check(item, checkBox.isChecked());
            }
        });
    }


}
