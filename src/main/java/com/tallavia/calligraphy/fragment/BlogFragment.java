/*
 * Shows the blog screen: a toolbar with an add button and a tabbed pager whose tabs come from the
 * server. onCreateView inflates the layout and starts loadForumTypes. When the category list
 * arrives, a BlogPagerAdapter is built from it, tied to the tabs and told of every selected page.
 * The add button opens an AddBlogPopWindow below itself.
 */
package com.tallavia.calligraphy.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import rx.Subscriber;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.BlogPagerAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.TabCategory;
import com.tallavia.calligraphy.view.AddBlogPopWindow;
import com.garvorio.base.util.CommonUtil;

import java.util.List;

public class BlogFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private BlogPagerAdapter blogPagerAdapter;

    private View addBlogBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_blog, null);

        // Uses the activity to adjust the toolbar's padding and height, so it must run after
        // inflation, when the toolbar view exists.
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), contentView.findViewById(R.id.toolbar));

        addBlogBtn = contentView.findViewById(R.id.addBlog);
        addBlogBtn.setOnClickListener(this);

        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) contentView.findViewById(R.id.sliding_tabs);

        loadForumTypes();
        return contentView;
    }

    /**
     * Runs asynchronously, and onNext uses viewPager and tabLayout, so onCreateView assigns those
     * fields before calling it. Errors go to ApiHandleUtil.httpException with the current
     * activity, and in that case the pager never gets an adapter.
     */
    public void loadForumTypes() {
        ApiManager.getInstance(getActivity()).getForumTypes(new Subscriber<List<TabCategory>>() {
            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, getActivity(), true);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(List<TabCategory> list) {
                // The fragment may have left its activity before the categories came.
                if (getActivity() == null) {
                    return;
                }
                blogPagerAdapter = new BlogPagerAdapter(getActivity(), list);
                viewPager.setAdapter(blogPagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // Page 0 is reported by hand because the listener added next is not called for the
                // page shown at first.
                blogPagerAdapter.onPageSelected(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        blogPagerAdapter.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == addBlogBtn) {
            // A new popup is built and initialised on each click, and init runs before it is shown
            // anchored at the button.
            AddBlogPopWindow addBlogPopWindow = new AddBlogPopWindow(getActivity());
            addBlogPopWindow.init();
            addBlogPopWindow.showAsDropDown(addBlogBtn);
        }
    }
}
