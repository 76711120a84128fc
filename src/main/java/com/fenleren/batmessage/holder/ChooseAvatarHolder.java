/*
 * Shows one picture file of the avatar chooser's grid in a square, centre-cropped cell built in
 * code rather than from a layout. setData loads the file with Glide, or empties the cell when the
 * item is null.
 */
package com.fenleren.batmessage.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;

import java.io.File;

/**
 * One picture of the avatar chooser's grid: a square thumbnail of a picture file on the device.
 */
public class ChooseAvatarHolder extends BaseViewHolder<File> {

    private final ImageView image;
    private final Context context;

    public ChooseAvatarHolder(ViewGroup parent, Context context) {
        // parent only lends its context to the new view. Glide loads with the context passed in
        // separately.
        super(new SquareImageView(parent.getContext()));
        this.context = context;
        image = (ImageView) itemView;
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // An opaque light grey fills the cell until a picture has loaded.
        image.setBackgroundColor(0xFFEEEEEE);
    }

    @Override
    public void setData(File data) {
        super.setData(data);
        if (data == null) {
            // Clearing cancels any load still running for this recycled cell, so an earlier file
            // cannot appear in it later.
            Glide.with(context).clear(image);
            image.setImageDrawable(null);
            return;
        }
        // The thumbnail call shows a copy at 30% of the target size first, while the full picture
        // loads.
        Glide.with(context)
                .load(data)
                .centerCrop()
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(image);
    }

    /** An ImageView as tall as it is wide, so the grid cells are squares. */
    private static final class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measuring with the width spec for both sides makes the height equal the width. For
            // example, a 120 px wide column gives a 120 px tall cell.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
