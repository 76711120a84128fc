/*
 * Connects MulitLanguageActivity's annotated fields to views found by id under a root view, and
 * routes clicks on its fourteen language items to its onClick. Each item is located, type-checked
 * and assigned, then given a debouncing listener. The item views are also kept in fields of this
 * binder so unbind can detach those listeners later. The title bar is only looked up and cast,
 * since no click method is bound to it. unbind may run only once: it nulls the activity's fields
 * and removes the listeners, and a second call throws.
 */
package com.fenleren.batmessage.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.MultiLanguageItem;

public class MulitLanguageActivity_ViewBinding implements Unbinder {
    /**
     * The activity receiving the bindings. It is null after unbind, which is how a repeated unbind
     * is detected.
     */
    private MulitLanguageActivity target;

    /**
     * These item views are kept only so unbind can remove their click listeners. The activity's
     * own fields are nulled separately.
     */
    private View multiAutoView;
    private View multiZhCnView;
    private View multiZhTwView;
    private View multiEnView;
    private View multiArView;
    private View multiRIdView;
    private View multiDeView;
    private View multiJaView;
    private View multiKoView;
    private View multiThView;
    private View multiRuView;
    private View multiViView;
    private View multiFrView;
    private View multiEsView;

    public MulitLanguageActivity_ViewBinding(MulitLanguageActivity target) {
        // Uses the window's decor view as the root, so each id is searched across the whole window
        // content.
        this(target, target.getWindow().getDecorView());
    }

    public MulitLanguageActivity_ViewBinding(final MulitLanguageActivity target, View source) {
        // target is also declared final so each anonymous listener below can capture it and
        // forward clicks to it.
        this.target = target;

        View view;
        // findRequiredView throws, naming the field and method, if the id is absent. A layout
        // missing any item therefore stops binding here rather than leaving a null field for
        // onClick or initData to hit.
        view = Utils.findRequiredView(source, R.id.multi_auto, "field 'multiAuto' and method 'onClick'");
        // castView checks that the found view is a MultiLanguageItem before assigning it to the
        // activity field.
        target.multiAuto = Utils.castView(view, R.id.multi_auto, "field 'multiAuto'", MultiLanguageItem.class);
        multiAutoView = view;
        // The debouncing wrapper filters rapid repeat taps, then forwards the view to onClick.
        // onClick's switch on the view id picks the language.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_zh_cn, "field 'multiZhCn' and method 'onClick'");
        target.multiZhCn = Utils.castView(view, R.id.multi_zh_cn, "field 'multiZhCn'", MultiLanguageItem.class);
        multiZhCnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_zh_tw, "field 'multiZhTw' and method 'onClick'");
        target.multiZhTw = Utils.castView(view, R.id.multi_zh_tw, "field 'multiZhTw'", MultiLanguageItem.class);
        multiZhTwView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_en, "field 'multiEn' and method 'onClick'");
        target.multiEn = Utils.castView(view, R.id.multi_en, "field 'multiEn'", MultiLanguageItem.class);
        multiEnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The title bar needs no click binding, so it is found and cast in one call and no view
        // reference is kept for unbind.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
        // The remaining items repeat the same steps: find, cast, assign, keep the view, and attach
        // a forwarding listener.
        view = Utils.findRequiredView(source, R.id.multi_ar, "field 'multiAr' and method 'onClick'");
        target.multiAr = Utils.castView(view, R.id.multi_ar, "field 'multiAr'", MultiLanguageItem.class);
        multiArView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_rId, "field 'multiRId' and method 'onClick'");
        target.multiRId = Utils.castView(view, R.id.multi_rId, "field 'multiRId'", MultiLanguageItem.class);
        multiRIdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_de, "field 'multiDe' and method 'onClick'");
        target.multiDe = Utils.castView(view, R.id.multi_de, "field 'multiDe'", MultiLanguageItem.class);
        multiDeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_ja, "field 'multiJa' and method 'onClick'");
        target.multiJa = Utils.castView(view, R.id.multi_ja, "field 'multiJa'", MultiLanguageItem.class);
        multiJaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_ko, "field 'multiKo' and method 'onClick'");
        target.multiKo = Utils.castView(view, R.id.multi_ko, "field 'multiKo'", MultiLanguageItem.class);
        multiKoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_th, "field 'multiTh' and method 'onClick'");
        target.multiTh = Utils.castView(view, R.id.multi_th, "field 'multiTh'", MultiLanguageItem.class);
        multiThView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_ru, "field 'multiRu' and method 'onClick'");
        target.multiRu = Utils.castView(view, R.id.multi_ru, "field 'multiRu'", MultiLanguageItem.class);
        multiRuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_vi, "field 'multiVi' and method 'onClick'");
        target.multiVi = Utils.castView(view, R.id.multi_vi, "field 'multiVi'", MultiLanguageItem.class);
        multiViView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_fr, "field 'multiFr' and method 'onClick'");
        target.multiFr = Utils.castView(view, R.id.multi_fr, "field 'multiFr'", MultiLanguageItem.class);
        multiFrView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.multi_es, "field 'multiEs' and method 'onClick'");
        target.multiEs = Utils.castView(view, R.id.multi_es, "field 'multiEs'", MultiLanguageItem.class);
        multiEsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field cleared first, so a second unbind hits the
        // null check and throws instead of repeating the work.
        MulitLanguageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields drops its references to views from this layout. onClick
        // and initData must not run after this, since they dereference these fields.
        target.multiAuto = null;
        target.multiZhCn = null;
        target.multiZhTw = null;
        target.multiEn = null;
        target.titleBar = null;
        target.multiAr = null;
        target.multiRId = null;
        target.multiDe = null;
        target.multiJa = null;
        target.multiKo = null;
        target.multiTh = null;
        target.multiRu = null;
        target.multiVi = null;
        target.multiFr = null;
        target.multiEs = null;

        // Each listener is detached before the view reference is dropped, because every listener
        // captures the activity. Afterwards the views no longer reach the activity through their
        // listeners.
        multiAutoView.setOnClickListener(null);
        multiAutoView = null;
        multiZhCnView.setOnClickListener(null);
        multiZhCnView = null;
        multiZhTwView.setOnClickListener(null);
        multiZhTwView = null;
        multiEnView.setOnClickListener(null);
        multiEnView = null;
        multiArView.setOnClickListener(null);
        multiArView = null;
        multiRIdView.setOnClickListener(null);
        multiRIdView = null;
        multiDeView.setOnClickListener(null);
        multiDeView = null;
        multiJaView.setOnClickListener(null);
        multiJaView = null;
        multiKoView.setOnClickListener(null);
        multiKoView = null;
        multiThView.setOnClickListener(null);
        multiThView = null;
        multiRuView.setOnClickListener(null);
        multiRuView = null;
        multiViView.setOnClickListener(null);
        multiViView = null;
        multiFrView.setOnClickListener(null);
        multiFrView = null;
        multiEsView.setOnClickListener(null);
        multiEsView = null;
    }
}
