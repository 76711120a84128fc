package com.fenleren.batmessage.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.fenleren.batmessage.utils.EmotionUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text of chat messages and posts: {@link #setSpanText(Handler, String, boolean)} shows the text
 * with each emotion code ("[Smiling]", see EmotionUtils) replaced by its picture, a little larger
 * than the letters, and web addresses turned into links. Emotion pictures that animate are
 * started and redrawn through the given handler.
 */
public class GifTextView extends AppCompatTextView {

    private static final Pattern EMOTION = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]");

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows {@code text} with emotion pictures and links.
     *
     * @param handler handler (of the main thread) used to redraw animated emotion pictures; may be
     *                null, then pictures are shown still
     * @param isGif   whether animated emotion pictures are run
     */
    public void setSpanText(Handler handler, String text, boolean isGif) {
        setText(buildSpans(handler, text, isGif));
    }

    /** The text with emotion pictures and links, as set by setSpanText. */
    protected CharSequence buildSpans(Handler handler, String text, boolean isGif) {
        if (text == null) text = "";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int size = Math.round(getTextSize() * 13 / 8);
        Matcher matcher = EMOTION.matcher(text);
        while (matcher.find()) {
            Integer res = EmotionUtils.EMOTION_STATIC_MAP.get(matcher.group());
            if (res == null) continue;
            Drawable drawable = ContextCompat.getDrawable(getContext(), res);
            if (drawable == null) continue;
            drawable.setBounds(0, 0, size, size);
            if (isGif && handler != null && drawable instanceof Animatable) {
                drawable.setCallback(new RedrawCallback(handler));
                ((Animatable) drawable).start();
            }
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (Linkify.addLinks(builder, Linkify.WEB_URLS)
                && builder.getSpans(0, builder.length(), URLSpan.class).length > 0
                && !isTextSelectable()) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        return builder;
    }

    /** Redraws this view (on the handler's thread) whenever an animated picture changes frame. */
    private final class RedrawCallback implements Drawable.Callback {
        private final Handler handler;

        RedrawCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            handler.post(GifTextView.this::invalidate);
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            handler.postAtTime(what, who, when);
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            handler.removeCallbacks(what, who);
        }
    }
}
