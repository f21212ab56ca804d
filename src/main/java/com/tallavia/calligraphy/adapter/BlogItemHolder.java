/*
 * Binds one blog post to a reusable list row. The constructor looks up every child view once, and
 * setData fills them from a Blog on each bind, resetting visibility and click handlers so nothing
 * carries over from the post shown before. The blog's outline items decide whether the video
 * block, the audio block, one large image or an image grid of up to nine appears. Taps open the
 * post detail, the author's profile or an image browser. The corner button either cancels a
 * collection or deletes the viewer's own post, and success is reported through the listener given
 * to setOnBlogDeteteListener.
 */
package com.tallavia.calligraphy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import observer.ApiObserver;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogItem;
import com.tallavia.calligraphy.bean.User;
import com.tallavia.calligraphy.util.BlogLogger;
import com.tallavia.calligraphy.util.UserHeaderLoader;
import com.tallavia.calligraphy.dialog.SetScoreDialog;
import com.tallavia.calligraphy.dialog.SetScoreDialog.OnBlogScoreUpdatedListener;
import com.tallavia.calligraphy.service.UserSession;
import com.tallavia.calligraphy.view.CommonDialog;
import com.tallavia.calligraphy.view.CommonDialog.CommonDialogListener;
import com.tallavia.calligraphy.view.LevelView;
import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.PhotoviewUtil;
import com.garvorio.base.util.RelativeDateFormat;

import java.util.ArrayList;
import java.util.List;

public class BlogItemHolder extends RecyclerView.ViewHolder {
	/**
	 * Used for image loading, session lookup, dialogs and starting activities; the score label
	 * casts it to Activity when tapped, so it must be one wherever that label can be shown.
	 */
	private Context context;

	ImageView icon;
	TextView nameTv;
	LevelView levelView;
	TextView timeTv;
	TextView titleTv;
	TextView blogTypeTv;
	TextView blogScoreTv;
	View deleteBtn;

	TextView viewCountTv;
	TextView commentCountTv;
	TextView praiseCountTv;
	TextView contentTv;

	Button studyBtn;
	View videoLayout;
	ImageView videoImage;
	View audioLayout;
	private ImageView oneImage;
	LinearLayout imageRow1;
	LinearLayout imageRow2;
	LinearLayout imageRow3;
	ImageView image1;
	ImageView image2;
	ImageView image3;
	ImageView image4;
	ImageView image5;
	ImageView image6;
	ImageView image7;
	ImageView image8;
	ImageView image9;
	View layout;
	/**
	 * The nine grid views in reading order; showImageAtIndex puts file i into view i, and the row
	 * thresholds in setData (rows start at 1, 4 and 7) assume three views per row.
	 */
	List<ImageView> imageViewList = new ArrayList<>(); 

	View userInfoLayout;

	View cancelCollectBtn;
	/**
	 * Read only when a cancel or delete request succeeds, so it may be set after setData, as
	 * BlogListAdapter does.
	 */
	BlogListAdapter.OnBlogDeteteListener onBlogDeteteListener;

	public BlogItemHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
		layout = itemView;

		studyBtn = (Button) itemView.findViewById(R.id.studyBtn);
		userInfoLayout = itemView.findViewById(R.id.userInfoLayout);

		icon = (ImageView) itemView.findViewById(R.id.icon);
		nameTv = (TextView) itemView.findViewById(R.id.nameTv);
		levelView = (LevelView) itemView.findViewById(R.id.levelView);
		timeTv = (TextView) itemView.findViewById(R.id.timeTv);
		titleTv = (TextView) itemView.findViewById(R.id.titleTv);
		blogTypeTv = (TextView) itemView.findViewById(R.id.blogTypeTv);
		blogScoreTv = (TextView) itemView.findViewById(R.id.blogScoreTv);
		deleteBtn = itemView.findViewById(R.id.deleteBtn);

		viewCountTv = (TextView) itemView.findViewById(R.id.viewCountTv);
		commentCountTv = (TextView) itemView.findViewById(R.id.commentCountTv);
		praiseCountTv = (TextView) itemView.findViewById(R.id.praiseCountTv);
		contentTv = (TextView) itemView.findViewById(R.id.contentTv);
		videoLayout = itemView.findViewById(R.id.videoLayout);
		videoImage = (ImageView) itemView.findViewById(R.id.videoView);
		audioLayout = itemView.findViewById(R.id.audioLayout);
		oneImage = (ImageView) itemView.findViewById(R.id.oneImage);
		imageRow1 = (LinearLayout) itemView.findViewById(R.id.imageRow1);
		imageRow2 = (LinearLayout) itemView.findViewById(R.id.imageRow2);
		imageRow3 = (LinearLayout) itemView.findViewById(R.id.imageRow3);

		image1 =(ImageView) itemView.findViewById(R.id.imageList1);
		image2 =(ImageView) itemView.findViewById(R.id.imageList2);
		image3 =(ImageView) itemView.findViewById(R.id.imageList3);
		image4 =(ImageView) itemView.findViewById(R.id.imageList4);
		image5 =(ImageView) itemView.findViewById(R.id.imageList5);
		image6 =(ImageView) itemView.findViewById(R.id.imageList6);
		image7 =(ImageView) itemView.findViewById(R.id.imageList7);
		image8 =(ImageView) itemView.findViewById(R.id.imageList8);
		image9 =(ImageView) itemView.findViewById(R.id.imageList9);
		imageViewList.add(image1);
		imageViewList.add(image2);
		imageViewList.add(image3);
		imageViewList.add(image4);
		imageViewList.add(image5);
		imageViewList.add(image6);
		imageViewList.add(image7);
		imageViewList.add(image8);
		imageViewList.add(image9);
		cancelCollectBtn = itemView.findViewById(R.id.cancelCollectBtn);
	}

	public void setOnBlogDeteteListener(BlogListAdapter.OnBlogDeteteListener onBlogDeteteListener) {
		this.onBlogDeteteListener = onBlogDeteteListener;
	}

	/**
	 * cancelCollect picks the collection-removal button instead of the owner's delete button.
	 * Every branch sets both the shown and the hidden state because the holder is recycled across
	 * posts. getUserDetail() and getOutlineItemList() are dereferenced without checks, so both
	 * must be present.
	 */
	public void setData(final Blog blog, boolean cancelCollect) {
		UserHeaderLoader.getInstance(context).showHeader(blog.getUserDetail(), icon);
		nameTv.setText(blog.getUserDetail().getNickname());
		levelView.setLevel(blog.getUserDetail().getLevel(), blog.getUserDetail().getLevelName());
		// A missing date blanks the field so a recycled row does not keep the previous post's
		// time.
		if (blog.getCreateDate() != null)
			timeTv.setText(RelativeDateFormat.format(blog.getCreateDate()));
		else
			timeTv.setText("");
		if (blog.getType() != null)
			blogTypeTv.setText("#"+blog.getType().getName()+"#");
		else
			blogTypeTv.setText("");
		if (TextUtils.isEmpty(blog.getTitle()))
			titleTv.setVisibility(View.GONE);
		else{
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText(blog.getTitle());
		}
		if (TextUtils.isEmpty(blog.getIntro()))
			contentTv.setVisibility(View.GONE);
		else{
			contentTv.setVisibility(View.VISIBLE);
			contentTv.setText(blog.getIntro());
		}

		// Concatenating with "" turns each count into a string, so the CharSequence overload of
		// setText is used.
		viewCountTv.setText(""+blog.getViewCount());
		commentCountTv.setText(""+blog.getCommentCount());
		praiseCountTv.setText(""+blog.getPraiseCount());
		// Holds image keys relative to the base URL from ConstantManager; it is final because the
		// click listeners below capture it.
		final List<String> fileList = new ArrayList<String>();

		boolean isVideo = false;
		boolean isAudio = false;
		Audio audio = new Audio();
		// Each outline item is handled by its type code: 2 turns on the video block, 3 fills the
		// audio fields, 1 adds its content to the image list, and any other code is skipped. With
		// several items of code 2 or 3, the last one's values win.
		if (blog.getOutlineItemList().size()>0) {
			for (BlogItem item : blog.getOutlineItemList()) {
				if (item.getType() == 2) {
					isVideo = true;
					// Without a cover, a thumbnail is requested from the video item's own content
					// at 600x400.
					if(TextUtils.isEmpty(blog.getCover())) {
						ImageHelper.getInstance(context).disPlayQiniuVidoImage(item.getContent(), videoImage, 600, 400);
					}
					else {
						ImageHelper.getInstance(context).disPlayQiniuImageFitView(blog.getCover(), videoImage);
					}
				}
				else if (item.getType() == 3) {
					isAudio = true;
					audio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl()+item.getContent());
					audio.setName(blog.getTitle());
					audio.setDescription(blog.getTitle());
					audio.setExtra(blog.getId()+"");
				}
				else if (item.getType() == 1)
					fileList.add(item.getContent());
			}
		}
		// For posts without video, a non-empty cover replaces every collected image. Such a post
		// shows only the cover as one large image. With video, the cover is already on the video
		// frame and the collected images stay.
		if (isVideo)
			videoLayout.setVisibility(View.VISIBLE);
		else {
			videoLayout.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(blog.getCover())) {
				fileList.clear();
				fileList.add(blog.getCover());
			}
		}
		if (isAudio)
			audioLayout.setVisibility(View.VISIBLE);
		else
			audioLayout.setVisibility(View.GONE);
		// Hidden first, because only the single-image case below shows it again.
		oneImage.setVisibility(View.GONE);
		// Row visibility follows the image count. For example, 5 images keep row 1 (5 > 1) and row
		// 2 (5 ≥ 4) and hide row 3 (5 < 7). 2 images keep only row 1. With 1 or 0 images every row
		// is hidden, and the single-image case uses oneImage instead.
		if (fileList.size() < 7)
			imageRow3.setVisibility(View.GONE);
		else {
			imageRow3.setVisibility(View.VISIBLE);
		}
		if (fileList.size() < 4)
			imageRow2.setVisibility(View.GONE);
		else {
			imageRow2.setVisibility(View.VISIBLE);
		}
		if (fileList.size() <= 1)
			imageRow1.setVisibility(View.GONE);
		else {
			imageRow1.setVisibility(View.VISIBLE);
		}
		if (fileList.size() == 1) {
			oneImage.setVisibility(View.VISIBLE);
			ImageHelper.getInstance(context).disPlayQiniuImage(fileList.get(0), oneImage, 900, 600);
			oneImage.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					List<String> images = new ArrayList<String>();
					// The browser needs a full URL: base URL, then the key, then the
					// "-complete4000.jpg" suffix, the same form that showImageAtIndex builds.
					images.add(ConstantManager.getInstance().getQiniuFileBaseUrl()+fileList.get(0)+"-complete4000.jpg");
					PhotoviewUtil.startImageBrower(context, 0, images, blog.getTitle());
					addViewLog(blog.getId());
				}
			});
		}
		// Runs for every image count, so each of the nine grid views is reset from this post's
		// list.
		showImageAtIndex(fileList, blog);
		layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BlogDetailActivity.class);
				// BlogDetailActivity receives only the post id under "blogId".
				intent.putExtra("blogId", blog.getId());
				context.startActivity(intent);
			}
		});
		userInfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalActivity.class);
				intent.putExtra("userId", blog.getUserId());
				context.startActivity(intent);
			}
		});
		// In collection mode the delete button is always hidden, whoever owns the post.
		if (cancelCollect) {
			deleteBtn.setVisibility(View.GONE);
			cancelCollectBtn.setVisibility(View.VISIBLE);
			cancelCollectBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cancel request is sent only after the user confirms in this dialog.
					final CommonDialog commonDialog = new CommonDialog(context, "确定要取消收藏吗?");
					commonDialog.setCommonDialogListener(new CommonDialogListener() {
						@Override
						public void onOk() {
							ApiManager.getInstance(context).cancelBlogCollect(blog.getId(), new ApiObserver<String>() {
								@Override
								public void onCompleted() {
								}
								@Override
								public void onError(Throwable e) {
									// The dialog is dismissed on both outcomes; ApiHandleUtil then
									// reports the failure.
									commonDialog.dismiss();
									ApiHandleUtil.httpException(e, context, true);
								}
								@Override
								public void onNext(String value) {
									commonDialog.dismiss();
									// Lets the owner of the list drop this post; with no listener
									// set, only the toast appears.
									if (onBlogDeteteListener != null)
										onBlogDeteteListener.onDelete(blog);
									Toast.makeText(context, "取消收藏成功", Toast.LENGTH_LONG).show();
								}
							});			
						}
						@Override
						public void onCancel() {
							commonDialog.dismiss();
						}
					});
					commonDialog.show();
				}
			});
		}
		else {
			cancelCollectBtn.setVisibility(View.GONE);
			// Delete is offered only when a logged-in user's id equals the author's userId;
			// otherwise the button is hidden.
			UserSession userSession = UserSession.getInstance(context);
			User user = userSession.getUser();
			if (userSession.isLogin() && user != null && (user.getId()).longValue() == blog.getUserDetail().getUserId()) {
				deleteBtn.setVisibility(View.VISIBLE);
				deleteBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final CommonDialog commonDialog = new CommonDialog(context, "删除后不能恢复噢，确定要删除吗");
						commonDialog.confirm(new CommonDialogListener() {
							@Override
							public void onOk() {
								ApiManager.getInstance(context).deleteBlog(blog.getId(), new ApiObserver<String>() {
									@Override
									public void onCompleted() {
									}

									@Override
									public void onError(Throwable e) {
										ApiHandleUtil.httpException(e, context, true);
									}

									@Override
									public void onNext(String value) {
										// On success the listener is notified, a toast is shown
										// and the confirmation dialog is closed.
										if (onBlogDeteteListener != null)
											onBlogDeteteListener.onDelete(blog);
										Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
										commonDialog.dismiss();
									}
								});
							}
							@Override
							public void onCancel() {
								commonDialog.dismiss();
							}
						});
					}
				});
			}
			else
				deleteBtn.setVisibility(View.GONE);
		}
		UserSession userSession = UserSession.getInstance(context);
		User user = userSession.getUser();
		// Only the account with id 12 sees and edits the score
		if (userSession.isLogin() && user != null && (user.getId()).longValue() == 12) {
			blogScoreTv.setVisibility(View.VISIBLE);
			// The score is shown with a unit suffix appended.
			blogScoreTv.setText(blog.getScore()+"分");
			blogScoreTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// SetScoreDialog needs an Activity. On update, both the Blog object and the
					// label change, so a later rebind of the same list item shows the new score.
					SetScoreDialog setScoreDialog = new SetScoreDialog((Activity)context, blog, new OnBlogScoreUpdatedListener() {
						@Override
						public void onScoreUpdated(int score) {
							blog.setScore(score);
							blogScoreTv.setText(score+"分");
						}
					});
					setScoreDialog.show();
				}
			});
		}
		else
			blogScoreTv.setVisibility(View.GONE);
	}

	/**
	 * Fills the grid from fileList and builds the full-size URL list that the image browser pages
	 * through.
	 */
	void showImageAtIndex(final List<String> fileList, final Blog blog) {
		final List<String> images = new ArrayList<String>();
		for (String image : fileList) {
			// URLs are built for every file, even beyond nine, so the browser can page through
			// images that have no grid cell.
			images.add(ConstantManager.getInstance().getQiniuFileBaseUrl()+image+"-complete4000.jpg");
		}
		for (int i = 0; i < imageViewList.size(); i ++) {
			if (i < fileList.size()) {
				imageViewList.get(i).setVisibility(View.VISIBLE);
				// Clears the bitmap left by a previous binding before the new image is requested.
				imageViewList.get(i).setImageBitmap(null);
				// With one file, view 0 is not loaded here, because oneImage already shows that
				// image.
				if (fileList.size() > 1) {
					ImageHelper.getInstance(context).disPlayQiniuImage(fileList.get(i), imageViewList.get(i), 500, 500);
					// Sets image1's params in its LinearLayout row to MATCH_PARENT width with
					// weight 1.
					LayoutParams lp = (LayoutParams) image1.getLayoutParams();
					lp.width = LayoutParams.MATCH_PARENT;
					lp.weight = 1;
				}
				// Copied into a final local so each listener opens the browser at its own image.
				final int index = i;
				imageViewList.get(i).setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						PhotoviewUtil.startImageBrower(context, index, images, blog.getTitle());
						addViewLog(blog.getId());
					}
				});
			}
			else {
				// Fewer than 3 files sets the unused views GONE. Three or more keeps them
				// INVISIBLE so the filled cells hold their column places. For example, 5 files
				// make views 5 to 8 invisible, while 2 files make views 2 to 8 gone.
				if (fileList.size() < 3)
					imageViewList.get(i).setVisibility(View.GONE);
				else
					imageViewList.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Records a view of the post through BlogLogger; here it runs after each image tap that opens
	 * the browser.
	 */
	public void addViewLog(Long blogId) {
		BlogLogger.recordBlogView(context, blogId);
	}
}
