package com.fenleren.picturevideoviewer.show.library;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where and how big a picture is shown in a {@link PhotoView}, in window coordinates: the view's
 * rectangle, the picture's rectangle and its scale and rotation. A viewer opened from a thumbnail
 * takes it along (as a Parcelable) to know where the picture came from.
 */
public class Info implements Parcelable {

    /** The view's rectangle on the screen. */
    public final RectF mWidgetRect = new RectF();
    /** The shown picture's rectangle on the screen. */
    public final RectF mImgRect = new RectF();
    public float mScale = 1f;
    public float mDegrees;

    public Info() {
    }

    public Info(RectF widgetRect, RectF imgRect, float scale, float degrees) {
        mWidgetRect.set(widgetRect);
        mImgRect.set(imgRect);
        mScale = scale;
        mDegrees = degrees;
    }

    protected Info(Parcel in) {
        mWidgetRect.set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        mImgRect.set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        mScale = in.readFloat();
        mDegrees = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mWidgetRect.left);
        dest.writeFloat(mWidgetRect.top);
        dest.writeFloat(mWidgetRect.right);
        dest.writeFloat(mWidgetRect.bottom);
        dest.writeFloat(mImgRect.left);
        dest.writeFloat(mImgRect.top);
        dest.writeFloat(mImgRect.right);
        dest.writeFloat(mImgRect.bottom);
        dest.writeFloat(mScale);
        dest.writeFloat(mDegrees);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
