// Stand-in for Android-PickerView's (com.bigkoo.pickerview, obfuscated) array wheel adapter: the items a WheelView shows.
package com.bigkoo.pickerview.a;

import java.util.List;

public class a_2<T> {
    private final List<T> items;

    public a_2(List<T> items) {
        this.items = items;
    }

    /** maxLength is the longest item's length; a WheelView here measures its text itself. */
    public a_2(List<T> items, int maxLength) {
        this(items);
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }
}
