/*
 * Lets the user pick the app's display language from a list of checkable items under a title bar,
 * then saves the choice and restarts the main screen. On creation, initData reads the saved
 * language, maps it to one item and checks it. After that, onClick moves the check between items,
 * keeping currentMultiItem and langMark in step. Nothing is saved until the title bar's right text
 * fires onTitleBarListener, which passes langMark to updateLanguage; the left image closes the
 * screen without saving. An empty langMark stands for the automatic item, and initData reads an
 * empty saved language back as automatic.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LanguageUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.SupportLanguageUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.MultiLanguageItem;

import java.util.Locale;

public class MulitLanguageActivity extends MvpActivity {
    /**
     * Log tag for the language lookups and saves below.
     */
    private static final String TAG = "MulitLanguageActivity";

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.multi_auto)
    MultiLanguageItem multiAuto;
    @BindView(R.id.multi_zh_cn)
    MultiLanguageItem multiZhCn;
    @BindView(R.id.multi_zh_tw)
    MultiLanguageItem multiZhTw;
    @BindView(R.id.multi_en)
    MultiLanguageItem multiEn;
    @BindView(R.id.multi_ar)
    MultiLanguageItem multiAr;
    @BindView(R.id.multi_rId)
    MultiLanguageItem multiRId;
    @BindView(R.id.multi_de)
    MultiLanguageItem multiDe;
    @BindView(R.id.multi_ja)
    MultiLanguageItem multiJa;
    @BindView(R.id.multi_ko)
    MultiLanguageItem multiKo;
    @BindView(R.id.multi_th)
    MultiLanguageItem multiTh;
    @BindView(R.id.multi_ru)
    MultiLanguageItem multiRu;
    @BindView(R.id.multi_vi)
    MultiLanguageItem multiVi;
    @BindView(R.id.multi_fr)
    MultiLanguageItem multiFr;
    @BindView(R.id.multi_es)
    MultiLanguageItem multiEs;

    /**
     * The item currently shown as checked. initData sets it on every path, and each click swap
     * unchecks it before checking the new item, so it stays the only item this activity has
     * checked.
     */
    private MultiLanguageItem currentMultiItem;
    /**
     * Language code that updateLanguage will store. It is kept in step with currentMultiItem, with
     * "" for the automatic item.
     */
    private String langMark = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before init because init dereferences the bound title bar and items.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mulit_language);
        init();
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @OnClick({R.id.multi_ar, R.id.multi_auto, R.id.multi_de, R.id.multi_en, R.id.multi_es, R.id.multi_fr,
            R.id.multi_ja, R.id.multi_ko, R.id.multi_rId, R.id.multi_ru, R.id.multi_th, R.id.multi_vi,
            R.id.multi_zh_cn, R.id.multi_zh_tw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.multi_auto://auto
                // Tapping the item that is already checked is skipped, so it is not unchecked and
                // rechecked.
                if (currentMultiItem != multiAuto) {
                    currentMultiItem.setChecked(false);
                    multiAuto.setChecked(true);
                    currentMultiItem = multiAuto;
                    // The empty code is what gets stored for auto, and initData later reads it
                    // back as the automatic choice.
                    langMark = "";
                }
                break;
            case R.id.multi_zh_cn://simpleChinese
                if (currentMultiItem != multiZhCn) {
                    currentMultiItem.setChecked(false);
                    multiZhCn.setChecked(true);
                    currentMultiItem = multiZhCn;
                    langMark = "zh-cn";
                }
                break;
            case R.id.multi_zh_tw://traditionalChinese
                if (currentMultiItem != multiZhTw) {
                    currentMultiItem.setChecked(false);
                    multiZhTw.setChecked(true);
                    currentMultiItem = multiZhTw;
                    langMark = "zh-tw";
                }
                break;
            case R.id.multi_en://english
                if (currentMultiItem != multiEn) {
                    currentMultiItem.setChecked(false);
                    multiEn.setChecked(true);
                    currentMultiItem = multiEn;
                    langMark = "en";
                }
                break;
            case R.id.multi_ar://arabic
                // From here on the guard only tests that a current item exists. Tapping the item
                // already checked therefore runs the swap on itself: it is unchecked, then checked
                // again, ending in the same state.
                if (currentMultiItem != null) {
                    currentMultiItem.setChecked(false);
                    multiAr.setChecked(true);
                    currentMultiItem = multiAr;
                    langMark = "ar";
                }
                break;
            case R.id.multi_rId://Indonesian
                if (currentMultiItem != null) {
                    currentMultiItem.setChecked(false);
                    multiRId.setChecked(true);
                    currentMultiItem = multiRId;
                    // Indonesian is stored as "in", the same prefix initData matches when reading
                    // it back.
                    langMark = "in";
                }
                break;
            case R.id.multi_de://German
                if (currentMultiItem != null) {
                    currentMultiItem.setChecked(false);
                    multiDe.setChecked(true);
                    currentMultiItem = multiDe;
                    langMark = "de";
                }
                break;
            case R.id.multi_ja://Japanese
                if (currentMultiItem != null) {
                    currentMultiItem.setChecked(false);
                    multiJa.setChecked(true);
                    currentMultiItem = multiJa;
                    langMark = "ja";
                }
                break;
            case R.id.multi_ko:// Korean
                if (currentMultiItem != null) {
                    currentMultiItem.setChecked(false);
                    multiKo.setChecked(true);
                    currentMultiItem = multiKo;
                    langMark = "ko";
                }
                break;
            case R.id.multi_th:// Thai
                if (currentMultiItem != null) {
                    currentMultiItem.setChecked(false);
                    multiTh.setChecked(true);
                    currentMultiItem = multiTh;
                    langMark = "th";
                }
                break;
            case R.id.multi_ru:// Russian
                if (currentMultiItem != null) {
                    currentMultiItem.setChecked(false);
                    multiRu.setChecked(true);
                    currentMultiItem = multiRu;
                    langMark = "ru";
                }
                break;
            case R.id.multi_vi:// Vietnamese
                if (currentMultiItem != null) {
                    currentMultiItem.setChecked(false);
                    multiVi.setChecked(true);
                    currentMultiItem = multiVi;
                    langMark = "vi";
                }
                break;
            case R.id.multi_fr:// French
                if (currentMultiItem != null) {
                    currentMultiItem.setChecked(false);
                    multiFr.setChecked(true);
                    currentMultiItem = multiFr;
                    langMark = "fr";
                }
                break;
            case R.id.multi_es:// Spanish
                if (currentMultiItem != null) {
                    currentMultiItem.setChecked(false);
                    multiEs.setChecked(true);
                    currentMultiItem = multiEs;
                    langMark = "es";
                }
                break;
            default:

                break;
        }
    }

    /**
     * Runs once from onCreate: it attaches the title bar listener, then reads the saved language
     * to set the initial check.
     */
    private void init() {
        initListener();
        initData();
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(onTitleBarListener);
    }

    private void initData() {
        // No saved language means the automatic item.
        if (TextUtils.isEmpty(SPUserUtils.getInstance().getLanguage())) {
            currentMultiItem = multiAuto;
            langMark = "";
        } else {
            // The saved value is turned into a supported Locale, then flattened to lower-case
            // "language-country" for matching. For example, a Locale of zh and TW becomes "zh-tw".
            Locale locale = SupportLanguageUtils.getSupportLanguage(SPUserUtils.getInstance().getLanguage());
            String language = (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase();
            LogUtil.d(TAG, "set language:" + language);

            // Chinese needs its country part, so it is matched whole: zh-cn selects simplified,
            // and zh-hk or zh-tw selects traditional. A zh locale with an empty country gives
            // "zh-", which matches no branch and falls back to auto.
            if (language.equals("zh-cn")) {
                currentMultiItem = multiZhCn;
                langMark = "zh-cn";
            } else if (language.equals("zh-hk") || language.equals("zh-tw")) {
                currentMultiItem = multiZhTw;
                langMark = "zh-tw";
            } else if (language.startsWith("en")) {
                currentMultiItem = multiEn;
                langMark = "en";
            } else if (language.startsWith("ar")) {
                currentMultiItem = multiAr;
                langMark = "ar";
            } else if (language.startsWith("in")) {
                currentMultiItem = multiRId;
                langMark = "in";
            } else if (language.startsWith("de")) {
                currentMultiItem = multiDe;
                langMark = "de";
            } else if (language.startsWith("ja")) {
                currentMultiItem = multiJa;
                langMark = "ja";
            } else if (language.startsWith("ko")) {
                currentMultiItem = multiKo;
                langMark = "ko";
            } else if (language.startsWith("th")) {
                currentMultiItem = multiTh;
                langMark = "th";
            } else if (language.startsWith("ru")) {
                currentMultiItem = multiRu;
                langMark = "ru";
            } else if (language.startsWith("vi")) {
                currentMultiItem = multiVi;
                langMark = "vi";
            } else if (language.startsWith("fr")) {
                currentMultiItem = multiFr;
                langMark = "fr";
            } else if (language.startsWith("es")) {
                currentMultiItem = multiEs;
                langMark = "es";
            } else {
                currentMultiItem = multiAuto;
                langMark = "";
            }
        }
        // currentMultiItem is assigned on every path above, so this call has an item to check. The
        // first four onClick cases also rely on it being set, since they dereference it without a
        // null test.
        currentMultiItem.setChecked(true);
    }

    /**
     * This is built in a field initializer, so it exists before onCreate calls initListener.
     */
    private CustomTitleBar.OnTitleBarListener onTitleBarListener = newState -> {
        switch (newState) {
            case RIGHT_TEXT:
                // The right text confirms the selection and applies whatever langMark the last
                // click left.
                updateLanguage(langMark);
                break;

            case LEFT_IMG:
                // The left image closes this screen and drops the pending choice.
                AppManager.getAppManager().simpleFinishActivity(mActivity);
                break;

            default:
                break;
        }
    };

    private void updateLanguage(String language) {
        LogUtil.d(TAG, "updateLanguage language:" + language);
        // The follow-up work runs only if the preference write reports success. Otherwise the
        // screen stays open and nothing is sent.
        if (SPUserUtils.getInstance().putLanguage(language)) {
            // Records that a language was picked here. It then asks TcpRequestHelper to push the
            // token and to send the server-side language type derived from this context.
            SPCommonUtils.getInstance().putIsMultiLanguage(true);
            TcpRequestHelper.getInstance().pushToken();
            TcpRequestHelper.getInstance().updateLanguageType(LanguageUtils.getLanguageForServer(this));

            Intent intent = new Intent(MulitLanguageActivity.this, ChatMainActivity.class);
            intent.putExtra("from", 1);
            // NEW_TASK together with CLEAR_TASK removes the existing task's activities, including
            // this one. The app then restarts from ChatMainActivity instead of returning to
            // screens built with the old language.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
