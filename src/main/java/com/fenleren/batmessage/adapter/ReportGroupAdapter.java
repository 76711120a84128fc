/*
 * Shows one slot in a group report's image grid. An ADD slot shows the add picture, and a NOMAL
 * slot loads its file through Glide, with logo1 as both placeholder and error image.
 */
package com.fenleren.batmessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenleren.batlibrary.bean.requestbean.ReportIamgeBean;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;

public class ReportGroupAdapter extends BaseViewHolder<ReportIamgeBean> implements View.OnClickListener {
    private ImageView mAvatar;
    private Context context;
    public ReportGroupAdapter(ViewGroup parent,Context context) {
        super(parent, R.layout.item_report_group);
        this.context=context;
        mAvatar=$(R.id.default_avatar);
    }

    @Override
    public void setData(ReportIamgeBean data) {
        super.setData(data);
        // Types other than ADD and NOMAL bind nothing, so a recycled view keeps its earlier image.
        int type=data.getType();
        if(ReportIamgeBean.ADD==type){
            Glide.with(getContext())
                    .load(R.mipmap.add_images)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAvatar);
        }else if(ReportIamgeBean.NOMAL==type){
            // The file string goes straight to Glide as a path or URL; while it loads or if it
            // fails, logo1 is shown.
            String name=data.getFile();
            Glide.with(getContext())
                    .load(name)
                    .centerCrop()
                    .error(R.mipmap.logo1)
                    .placeholder(R.mipmap.logo1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAvatar);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
