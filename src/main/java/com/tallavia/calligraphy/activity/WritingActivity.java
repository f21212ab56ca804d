package com.tallavia.calligraphy.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.WordLibraryType;
import com.tallavia.calligraphy.fragment.WritingFragment;

import java.util.ArrayList;
import java.util.List;

public class WritingActivity extends BaseAppCompatActivity {
    private WritingFragment writingFragment;

    /**
     * Passed through a static field, not the intent. onCreate reads whatever the last start()
     * stored, which is null if start() was never called in this process.
     */
    private static List<WordLibraryType> wordLibraryTypes;
    public static void start(Context context, List<WordLibraryType> wordLibraryTypes, Blog wordLibrary, ArrayList<String> bgUrls, String fontPath, int clickCharIndex){
        Intent intent = new Intent(context,WritingActivity.class);
        intent.putExtra("wordLibrary",wordLibrary);
        intent.putStringArrayListExtra("bgUrls",bgUrls);
        intent.putExtra("fontPath",fontPath);
        intent.putExtra("clickCharIndex",clickCharIndex);
        WritingActivity.wordLibraryTypes = wordLibraryTypes;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // After a rotation or a process restore the system has brought the fragment back without
        // its data; that one gets the data again instead of a second one being added.
        writingFragment = (WritingFragment) manager.findFragmentById(R.id.content);
        if (writingFragment == null) {
            writingFragment = new WritingFragment();
            transaction.add(R.id.content,writingFragment);
        }
        // clickCharIndex falls back to 0 when absent. The fragment receives its data before the
        // transaction is committed.
        writingFragment.setData(wordLibraryTypes, (Blog)getIntent().getSerializableExtra("wordLibrary"), getIntent().getIntExtra("clickCharIndex", 0), getIntent().getStringArrayListExtra("bgUrls"), getIntent().getStringExtra("fontPath"));
        transaction.show(writingFragment);
        transaction.commit();
    }

}
