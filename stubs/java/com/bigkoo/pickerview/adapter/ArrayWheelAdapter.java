// Stand-in for Android-PickerView's array wheel adapter: the items a WheelView shows.
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    /** maxLength is the longest item's length; a WheelView here measures its text itself. */
    public ArrayWheelAdapter(List<T> items, int maxLength) {
        this(items);
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        // An index out of range throws here, whereas PickerView's adapter returns an empty string.
        return items.get(index);
    }
}
