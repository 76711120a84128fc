/*
 * Shows a tap-to-close tip whose message comes from setTipsContent(). Tapping the upload button
 * replaces it with a BatPhotoTipsDialog, and confirming that dialog starts BatEditInfoActivity
 * with the boolean extra "isOpen" set to true. ButterKnife binds the views in onCreate, which runs
 * on the first show, so the tip text must be set before show() to appear.
 */
package com.fenleren.batmessage.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.BatEditInfoActivity;

public class BatAddPhotoTipsDialog extends Dialog {

    public static final String TAG = "PonyCoinTipsDialog";
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvUpload)
    TextView tvUpload;
    @BindView(R.id.rlDialog)
    LinearLayout rlDialog;
    private Context context;
    private OnUploadClickListener onUploadClickListener;
    /**
     * Empty by default, so the tip label stays blank if setTipsContent() is never called.
     */
    private String tipsContent = "";

    public BatAddPhotoTipsDialog(Context context) {
        super(context, R.style.share_activity_styles);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_add_photo_tips_layout, null);
        setContentView(v);
        // Binding must follow setContentView so the annotated fields resolve against the inflated
        // layout. setData() relies on tvTips already being bound.
        ButterKnife.bind(this, v);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setData();
    }

    @OnClick({R.id.rlDialog, R.id.tvUpload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // A tap on rlDialog outside the upload button closes the dialog.
            case R.id.rlDialog:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.tvUpload:
                BatPhotoTipsDialog batPhotoTipsDialog = new BatPhotoTipsDialog(context);
                batPhotoTipsDialog.show();
                // Setting the listener after show() is enough, because BatPhotoTipsDialog reads it
                // only when its button is clicked.
                batPhotoTipsDialog.setListener(new BatPhotoTipsDialog.OnGotItClickListener() {
                    @Override
                    public void getGotIt() {
                        Intent intent = new Intent(context, BatEditInfoActivity.class);
                        intent.putExtra("isOpen", true);
                        context.startActivity(intent);
                    }
                });
                // This dialog closes at once, while the follow-up dialog stays open on its own.
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    public void setListener(OnUploadClickListener listener) {
        this.onUploadClickListener = listener;
    }

    private void setData() {
        tvTips.setText(this.tipsContent);
    }

    /**
     * The value is read only in onCreate, so calls made after the first show do not update the
     * label.
     */
    public void setTipsContent(String tips) {
        this.tipsContent = tips;
    }

    public interface OnUploadClickListener {
        void toUpload();
    }
}
