package com.fenleren.batlibrary.html;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BulletSpan;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Tag handler for the HTML of system messages, for the tags the platform's Html does not handle:
 * <ul>
 * <li>{@code <del>}, {@code <s>}, {@code <strike>}: struck-through text;</li>
 * <li>{@code <li>}: a bulleted line, the bullet in the TextView's text colour;</li>
 * <li>{@code <hr>}: a line break.</li>
 * </ul>
 * Other unknown tags are dropped and their text is kept as it is.
 */
public class MTagHandler implements Html.TagHandler {

    private final Context context;
    private final ColorStateList textColors;

    public MTagHandler(Context context, ColorStateList textColors) {
        this.context = context;
        this.textColors = textColors;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        String name = tag.toLowerCase();
        if (opening) {
            if ("hr".equals(name)) {
                output.append('\n');
                return;
            }
            if ("li".equals(name) && output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
            if (isHandled(name)) {
                output.setSpan(new Mark(name), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
            }
            return;
        }
        Mark mark = lastMark(output, name);
        if (mark == null) return;
        int start = output.getSpanStart(mark);
        output.removeSpan(mark);
        int end = output.length();
        if (start == end) return;
        Object span;
        switch (name) {
            case "del":
            case "s":
            case "strike":
                span = new StrikethroughSpan();
                break;
            case "li":
                int gap = Math.round(8 * context.getResources().getDisplayMetrics().density);
                span = textColors != null ? new BulletSpan(gap, textColors.getDefaultColor()) : new BulletSpan(gap);
                if (output.charAt(end - 1) != '\n') output.append('\n');
                break;
            default:
                return;
        }
        output.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static boolean isHandled(String name) {
        return "del".equals(name) || "s".equals(name) || "strike".equals(name) || "li".equals(name);
    }

    private static Mark lastMark(Editable text, String name) {
        Mark[] marks = text.getSpans(0, text.length(), Mark.class);
        for (int i = marks.length - 1; i >= 0; i--) {
            if (marks[i].tag.equals(name)) return marks[i];
        }
        return null;
    }

    /** Where an open tag started. */
    private static final class Mark {
        final String tag;

        Mark(String tag) {
            this.tag = tag;
        }
    }
}
