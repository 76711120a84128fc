/*
 * Shows a full-screen photo tip that closes on any tap on its body. When its got-it button is
 * pressed, it first closes and then calls OnGotItClickListener.getGotIt(). BatAddPhotoTipsDialog
 * uses this listener to start BatEditInfoActivity.
 */
package com.fenleren.batmessage.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenleren.batmessage.R;

public class BatPhotoTipsDialog extends Dialog {

    public static final String TAG = "VideoPriceTipsDialog";
    private Context context;
    private OnGotItClickListener onGotItClickListener;
    @BindView(R.id.tvGotIt)
    TextView tvGotIt;
    @BindView(R.id.rlDialog)
    RelativeLayout rlDialog;

    public BatPhotoTipsDialog(Context context) {
        super(context, R.style.share_activity_styles);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_photo_tips_layout, null);
        // Hides the navigation bar. Without an immersive flag, the system clears this on the
        // user's first touch.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(v);
        ButterKnife.bind(this, v);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Stretches rlDialog to the display's full pixel size, so a tap anywhere reaches it and
        // dismisses the dialog. The params are changed in place before the first layout pass
        // rather than through setLayoutParams.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = rlDialog.getLayoutParams();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;

    }

    @OnClick({R.id.rlDialog, R.id.tvGotIt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlDialog:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.tvGotIt:
                // Dismissing first lets the listener start an activity or show another dialog
                // without this one on top.
                dismiss();
                if (onGotItClickListener != null) {
                    onGotItClickListener.getGotIt();
                }
                break;
        }
    }



    public void setListener(OnGotItClickListener listener) {
        this.onGotItClickListener = listener;
    }

    public interface OnGotItClickListener {
        void getGotIt();
    }
}
