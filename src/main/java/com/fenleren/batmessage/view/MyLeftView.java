package com.fenleren.batmessage.view;

import android.content.Context;
import android.view.View;

import com.fenleren.batmessage.R;

/**
 * Guide bubble whose text depends on the guide it belongs to: "cut" (screenshot notice switch),
 * "privateKey" (private key backup), "conatact" (add contacts). Its button is passed to the
 * listener, which hides the guide.
 */
public class MyLeftView extends GuideBubbleView {

    public interface MyClickListener {
        void titleListener(View view);
    }

    private MyClickListener listener;

    public MyLeftView(Context context, String type) {
        super(context, context.getString(messageOf(type)), context.getString(R.string.view_guide_got_it));
        tvButton.setOnClickListener(v -> {
            if (listener != null) listener.titleListener(v);
        });
    }

    private static int messageOf(String type) {
        if ("cut".equals(type)) return R.string.view_guide_screenshot;
        if ("privateKey".equals(type)) return R.string.view_guide_private_key;
        return R.string.view_guide_add_contact;
    }

    public void setListener(MyClickListener listener) {
        this.listener = listener;
    }
}
