// Stand-in for Android-PickerView's (com.bigkoo.pickerview, obfuscated) item-selected listener of a WheelView.
package com.bigkoo.pickerview.b;

public interface c_2 {
    /** The wheel came to rest on the item at index. */
    void bq(int index);
}
