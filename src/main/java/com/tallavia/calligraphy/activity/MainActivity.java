/*
 * Switches among six tab fragments with one fragment transaction per tap. onCreate looks up the
 * tab views and any fragments the fragment manager restored. selectTab hides every other existing
 * fragment, adds or shows the chosen one under the tag "tab" plus its index, and recolours the
 * labels. The order of TAB_IDS fixes each tab's index, which createFragment, the tags and both
 * arrays all share. onCreate also replaces the static main-thread handler each time the activity
 * is created.
 */
package com.tallavia.calligraphy.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.fragment.BlogFragment;
import com.tallavia.calligraphy.fragment.CourseFragment;
import com.tallavia.calligraphy.fragment.HomeFragment;
import com.tallavia.calligraphy.fragment.MineFragment;
import com.tallavia.calligraphy.fragment.TypefaceFragment;
import com.tallavia.calligraphy.fragment.WatchFragment;

/**
 * The main screen: six fragments behind a bottom tab bar, home first. A fragment is created the
 * first time its tab is chosen and then only hidden and shown again.
 */
public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Main-thread handler for background work that reports to the UI (AudioPlayer2).
     */
    public static Handler handler;

    /**
     * Position in this array is the tab index used by createFragment, the fragment tags and the
     * tabs and fragments arrays, so reordering it changes all of them together.
     */
    private static final int[] TAB_IDS = {R.id.homeTab, R.id.typefaceTab, R.id.courseTab,
            R.id.watchTab, R.id.blogTab, R.id.mineTab};

    private TextView[] tabs = new TextView[TAB_IDS.length];
    /**
     * An entry stays null until its tab is first chosen, unless onCreate found a restored fragment
     * for it.
     */
    private Fragment[] fragments = new Fragment[TAB_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = (TextView) findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(this);
            // After a re-creation the fragment manager has brought the fragments back.
            fragments[i] = getFragmentManager().findFragmentByTag("tab" + i);
        }
        // Always opens on home, even after a re-creation that restored another tab as the visible
        // one.
        selectTab(0);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new TypefaceFragment();
            case 2:
                return new CourseFragment();
            case 3:
                return new WatchFragment();
            case 4:
                return new BlogFragment();
            // Index 5, and any other unmatched index, gives MineFragment.
            default:
                return new MineFragment();
        }
    }

    private void selectTab(int index) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Hides every other created fragment, not only the previous one, so fragments that
            // were restored as visible are covered too.
            if (i != index && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            // onCreate uses this tag to find the fragment again after a re-creation.
            transaction.add(R.id.container, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // commit only schedules the transaction, while the label colours below change at once.
        transaction.commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.lead_tab_selected : R.color.lead_tab_normal));
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view's id against TAB_IDS. Tapping the current tab selects it again,
        // which just shows it again.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
            }
        }
    }
}
