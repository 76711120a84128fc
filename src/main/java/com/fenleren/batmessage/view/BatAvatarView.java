package com.fenleren.batmessage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.io.File;

/**
 * Round user avatar with an optional frame (the "plus" ring or a frame bought in the store)
 * drawn over it. Without a frame the picture fills the view; with one, the picture is inset so
 * the frame's ring surrounds it.
 * <p>
 * Avatars that are URLs or local files are loaded with Glide; other avatar values are drawn by
 * {@link RingHeadNetWork} from the avatar and the name.
 */
public class BatAvatarView extends FrameLayout {

    /** Part of the view's side left free on each edge for the frame. */
    private static final float FRAME_INSET = 0.14f;

    private final ImageView avatarIv;
    private final ImageView frameIv;

    public BatAvatarView(Context context) {
        this(context, null);
    }

    public BatAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        avatarIv = new ImageView(context);
        avatarIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameIv = new ImageView(context);
        frameIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frameIv.setVisibility(GONE);
        addView(frameIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // FrameLayout stretches its match_parent children over a wrap_content size only when there are two: the
        // gone frame counts, so the picture fills the view at wrap_content too.
        setMeasureAllChildren(true);
    }

    public ImageView getAvatarView() {
        return avatarIv;
    }

    /** Avatar with a frame given by URL (empty or null: no frame). */
    public void showAvatar(String avatar, String name, Activity activity, String frameUrl) {
        if (isGone(activity)) return;
        boolean hasFrame = !TextUtils.isEmpty(frameUrl);
        setFrameShown(hasFrame);
        if (hasFrame) {
            Glide.with(activity).load(frameUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(frameIv);
        } else {
            Glide.with(activity).clear(frameIv);
            frameIv.setImageDrawable(null);
        }
        loadAvatar(avatar, name, activity);
    }

    /** Avatar with a frame given as a drawable resource (0: no frame). */
    public void showAvatar(String avatar, String name, Activity activity, int frameRes) {
        if (isGone(activity)) return;
        boolean hasFrame = frameRes != 0;
        setFrameShown(hasFrame);
        Glide.with(activity).clear(frameIv);
        if (hasFrame) {
            frameIv.setImageResource(frameRes);
        } else {
            frameIv.setImageDrawable(null);
        }
        loadAvatar(avatar, name, activity);
    }

    private static boolean isGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private void setFrameShown(boolean shown) {
        frameIv.setVisibility(shown ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        int inset = frameIv.getVisibility() == VISIBLE ? Math.round(side * FRAME_INSET) : 0;
        LayoutParams params = (LayoutParams) avatarIv.getLayoutParams();
        if (params.leftMargin != inset) {
            params.setMargins(inset, inset, inset, inset);
            avatarIv.setLayoutParams(params);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void loadAvatar(String avatar, String name, Activity activity) {
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(0xFFD8D8D8);
        String value = avatar == null ? "" : avatar.replace("\"", "");
        boolean isUrl = !TextUtils.isEmpty(value)
                && (Patterns.WEB_URL.matcher(value).matches() || URLUtil.isValidUrl(value));
        if (isUrl || (!TextUtils.isEmpty(value) && new File(value).isFile())) {
            avatarIv.setTag(null);
            Glide.with(activity)
                    .load(value)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(avatarIv);
            return;
        }
        Glide.with(activity).clear(avatarIv);
        avatarIv.setImageDrawable(placeholder);
        RingBean bean = new RingBean();
        bean.setAvater(value);
        bean.setName(name);
        bean.setType(1);
        final String tag = value + (name == null ? "" : name);
        avatarIv.setTag(tag);
        int side = getHeight() > 0 ? getHeight()
                : getLayoutParams() != null ? Math.max(getLayoutParams().height, getMinimumHeight()) : 0;
        RingHeadNetWork.getInstence().getBitmap(bean, side, new RingHeadNetWork.BitmapListener() {
            @Override
            public void onListenerOk(String pathTag, android.graphics.Bitmap bitmap) {
                avatarIv.post(() -> {
                    if (pathTag.equals(String.valueOf(avatarIv.getTag()))) {
                        avatarIv.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onError(String pathTag) {
                // The grey placeholder stays.
            }
        });
    }
}
