/*
 * Lets the user enter an id, checking its format on every keystroke and showing the subtract icon
 * only while the text passes checkText. The activity is its own TextWatcher and is attached to the
 * input in onCreate, after setContentView has bound the views. Submit reads the input and shows a
 * failure toast when the text is non-empty but fails the check. Success stores the submitted id
 * through SPUserUtils and closes the screen. Error reveals the title text that each keystroke
 * hides.
 */
package com.fenleren.batmessage.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;

public class SetTheIdActivity extends MvpActivity implements TextWatcher {
    @BindView(R.id.input_id)
    EditText input_id;
    @BindView(R.id.subtract_iv)
    ImageView subtract_iv;
    @BindView(R.id.title_tv)
    TextView title_tv;

    /**
     * Holds the text from the latest submit, and Success saves this value rather than whatever is
     * in the input now.
     */
    private String editText;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the title text again until Error shows it.
        title_tv.setVisibility(View.INVISIBLE);
        // Checked on every change. For example, "21" hides the icon and "212342" shows it.
        boolean checkFormat = checkText(String.valueOf(s));
        if (checkFormat) {
            subtract_iv.setVisibility(View.VISIBLE);
        } else {
            subtract_iv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_the_id);
        // Must come after setContentView, because input_id is null until the views are bound.
        input_id.addTextChangedListener(this);
    }


    @OnClick({R.id.back_Img, R.id.submit_b})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_Img:
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
            case R.id.submit_b:
                editText = String.valueOf(input_id.getText());
                // Empty input passes silently with no toast.
                if (!TextUtils.isEmpty(editText)) {
                    boolean checkFormat = checkText(editText);
                    if (!checkFormat) {
                        toastShow(getResources().getString(R.string.fail));
                    }
                }
                break;
        }
    }

    public void Success(String msg) {
        toastShow(msg);
        SPUserUtils.getInstance().PutBatMsgNub(editText);
        AppManager.getAppManager().simpleFinishActivity(this);
    }

    public void Error(String msg) {
        title_tv.setVisibility(View.VISIBLE);
    }

    // A valid id has six characters and starts and ends with "2"
    private boolean checkText(String text) {
        // A seven-character text such as "2123452" fails before any character is compared.
        if (text.length() == 6) {
            boolean isAid = false;
            String aid = text.substring(0, 1);
            String mid = text.substring(5);
            // "212342" passes, while "212341" fails on its last character.
            if (("2").equals(aid) && ("2").equals(mid)) {
                isAid = true;
            }
            return isAid;
        } else {
            return false;
        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
