/*
 * Folds long text by measuring it with a StaticLayout at the view's current content width. When
 * the text runs past foldLines lines, the shown text becomes a cut prefix plus a clickable label.
 * fullText keeps the unfolded spans, and applyFold rebuilds the shown text from it whenever the
 * text, labels, line limit, expanded state or width change. The label's span flips expanded,
 * reruns applyFold and sets linkClicked, so performClick swallows the view click that the same tap
 * produces.
 */
package com.fenleren.batmessage.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Post text that folds: text longer than {@link #setFoldLines(int) foldLines} lines (6 by
 * default) is cut there and ends with "… Full text"; tapping that shows all of it, followed by
 * "Collapse". Taps elsewhere on the text go to the view's own click listener as usual.
 */
public class FoldTextView extends GifTextView {

    /**
     * Ellipsis character followed by a space, placed between the cut text and the expand label.
     */
    private static final String ELLIPSIS = "\u2026 ";
    private int foldLines = 6;
    private boolean expanded;
    private CharSequence fullText;
    /**
     * Set by a label tap and cleared by the next performClick.
     */
    private boolean linkClicked;
    private String expandLabel = "Full text";
    private String collapseLabel = "Collapse";
    private int labelColor = 0xFF3E7BFA;

    public FoldTextView(Context context) {
        super(context);
    }

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFoldLines(int lines) {
        // Values below 1 become 1, so at least one line stays visible.
        foldLines = Math.max(1, lines);
        applyFold();
    }

    public void setFoldLabels(String expand, String collapse, int color) {
        expandLabel = expand;
        collapseLabel = collapse;
        labelColor = color;
        applyFold();
    }

    @Override
    public void setSpanText(Handler handler, String text, boolean isGif) {
        fullText = buildSpans(handler, text, isGif);
        // New text always starts folded.
        expanded = false;
        applyFold();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the fold runs once the new width is in place; only width changes matter,
        // because height does not move line breaks.
        if (w != oldw && fullText != null) post(this::applyFold);
    }

    private void applyFold() {
        if (fullText == null) return;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Not measured yet, so everything is shown; onSizeChanged folds the text once a width
        // exists.
        if (width <= 0) {
            setText(fullText);
            return;
        }
        TextPaint paint = getPaint();
        // Uses the view's paint, spacing and font padding so the line count matches what the view
        // would draw.
        StaticLayout layout = StaticLayout.Builder.obtain(fullText, 0, fullText.length(), paint, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        if (layout.getLineCount() <= foldLines) {
            setText(fullText);
            return;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder();
        String label;
        if (expanded) {
            shown.append(fullText).append(' ');
            label = collapseLabel;
        } else {
            label = expandLabel;
            // Width the ellipsis and label need on the last kept line, plus two spaces of margin.
            float room = paint.measureText(ELLIPSIS + label) + paint.measureText("  ");
            int lastLine = foldLines - 1;
            int lineStart = layout.getLineStart(lastLine);
            int lineEnd = layout.getLineEnd(lastLine);
            int cut = lineEnd;
            // Steps back from the end of the last kept line (index foldLines - 1) until the text
            // before cut leaves that room; e.g. with width 500 and room 120, cut stops at the
            // first offset whose x is at most 380.
            while (cut > lineStart && layout.getPrimaryHorizontal(cut) + room > width) {
                cut--;
            }
            while (cut > 0 && Character.isWhitespace(fullText.charAt(cut - 1))) cut--;
            shown.append(fullText.subSequence(0, cut)).append(ELLIPSIS);
        }
        int start = shown.length();
        shown.append(label);
        shown.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                linkClicked = true;
                expanded = !expanded;
                applyFold();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(labelColor);
                ds.setUnderlineText(false);
            }
        }, start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan only gets taps through LinkMovementMethod; a movement method of that
        // kind already set is kept.
        if (!(getMovementMethod() instanceof LinkMovementMethod)) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Without this, a tapped label shows a coloured highlight box.
        setHighlightColor(Color.TRANSPARENT);
        setText(shown);
    }

    /** A tap on "Full text" / "Collapse" only folds or unfolds; it is not a click on the view. */
    @Override
    public boolean performClick() {
        if (linkClicked) {
            linkClicked = false;
            return true;
        }
        return super.performClick();
    }

    /** Whether the text fits or is shown whole. */
    public boolean isExpanded() {
        return expanded;
    }
}
