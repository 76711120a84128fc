// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.listener.OnItemSelectedListener), which Maven Central does not serve.
package com.bigkoo.pickerview.listener;

/** Told which item a wheel stopped on. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
