/*
 * Fills one feed row from a Course: date, type tag, title, content, comment and praise counts, and
 * up to nine image thumbnails spread over three rows. It also wires taps to the detail screen and
 * the author's profile, and shows a delete button only to the signed-in author, which confirms and
 * then calls the delete API. The constructor looks up every child view once and collects the nine
 * image views, in order, into imageViewList. setData must run on every bind because it resets
 * text, visibility and listeners that a recycled row may still carry from another course.
 * showImageAtIndex runs after setData has set row visibility from the same image count.
 */
package com.tallavia.calligraphy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import observer.ApiObserver;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.BlogEditActivity;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.BlogItem;
import com.tallavia.calligraphy.bean.Course;
import com.tallavia.calligraphy.bean.User;
import com.tallavia.calligraphy.service.UserSession;
import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.audioplayer.AudioPlayer;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.RelativeDateFormat;

import java.util.ArrayList;
import java.util.List;

public class CourseItemHolder extends RecyclerView.ViewHolder {
    View layout;
    Context context;

    View userInfoLayout;
    ImageView icon;
    TextView nameTv;
    TextView timeTv;
    TextView titleTv;
    TextView blogTypeTv;
    View deleteBtn;

    TextView commentCountTv;

    TextView praiseCountTv;
    TextView contentTv;

    View videoLayout;
    ImageView videoImage;
    View audioLayout;
    LinearLayout imageRow1, imageRow2, imageRow3;

    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    ImageView image5;
    ImageView image6;
    ImageView image7;
    ImageView image8;
    ImageView image9;

    /**
     * Its order decides which image each view shows: position i gets the i-th image key, so image1
     * shows the first key and image9 the ninth.
     */
    List<ImageView> imageViewList = new ArrayList<ImageView>();

    BlogListAdapter.OnBlogDeteteListener onBlogDeteteListener;

    public void setOnBlogDeteteListener(BlogListAdapter.OnBlogDeteteListener onBlogDeteteListener) {
        this.onBlogDeteteListener = onBlogDeteteListener;
    }

    /**
     * The context is kept for starting activities, loading images, showing the confirm dialog and
     * toasts.
     */
    public CourseItemHolder(View v, Context context) {
        super(v);
        this.context = context;
        layout = v;

        userInfoLayout = v.findViewById(R.id.userInfoLayout);
        icon = (ImageView) v.findViewById(R.id.icon);
        nameTv = (TextView) v.findViewById(R.id.nameTv);
        timeTv = (TextView) v.findViewById(R.id.timeTv);
        titleTv = (TextView) v.findViewById(R.id.titleTv);
        blogTypeTv = (TextView) v.findViewById(R.id.blogTypeTv);
        deleteBtn = v.findViewById(R.id.deleteBtn);
        commentCountTv = (TextView) v.findViewById(R.id.commentCountTv);
        praiseCountTv = (TextView) v.findViewById(R.id.praiseCountTv);
        contentTv = (TextView) v.findViewById(R.id.contentTv);

        videoLayout = v.findViewById(R.id.videoLayout);
        videoImage = (ImageView) v.findViewById(R.id.videoView);
        audioLayout = v.findViewById(R.id.audioLayout);

        imageRow1 = (LinearLayout) v.findViewById(R.id.imageRow1);
        imageRow2 = (LinearLayout) v.findViewById(R.id.imageRow2);
        imageRow3 = (LinearLayout) v.findViewById(R.id.imageRow3);

        image1 = v.findViewById(R.id.imageList1);
        image2 = v.findViewById(R.id.imageList2);
        image3 = v.findViewById(R.id.imageList3);
        image4 = v.findViewById(R.id.imageList4);
        image5 = v.findViewById(R.id.imageList5);
        image6 = v.findViewById(R.id.imageList6);
        image7 = v.findViewById(R.id.imageList7);
        image8 = v.findViewById(R.id.imageList8);
        image9 = v.findViewById(R.id.imageList9);

        imageViewList.add(image1);
        imageViewList.add(image2);
        imageViewList.add(image3);
        imageViewList.add(image4);
        imageViewList.add(image5);
        imageViewList.add(image6);
        imageViewList.add(image7);
        imageViewList.add(image8);
        imageViewList.add(image9);
    }

    public void setData(final Course course) {

        // Each field is set on both branches so a recycled row never keeps the previous course's
        // value.
        if (course.getCreateDate() != null) {
            timeTv.setText(RelativeDateFormat.format(course.getCreateDate()));
        } else {
            timeTv.setText("");
        }

        // The type name is wrapped in hashes, so a name X is shown as "#X#".
        if(course.getType() != null){
            blogTypeTv.setText("#" + course.getType().getName() + "#");
        } else {
            blogTypeTv.setText("");
        }

        // TextUtils.isEmpty is true for both null and "", so either one hides the title instead of
        // showing an empty line.
        if (TextUtils.isEmpty(course.getTitle())) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(course.getTitle());
        }

        if (TextUtils.isEmpty(course.getContent())) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(course.getContent());
        }


        // Appending "" turns the number into text; passing an int straight to setText would pick
        // the overload that treats it as a string resource id.
        commentCountTv.setText(course.getCommentCount() + "");
        praiseCountTv.setText(course.getPraiseCount() + "");

        final Audio audio = new Audio();
        List<String> imageList = new ArrayList<String>();

        int blogItemCount = course.getBlogItemList().size();
        // Image items (type 1) give the keys of the images shown below.
        for (BlogItem item : course.getBlogItemList()) {
            if (item.getType() == 1)
                imageList.add(item.getContent());
        }


        // Video and audio blocks are hidden on every bind, so a recycled row never shows them.
        videoLayout.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);

        // Rows are shown by image count: with 5 images, row 3 is gone (5 < 7), row 2 is visible (5
        // ≥ 4) and row 1 is visible; with 0 images all three rows are gone.
        if (imageList.size() < 7) {
            imageRow3.setVisibility(View.GONE);
        } else {
            imageRow3.setVisibility(View.VISIBLE);
        }
        if (imageList.size() < 4) {
            imageRow2.setVisibility(View.GONE);
        } else {
            imageRow2.setVisibility(View.VISIBLE);
        }
        if (imageList.size() == 0) {
            imageRow1.setVisibility(View.GONE);
        } else {
            imageRow1.setVisibility(View.VISIBLE);
        }
        showImageAtIndex(imageList, course);

        // The course's id goes into the "blogId" extra that BlogDetailActivity reads.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BlogDetailActivity.class);
                intent.putExtra("blogId", course.getId());
                context.startActivity(intent);
            }
        });

        // The profile tap uses course.getUserId(), while the delete check below reads
        // course.getUser().getId().
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("userId", course.getUserId());
                context.startActivity(intent);
            }
        });


        // Only the author of the course may delete it
        UserSession userSession = UserSession.getInstance(context);
        User user = userSession.getUser();
        // The checks short-circuit left to right, so user.getId() is only read when a user exists.
        // longValue() compares the ids by value; using == on two Long objects would compare
        // references. course.getUser() must be non-null whenever someone is signed in.
        if (!userSession.isLogin() || user == null || user.getId().longValue() != course.getUser().getId().longValue()) {
            deleteBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete request is sent only from the dialog's positive button;
                    // cancelling sends nothing.
                    showConfirmDialog("删除确认", "删除后不能恢复噢，确定要删除吗", new BlogEditActivity.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Success only shows a toast; this code does not remove the row from
                            // the list. Errors are passed to ApiHandleUtil.httpException together
                            // with the context.
                            ApiManager.getInstance(context).deleteBlog(course.getId(), new ApiObserver<String>() {
                                @Override
                                public void onError(Throwable e) {
                                    ApiHandleUtil.httpException(e, context, true);
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onNext(String o) {
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Goes through all nine image views, not only the ones that have images. Views that get an
     * image are shown and loaded. The rest lose their listener and are hidden, using GONE when
     * there are fewer than 3 images and INVISIBLE otherwise.
     */
    void showImageAtIndex(List<String> imageList, Course course) {
        List<String> fileUrlList = new ArrayList<String>();
        for (String key : imageList) {
            fileUrlList.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + key);
        }


        for (int i = 0; i < imageViewList.size(); i++) {


            if (i < imageList.size()) {
                imageViewList.get(i).setVisibility(View.VISIBLE);
                // Clearing the bitmap first keeps a recycled view from showing the previous
                // course's picture while the new one loads.
                imageViewList.get(i).setImageBitmap(null);

                // The raw key from imageList is passed to the loader, with 250 and 250 as the size
                // arguments.
                ImageHelper.getInstance(context).disPlayQiniuImage(imageList.get(i), imageViewList.get(i), 250, 250);
                // Even an empty listener makes the image clickable, so a tap on it is used up here
                // and does not reach the row's detail-screen listener.
                imageViewList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                // One image uses its own width; with two or more, each view takes MATCH_PARENT
                // width inside its row. The existing layout params are changed in place.
                if (imageList.size() == 1) {
                    ((LinearLayout.LayoutParams) imageViewList.get(i).getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    ((LinearLayout.LayoutParams) imageViewList.get(i).getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                }
            } else {
                imageViewList.get(i).setOnClickListener(null);
                // INVISIBLE keeps a view's space in its row and GONE gives it up. With 5 images,
                // views 5 to 8 stay INVISIBLE and hold their slots; with 2 images, views 2 to 8
                // are GONE.
                if (imageList.size() < 3) {
                    imageViewList.get(i).setVisibility(View.GONE);
                } else {
                    imageViewList.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Builds and shows a two-button AlertDialog. "确定" runs the listener, and "取消" only closes the
     * dialog. The context must be able to host a dialog, such as an Activity.
     */
    private void showConfirmDialog(String title, String msg, final BlogEditActivity.ConfirmListener onConfirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onConfirmListener.onConfirm();
            }
        });


        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * A static nested class, so it reaches the holder only through the explicit field. A tap
     * passes the stored Audio to AudioPlayer and starts playback.
     */
    static class PlayAudioClickListener implements View.OnClickListener {
        final CourseItemHolder holder;
        final Audio audio;

        PlayAudioClickListener(CourseItemHolder holder, Audio audio) {
            this.holder = holder;
            this.audio = audio;
        }

        @Override
        public void onClick(View view) {
            AudioPlayer.getInstance(this.holder.context).setDataSourceAndStart(this.audio);
        }
    }
}
