package com.fenleren.batmessage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of a linear list whose line starts after a "front" gap (under the avatars). The gap is
 * painted in the row's own background colour (white when the row has no plain colour), so the row
 * seems to continue and only the text column is underlined.
 * <p>
 * Arguments: orientation (RecyclerView.VERTICAL or HORIZONTAL), the divider drawable (resource
 * id), the front gap in dp, and the line thickness in px (0 = the drawable's own height).
 */
public class FrontWhiteItemDivider extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;
    private final int mFront;
    private final int mThickness;
    private final Paint mFrontPaint = new Paint();

    public FrontWhiteItemDivider(Context context, int orientation, int drawableRes, int frontDp, int thicknessPx) {
        mOrientation = orientation == LinearLayoutManager.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
        mDivider = drawableRes != 0 ? ContextCompat.getDrawable(context, drawableRes) : new ColorDrawable(0xFFE5E5E5);
        mFront = Math.round(frontDp * context.getResources().getDisplayMetrics().density);
        int intrinsic = mDivider == null ? -1
                : mOrientation == LinearLayoutManager.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        mThickness = thicknessPx > 0 ? thicknessPx : Math.max(1, intrinsic);
        mFrontPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mThickness);
        } else {
            outRect.set(0, 0, mThickness, 0);
        }
    }

    private int frontColor(View child) {
        Drawable background = child.getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return Color.WHITE;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) return;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            mFrontPaint.setColor(frontColor(child));
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                int bottom = top + mThickness;
                c.drawRect(left, top, left + mFront, bottom, mFrontPaint);
                mDivider.setBounds(left + mFront, top, right, bottom);
                mDivider.draw(c);
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                int right = left + mThickness;
                c.drawRect(left, top, right, top + mFront, mFrontPaint);
                mDivider.setBounds(left, top + mFront, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
