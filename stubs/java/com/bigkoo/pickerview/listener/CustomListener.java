// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.listener.CustomListener), which Maven Central does not serve.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Gets the picker's custom layout once it is inflated, to wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
