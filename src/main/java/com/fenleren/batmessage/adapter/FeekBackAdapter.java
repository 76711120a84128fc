package com.fenleren.batmessage.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenleren.batlibrary.bean.requestbean.ReportIamgeBean;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;

/**
 * One picture cell of the feedback form: the ADD cell shows the add-picture tile, a NOMAL cell
 * the picked picture file. Removing a picture is done by the screen (long press).
 */
public class FeekBackAdapter extends BaseViewHolder<ReportIamgeBean> {
    private final ImageView mImage;
    private final Context context;

    public FeekBackAdapter(ViewGroup parent, Context context) {
        super(parent, R.layout.item_report_group);
        this.context = context;
        mImage = $(R.id.default_avatar);
    }

    @Override
    public void setData(ReportIamgeBean data) {
        super.setData(data);
        if (data == null) return;
        if (ReportIamgeBean.ADD == data.getType()) {
            Glide.with(getContext())
                    .load(R.mipmap.add_images)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mImage);
        } else if (ReportIamgeBean.NOMAL == data.getType()) {
            Glide.with(getContext())
                    .load(data.getFile())
                    .centerCrop()
                    .error(R.mipmap.logo1)
                    .placeholder(R.mipmap.logo1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mImage);
        }
    }
}
