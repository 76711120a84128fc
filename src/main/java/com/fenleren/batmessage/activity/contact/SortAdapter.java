/*
 * Abstract multi-type RecyclerView adapter over friend-info beans that also works as a
 * SectionIndexer keyed by the first character of each bean's sort letter. Subclasses register
 * their item types in addItemTypes, which the constructor calls. Both attach hooks pass item type
 * 1 to FullSpanUtil, so those items are handled the same way when the adapter and each holder
 * attach.
 */
package com.fenleren.batmessage.activity.contact;

import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;

import java.util.List;

public abstract class SortAdapter extends BaseMultiItemQuickAdapter<UserFriendsInfoBean,BaseViewHolder> implements SectionIndexer {

    /**
     * addItemTypes runs inside this constructor, before any subclass field initializers or
     * constructor body, so subclass fields are still unassigned when it executes.
     */
    public SortAdapter(List<UserFriendsInfoBean> data) {
        super(data);
        addItemTypes();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, 1);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder, this, 1);
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the raw char code of the first sort-letter character with no case change, so
        // "b..." gives 98. An empty sort letter throws.
        return getItem(position).getSortLetter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan for the first item whose upper-cased sort letter starts with the section
        // char: section 66 ('B') matches "bob" or "Bob". Null items are skipped, and -1 means no
        // item matched.
        for (int i = 0; i < getItemCount(); i++) {
            UserFriendsInfoBean allContactBean = getItem(i);
            if (allContactBean != null) {
                String sortStr = allContactBean.getSortLetter().toUpperCase();
                char firstChar = sortStr.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    protected abstract void addItemTypes();

    private BaseViewHolder mHolder;
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        mHolder = super.onCreateDefViewHolder(parent, viewType);
        return mHolder;
    }
}
