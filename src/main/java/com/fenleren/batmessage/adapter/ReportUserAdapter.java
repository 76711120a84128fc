/*
 * Shows one slot in a user report's image picker, with a remove button. An ADD slot shows the add
 * picture with the remove button hidden; a NOMAL slot loads its file and shows the button. Tapping
 * remove hands the bound bean to the RemoveImgListener set on this holder.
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

public class ReportUserAdapter extends BaseViewHolder<ReportIamgeBean>  {
    private ImageView mAvatar;
    private Context context;
    private ImageView removeImg;

    public ReportUserAdapter(ViewGroup parent, Context context){
        super(parent, R.layout.item_report_user);
        this.context=context;
        mAvatar=$(R.id.default_avatar);
        removeImg=$(R.id.remove_iv);
    }


    @Override
    public void setData(final ReportIamgeBean data) {
        super.setData(data);
        int type= data.getType();
        // The add slot cannot be removed, so its remove button is hidden.
        if(ReportIamgeBean.ADD==type){
            removeImg.setVisibility(View.GONE);
            Glide.with(getContext())
                    .load(R.mipmap.add_images)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAvatar);

        }else if(ReportIamgeBean.NOMAL==type){
            // Set visible here because a recycled holder may have had the button hidden as an add
            // slot.
            removeImg.setVisibility(View.VISIBLE);
            String name= data.getFile();
            Glide.with(getContext())
                    .load(name)
                    .centerCrop()
                    .error(R.mipmap.logo1)
                    .placeholder(R.mipmap.logo1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAvatar);
        }
        // Set on every bind, so the lambda passes this slot's bean. The listener field is read at
        // tap time, so one set or cleared after binding is the one used, and a null listener
        // ignores the tap.
        removeImg.setOnClickListener(view1 -> {
            if(mRemoveImgListener!=null){
                mRemoveImgListener.remove(data);
            }
        });
    }

    /**
     * Held per holder, not shared; each holder needs its own setRemoveImgListener call.
     */
    private RemoveImgListener mRemoveImgListener;
    public void setRemoveImgListener(RemoveImgListener mRemoveImgListener){
        this.mRemoveImgListener=mRemoveImgListener;
    }

    /**
     * After this, remove taps on this holder do nothing until a listener is set again.
     */
    public void closeRemoveImgListener(){
        if(mRemoveImgListener!=null){
            mRemoveImgListener=null;
        }
    }
    /**
     * Returns the current listener, or null when none is set or it has been cleared.
     */
    public RemoveImgListener getRemoveImgListener(){
        if(mRemoveImgListener!=null)
            return  mRemoveImgListener;
        return null;
    }
    /**
     * Receives the bean of the slot whose remove button was tapped.
     */
    public interface RemoveImgListener{
        public void remove(ReportIamgeBean bean);
    }
}
