/*
 * Shows a list of strings as rows whose only binding is the background: the row at selectPosition
 * gets one drawable and every other row gets another. The strings themselves are only logged, not
 * displayed. selectPosition starts at 0, so the first row is highlighted until it is changed.
 */
package com.fenleren.batmessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;

import java.util.List;

public class SelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SelectAdapter";

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<String> datas;
    private int          selectPosition;

    public SelectAdapter(Context context, List<String> datas) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_select_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        LogUtil.d(TAG, "---position---" + position + "selectStatus" + datas.get(position));
        if (datas.size() == 0) {
            return;
        }
        // Both branches set a background, so a recycled row never keeps a stale highlight.
        if (selectPosition == position) {
            ((ContentViewHolder) holder).llBackGround.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bat_general_3));
        } else {
            ((ContentViewHolder) holder).llBackGround.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bat_white_10_3));

        }
    }

    @Override
    public int getItemCount() {
        LogUtil.d(TAG, "---size---" + datas.size());
        return datas.size();
    }

    /**
     * Only the index is stored. The caller must notify the adapter before rows already on screen
     * repaint with the new highlight.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
    }



    /**
     * llBackGround is filled by ButterKnife.bind in the constructor, so it is set before any bind
     * call.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.llBackGround) LinearLayout llBackGround;

        ContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
