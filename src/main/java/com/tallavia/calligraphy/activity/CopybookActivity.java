/*
 * Puts a CopybookFragment straight into the window's content view; there is no layout of its own.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;

import com.tallavia.calligraphy.fragment.CopybookFragment;

/**
 * The copybook lists (CopybookFragment's tabs) as a screen of their own.
 */
public class CopybookActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a re-creation the fragment manager restores the fragment,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new CopybookFragment()).commit();
        }
    }
}
