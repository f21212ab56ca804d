/*
 * Shows a string as a list with one row per character, so the item count is text.length() and row
 * i shows text.charAt(i). Every row gets the shared typeface, the click listener, its own
 * position, and a flag that is false only for the row at clickCharIndex. The setters only store
 * new values, so the caller must call a notify method before rows redraw.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;

public class TextListViewAdapter extends RecyclerView.Adapter<TextListViewItemHolder> {
    private Context context;
    private String text;
    /**
     * Index of the chosen character. A value outside 0 to length-1, such as -1, leaves the flag
     * true on every row.
     */
    private int clickCharIndex;
    private Typeface typeface;
    private OnTextListItemClickListener onTextListItemClickListener;
    public interface OnTextListItemClickListener{
        void onItemClick(int position);
    }

    public TextListViewAdapter(Context context, String text, OnTextListItemClickListener onTextListItemClickListener, int clickCharIndex, Typeface typeface) {
        this.onTextListItemClickListener = onTextListItemClickListener;
        this.context = context;
        this.text = text;
        this.clickCharIndex = clickCharIndex;
        this.typeface = typeface;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setClickCharIndex(int clickCharIndex) {
        this.clickCharIndex = clickCharIndex;
    }

    @NonNull
    @Override
    public TextListViewItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_list_item, null);
        TextListViewItemHolder holder = new TextListViewItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TextListViewItemHolder holder, int position) {
        // For text "abc" and clickCharIndex 1, rows 0 and 2 get true and row 1 gets false. charAt
        // works on UTF-16 units, so a character outside the basic plane takes up two rows.
        holder.setData(typeface, String.valueOf(text.charAt(position)), onTextListItemClickListener, position != clickCharIndex, position);
    }

    @Override
    public int getItemCount() {
        // A null text throws here, and an empty string gives no rows.
        return text.length();
    }
}
