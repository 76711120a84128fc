package com.fenleren.batmessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenleren.batmessage.utils.EmotionUtils;

import java.util.List;

/**
 * One page of the emotion panel: a grid cell per emotion (its picture from EmotionUtils) and, as
 * the last cell, a delete key. {@link #getItem(int)} gives the emotion code ("[Smiling]") of a
 * cell, which the click handler puts into the input; the last cell's item is empty.
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> emotionNames;
    private final int itemWidth;

    /**
     * @param itemWidth side of a cell in pixels (the picture gets a padding of an eighth of it)
     */
    public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemWidth) {
        this.context = context;
        this.emotionNames = emotionNames;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return emotionNames.size() + 1;
    }

    @Override
    public String getItem(int position) {
        return position < emotionNames.size() ? emotionNames.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int padding = itemWidth / 8;
        image.setPadding(padding, padding, padding, padding);
        image.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (position == getCount() - 1) {
            image.setImageResource(android.R.drawable.ic_input_delete);
        } else {
            Integer res = EmotionUtils.EMOTION_STATIC_MAP.get(emotionNames.get(position));
            if (res != null) {
                image.setImageResource(res);
            } else {
                image.setImageDrawable(null);
            }
        }
        return image;
    }
}
