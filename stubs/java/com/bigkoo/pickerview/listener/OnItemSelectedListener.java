// Stand-in for Android-PickerView's item-selected listener of a WheelView.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    /** The wheel came to rest on the item at index. */
    void onItemSelected(int index);
}
