/*
 * Binds one text item: it sets the font and text, marks the item selected or not, and passes taps
 * on the whole row to the adapter's listener along with the position.
 */
package com.tallavia.calligraphy.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;

/**
 * One character of the strip, drawn in the chosen font; the selected one is marked.
 */
public class TextListViewItemHolder extends RecyclerView.ViewHolder {

    private TextView textTv;

    public TextListViewItemHolder(View v) {
        super(v);
        textTv = (TextView) v.findViewById(R.id.textTv);
    }

    /**
     * notSelected is inverted for setSelected, so passing false marks the item selected. Each call
     * replaces the click listener, and the position is captured at bind time, so a tap reports the
     * position of the latest bind.
     */
    public void setData(Typeface typeface, String text, final TextListViewAdapter.OnTextListItemClickListener listener, boolean notSelected, final int position) {
        textTv.setTypeface(typeface);
        textTv.setText(text);
        textTv.setSelected(!notSelected);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }
}
