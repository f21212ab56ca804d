/*
 * Builds a two-pane category picker. One pane is a column of title rows, one row per
 * WordLibraryType; the other is a content area holding the WordLibraryListView of the chosen
 * category. Rows are built once, on the first onSelected call. Tapping a row recolors all rows so
 * only that one stands out, then replaces the content area with a new list view for that category,
 * which is told to load at once. The listener passed to the constructor is handed on to every list
 * view this view creates. Only the constructor that takes the type list runs init, so views built
 * by the other constructors keep null layout fields.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.WordLibraryType;
import com.tallavia.calligraphy.util.AdChannelChecker;
import com.tallavia.calligraphy.listener.BlogLongClickListener;
import com.tallavia.calligraphy.listener.SelectListener;

import java.util.ArrayList;
import java.util.List;

public class WordLibraryCategoryView extends LinearLayout implements SelectListener {
    private LinearLayout titleLayout;
    private LinearLayout categoryLayout;
    private ScrollView titleScrollView;
    /**
     * Set by updateUI, so the rows are built only once even if onSelected is called again.
     */
    private boolean isInited = false;
    private BlogLongClickListener onWordLibraryChangeListener;
    private LayoutInflater inflater;

    public WordLibraryCategoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WordLibraryCategoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WordLibraryCategoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private List<WordLibraryType> wordLibraryTypes;
    /**
     * The TextViews of the rows actually shown, in list order; onSelectTile recolors them, and
     * updateUI selects the first one.
     */
    private List<TextView> titleTvList = new ArrayList<>();

    public WordLibraryCategoryView(Context context, List<WordLibraryType> wordLibraryTypes, BlogLongClickListener onWordLibraryChangeListener) {
        super(context);
        this.wordLibraryTypes = wordLibraryTypes;
        this.onWordLibraryChangeListener = onWordLibraryChangeListener;
        init();
    }

    @Override
    public void onSelected() {
        if(!isInited) {
            updateUI();
        }
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_category_view, this);
        titleLayout = findViewById(R.id.titleLayout);
        categoryLayout = findViewById(R.id.categoryLayout);
        titleScrollView = findViewById(R.id.titleScrollView);
    }

    private void updateUI() {
        isInited = true;
        // Cleared before building so that this list matches the rows added below.
        titleTvList.clear();
        for(WordLibraryType category:wordLibraryTypes) {
            // The category titled "我的" is left out when AdChannelChecker.isAdvCloseForChannel
            // returns true; no other category is ever skipped.
            if("我的".equals(category.getTitle()) && AdChannelChecker.isAdvCloseForChannel(getContext())) {
                continue;
            }
            // Inflated with no parent, so the row gets its layout params when addView puts it into
            // titleLayout.
            View view = inflater.inflate(R.layout.shopping_category_title, null);
            TextView titleTv = view.findViewById(R.id.titleTv);
            titleTv.setText(category.getTitle());
            titleTv.setTag(category.getTitle());
            titleTvList.add(titleTv);
            titleLayout.addView(view);
            titleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSelectTile(category, (TextView) view);
                }
            });
        }

        // The first row shown is selected as a tap selects it, with its own category. With no
        // row, get(0) throws IndexOutOfBoundsException.
        titleTvList.get(0).callOnClick();
    }

    /**
     * The tapped row gets a grey background with orange text, and every other row gets white with
     * black text.
     */
    public void onSelectTile(WordLibraryType type, TextView titleTv){
        for(TextView textView : titleTvList) {
            if(textView == titleTv) {
                textView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                textView.setTextColor(Color.parseColor("#ff5000"));
            }else{
                textView.setBackgroundColor(Color.WHITE);
                textView.setTextColor(Color.parseColor("#000000"));
            }
        }

        // A new list view is made on every tap, so choosing a category again loads it from page 0
        // instead of keeping the rows it had before.
        WordLibraryListView listView = new WordLibraryListView(getContext(), type, onWordLibraryChangeListener);
        categoryLayout.removeAllViews();
        categoryLayout.addView(listView);
        listView.onSelected();
    }
}
