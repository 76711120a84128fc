// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.OptionsPickerView), which Maven Central does not
// serve. Only the members the app calls, written from its call sites.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.List;

/**
 * A bottom sheet with up to three wheels of options. The app gives its own layout
 * ({@link Builder#setLayoutRes}); the wheels in it are the WheelViews with the ids {@code options1},
 * {@code options2}, {@code options3} (looked up by name in the app's resources). A layout without them gets
 * one row of wheels added to its {@code optionspicker} group (or at its end when it has none). {@link #returnData()} hands the selected positions to the
 * OnOptionsSelectListener.
 * <p>
 * Not a dialog (the default): the sheet is laid over the activity's content with a dimmed background; a tap
 * on the background dismisses it.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean isDialog;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setLayoutRes(@LayoutRes int res, CustomListener listener) {
            this.layoutRes = res;
            this.customListener = listener;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Context context;
    private final OnOptionsSelectListener optionsSelectListener;
    private final boolean isDialog;
    private final boolean outSideCancelable;
    private final View contentView;
    private final WheelView[] wheels = new WheelView[3];
    private FrameLayout overlay;
    private Dialog dialog;
    private boolean showing;

    public OptionsPickerView(Builder builder) {
        this.context = builder.context;
        this.optionsSelectListener = builder.optionsSelectListener;
        this.isDialog = builder.isDialog;
        this.outSideCancelable = builder.outSideCancelable;

        View content;
        if (builder.layoutRes != 0) {
            content = LayoutInflater.from(context).inflate(builder.layoutRes, new FrameLayout(context), false);
        } else {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setBackgroundColor(0xFFFFFFFF);
            content = column;
        }
        String[] names = {"options1", "options2", "options3"};
        for (int i = 0; i < 3; i++) {
            int id = context.getResources().getIdentifier(names[i], "id", context.getPackageName());
            View found = id != 0 ? content.findViewById(id) : null;
            if (found instanceof WheelView) {
                wheels[i] = (WheelView) found;
            }
        }
        if (wheels[0] == null) {
            // No wheels in the layout: they go into its "optionspicker" group, else at the end of the layout.
            int containerId = context.getResources().getIdentifier("optionspicker", "id", context.getPackageName());
            View container = containerId != 0 ? content.findViewById(containerId) : null;
            if (!(container instanceof ViewGroup)) {
                container = content;
            }
            if (container instanceof ViewGroup) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < 3; i++) {
                    wheels[i] = new WheelView(context);
                    row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
                ((ViewGroup) container).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // The wheels stay still until data is set: the second and third only with their own data.
        for (WheelView wheel : wheels) {
            if (wheel != null) {
                wheel.setCyclic(false);
                wheel.setVisibility(View.GONE);
            }
        }
        if (wheels[0] != null) {
            wheels[0].setVisibility(View.VISIBLE);
        }
        content.setClickable(true);
        this.contentView = content;
        if (builder.customListener != null) {
            builder.customListener.customLayout(content);
        }
    }

    /** One wheel of options. */
    public void setPicker(List<T> options1Items) {
        if (wheels[0] != null) {
            wheels[0].setAdapter(new ArrayWheelAdapter<>(options1Items));
            wheels[0].setVisibility(View.VISIBLE);
        }
        for (int i = 1; i < 3; i++) {
            if (wheels[i] != null) {
                wheels[i].setVisibility(View.GONE);
            }
        }
    }

    /** Selects these positions on the wheels. */
    public void setSelectOptions(int option1) {
        if (wheels[0] != null) {
            wheels[0].setCurrentItem(option1);
        }
    }

    /** Hands the selected positions (0 for a wheel not in use) to the OnOptionsSelectListener. */
    public void returnData() {
        if (optionsSelectListener == null) {
            return;
        }
        int[] current = new int[3];
        for (int i = 0; i < 3; i++) {
            WheelView wheel = wheels[i];
            current[i] = wheel != null && wheel.getVisibility() == View.VISIBLE ? wheel.getCurrentItem() : 0;
        }
        optionsSelectListener.onOptionsSelect(current[0], current[1], current[2], contentView);
    }

    public void show() {
        if (showing) {
            return;
        }
        if (isDialog) {
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(contentView);
                dialog.setCancelable(outSideCancelable);
                dialog.setOnDismissListener(d -> showing = false);
            }
            dialog.show();
            showing = true;
            return;
        }
        ViewGroup decor = findDecorContent();
        if (decor == null) {
            return;
        }
        if (overlay == null) {
            overlay = new FrameLayout(context);
            overlay.setBackgroundColor(0x60000000);
            overlay.setClickable(true);
            overlay.setOnClickListener(v -> {
                if (outSideCancelable) {
                    dismiss();
                }
            });
            overlay.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (overlay.getParent() == null) {
            decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        if (isDialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        showing = false;
    }

    private ViewGroup findDecorContent() {
        Context c = context;
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            return ((Activity) c).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        return null;
    }
}
