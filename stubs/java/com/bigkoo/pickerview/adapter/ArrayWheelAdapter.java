// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.adapter.ArrayWheelAdapter), which Maven Central does not serve.
// Only the members the app calls, written from its call sites.
package com.bigkoo.pickerview.adapter;

import java.util.List;

/** Wheel items from a list. */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    public static final int DEFAULT_LENGTH = 4;

    private final List<T> items;
    private final int length;

    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    public ArrayWheelAdapter(List<T> items) {
        this(items, DEFAULT_LENGTH);
    }

    @Override
    public T getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int indexOf(T item) {
        return items.indexOf(item);
    }

    /** The length given at construction (kept for callers; the wheel sizes itself from its view). */
    public int getMaximumLength() {
        return length;
    }
}
