/*
 * Shows a titled tip with a confirm button and an optional cancel button. setTitle(), setContent()
 * and isCancelShow() must be called before the first show, because onCreate applies those values
 * only once. Confirm only notifies OnChoosesSurClickListener and leaves the dialog open, so the
 * listener decides whether to dismiss. Cancel just dismisses.
 */
package com.fenleren.batmessage.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenleren.batmessage.R;

public class BatGeneralTipsDialog extends Dialog {

    public static final String TAG = "PonyGenderTipsDialog";
    private Context context;
    private OnChoosesSurClickListener onChoosesSurClickListener;
    /**
     * Controls only whether the cancel button is visible. The dialog can be cancelled by the back
     * key and outside taps either way.
     */
    private boolean isCancel = false;
    private String tipsTitle, tipsContent;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.rlDialog)
    LinearLayout rlDialog;
    @BindView(R.id.cancel)
    TextView cancel;

    public BatGeneralTipsDialog(Context context) {
        super(context, R.style.Choice_Country_Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_bat_gender_tips_layout, null);
        setContentView(v);
        ButterKnife.bind(this, v);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // A null or empty string leaves the layout's own text in place.
        if (tipsTitle != null && !tipsTitle.isEmpty()) {
            title.setText(tipsTitle);
        }
        if (tipsContent != null && !tipsContent.isEmpty()) {
            tips.setText(tipsContent);
        }
        // GONE rather than INVISIBLE, so a hidden cancel button takes up no space.
        cancel.setVisibility(isCancel ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.cancel, R.id.sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.sure:
                // There is no dismiss here, and without a listener the confirm button does
                // nothing.
                if (onChoosesSurClickListener != null) {
                    onChoosesSurClickListener.choosesSure();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    public void setChoosesListener(OnChoosesSurClickListener listener) {
        this.onChoosesSurClickListener = listener;
    }


    public interface OnChoosesSurClickListener {
        void choosesSure();
    }

    /**
     * 是否显示取消按钮
     */
    public void isCancelShow(boolean cancel) {
        isCancel = cancel;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) for String arguments and sets the title inside the
     * layout, not the window title. An argument whose static type is CharSequence still reaches
     * the Dialog version.
     */
    public void setTitle(String content) {
        tipsTitle = content;
    }

    public void setContent(String content) {
        tipsContent = content;
    }
}
