// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.adapter.WheelAdapter), which Maven Central does not serve.
package com.bigkoo.pickerview.adapter;

/** The items of a {@link com.bigkoo.pickerview.lib.WheelView}. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
