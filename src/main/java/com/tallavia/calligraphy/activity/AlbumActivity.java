/*
 * Shows one album and its blogs. onCreate reads the "albumId" extra (default -1), sets up the list
 * and asks ApiManager for the album detail. When the album arrives, the album is stored and
 * showAlbum fills the title and appends the album's blogs to the list the adapter reads. It also
 * adds a header holding the cover image and the description. The loading overlay is hidden when
 * the request either completes or fails.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Subscriber;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.AlbumBlogAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Album;
import com.tallavia.calligraphy.bean.Blog;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private View backBtn;
    private View loadingLayout;
    private TextView titleTv;
    private AlbumBlogAdapter blogAdapter;
    /**
     * Shared with AlbumBlogAdapter, so appending here in showAlbum is what fills the list.
     */
    private List<Blog> blogList = new ArrayList<>();
    private LRecyclerView recyclerView;
    private TextView descriptionTv;
    private Album album;
    private ImageView coverImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long albumId = getIntent().getLongExtra("albumId", -1);
        setContentView(R.layout.activity_album);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        loadingLayout = findViewById(R.id.loadingLayout);
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        titleTv = findViewById(R.id.titleTv);

        blogAdapter = new AlbumBlogAdapter(this, blogList);
        recyclerView = findViewById(R.id.recyclerView);
        // showAlbum later casts the recycler's adapter to LRecyclerViewAdapter to add a header, so
        // this setup must leave that wrapper in place.
        LRecylerViewUtil.initRecylerView(this, recyclerView, blogAdapter, null, null);
        // Called last, because its callbacks use loadingLayout, titleTv and recyclerView, which
        // are all looked up above.
        loadAlbum(albumId);
    }

    private void showAlbum() {
        titleTv.setText(album.getTitle());
        blogList.addAll(album.getBlogList());

        // The header is inflated on its own and its views are looked up inside it, not in the
        // activity layout.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_album_header, null);
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) recyclerView.getAdapter();
        adapter.addHeaderView(headerView);

        coverImage = headerView.findViewById(R.id.coverImage);
        // Without an image the cover view keeps whatever its layout gives it.
        if(album.getImage()!=null){
            ImageHelper.getInstance(this).disPlayQiniuImage(album.getImage().getPath(), coverImage);
        }
        descriptionTv = headerView.findViewById(R.id.descriptionTv);
        descriptionTv.setText(album.getDescription());
    }

    private void loadAlbum(Long albumId) {
        // The subscriber is raw, so onNext receives an Object and casts it to Album.
        ApiManager.getInstance(this).getAlbumDetail(albumId, new Subscriber() {

            @Override
            public void onNext(Object t) {
                setAlbum((Album) t);
            }


            @Override
            public void onCompleted() {
                // Rx delivers either onCompleted or onError, so both hide the overlay.
                loadingLayout.setVisibility(View.GONE);

            }

            @Override
            public void onError(Throwable e) {
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, AlbumActivity.this, true);

            }


            // Stores the album before calling showAlbum, which reads the field rather than taking
            // a parameter.
            public void setAlbum(Album t) {
                album = t;
                showAlbum();
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            this.finish();
        }

    }
}
