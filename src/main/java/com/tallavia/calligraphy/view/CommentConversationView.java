/*
 * Shows one base comment as a fixed list header, with its replies below, loaded from the API 20
 * per page, plus an input bar for posting a new reply. Construction only builds an empty layout,
 * so init must be called first: it inflates the views, wires the listeners, adds the header and
 * requests page 0. onScroll marks a pending load once the last row is visible, and
 * onScrollStateChanged starts it when scrolling settles. A successful send appends the reply
 * locally, updates the base comment's reply count and latest replies, and refreshes the outer
 * adapter. The header and each row set replyCommentId, which decides what the next sent reply
 * targets.
 */
package com.tallavia.calligraphy.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.BlogComment;
import com.tallavia.calligraphy.util.UserHeaderLoader;
import com.tallavia.calligraphy.service.UserSession;
import com.garvorio.base.util.InputMethodUtil;
import com.garvorio.base.util.RelativeDateFormat;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CommentConversationView extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * The comment whose conversation is shown; a successful send also updates its reply count and
	 * latest-reply fields so the outer list can show them.
	 */
	private BlogComment baseComment;
	private List<BlogComment> commentList = new ArrayList<>();
	private ListView listView;
	private View closeBtn;
	private ConversationAdapter adapter;
	/**
	 * The last page received; while null the next request is page 0 and the first result replaces
	 * commentList.
	 */
	private Page<BlogComment> commentPage;
	/**
	 * Target of the next reply; it starts as the base comment's id, changes when a row or the
	 * header is tapped, and goes back to the base id after each send.
	 */
	private String replyCommentId;

	private LayoutInflater inflater;
	private Context context;

	/**
	 * Set while a page request is in flight; onScroll and onScrollStateChanged both check it so
	 * only one page request runs at a time.
	 */
	private boolean isLoading;
	/**
	 * Set by onScroll when the list bottom is reached and cleared by onScrollStateChanged once the
	 * load starts.
	 */
	private boolean isToLoad;
	/**
	 * Stays false until the first scroll-state change, so onScroll calls made during the initial
	 * layout never mark a load.
	 */
	private boolean resumed;
	private View footerView;
	/**
	 * Adapter of the enclosing list, notified after a reply so its summary of this comment
	 * refreshes; it may be null.
	 */
	private BaseAdapter mainAdapter;
	private View insertLayout;
	private TextView sendTv;
	private ProgressBar sendProgressBar;
	private EditText commentEdit;
	private View commentLayout;
	private Activity activity;

	/**
	 * None of the constructors inflate anything; init must be called before the view is used, or
	 * every view field stays null.
	 */
	public CommentConversationView(Context context) {
		super(context);
	}

	public CommentConversationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentConversationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	/**
	 * The listener is attached only to the close button; the owner decides what closing does.
	 */
	public void init(BlogComment baseComment, BaseAdapter mainAdapter, OnClickListener listener) {
		this.baseComment = baseComment;
		this.mainAdapter = mainAdapter;
		this.replyCommentId = baseComment.getId();
		context = getContext();
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root adds the layout's children directly into this
		// LinearLayout.
		inflater.inflate(R.layout.comment_conversation_view, this);

		closeBtn = findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(listener);

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnScrollListener(this);
		// The footer holds a progress bar and a text view; onNext swaps the spinner for
		// end-of-list text when the last page arrives.
		footerView = inflater.inflate(R.layout.listfooter, null);
		listView.addFooterView(footerView);

		insertLayout = findViewById(R.id.insertLayout);
		sendTv = (TextView) findViewById(R.id.sendTv);
		sendProgressBar = (ProgressBar) findViewById(R.id.sendProgressBar);
		commentEdit = (EditText) findViewById(R.id.commentEdit);
		commentLayout = findViewById(R.id.commentLayout);
		commentLayout.setOnClickListener(this);
		sendTv.setOnClickListener(this);

		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);

		// ListView wraps the adapter with the header and footer, so the adapter's own positions
		// still index commentList from 0.
		addHeaderView();
		loadCommentData();
	}

	/**
	 * Fills the header from baseComment; it is built once and never rebound.
	 */
	private void addHeaderView() {
		View view = inflater.inflate(R.layout.blog_comment_conversation_header, null);
		listView.addHeaderView(view);

		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
		LevelView levelView = (LevelView) view.findViewById(R.id.levelView);
		TextView timeTv = (TextView) view.findViewById(R.id.timeTv);
		TextView contentTv = (TextView) view.findViewById(R.id.contentTv);

		nameTv.setText(baseComment.getUserDetail().getNickname());
		levelView.setLevel(baseComment.getUserDetail().getLevel(), baseComment.getUserDetail().getLevelName());

		// A missing creation date shows an empty time instead of passing null to the formatter.
		if (baseComment.getCreateDate() != null) {
			timeTv.setText(RelativeDateFormat.format(baseComment.getCreateDate()));
		} else {
			timeTv.setText("");
		}
		contentTv.setText(baseComment.getContent());
		
		UserHeaderLoader.getInstance(context).showHeader(baseComment.getUserDetail(), iconView);
		iconView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PersonalActivity.class);
				// getUserId is unboxed to a primitive long, so a null user id would throw here on
				// tap.
				intent.putExtra("userId", baseComment.getUserId().longValue());
				context.startActivity(intent);
			}
		});
		
		// Tapping the header targets the base comment, then reuses the commentLayout branch of
		// onClick so the login check and keyboard handling live in one place.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				replyCommentId = baseComment.getId();
				commentEdit.setHint("回复："+baseComment.getUserDetail().getNickname());
				CommentConversationView.this.onClick(commentLayout);
			}
		});
	}


	/**
	 * Requests the next page: index 0 when nothing has loaded, otherwise the last page's number
	 * plus one. For example, after page 2 arrives the next call asks for page 3, size 20.
	 */
	private void loadCommentData() {
		isLoading = true;
		int pageIndex = 0;
		if (commentPage != null) {
			pageIndex = commentPage.getNumber() + 1;
		}
		// Work runs on the IO scheduler and callbacks come back on the main thread, because onNext
		// and onError touch views.
		ApiManager.getInstance(this.getContext()).getApiManagerService().getCommentConversation(pageIndex, 20, baseComment.getId())
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Page<BlogComment>>() {
			@Override
			public void onError(Throwable e) {
				Log.e("peace","onError");
				e.printStackTrace();
				// Only the flag is reset; commentPage is unchanged, so the next trigger retries
				// the same page index.
				isLoading = false;
			}

			@Override
			public void onNext(Page<BlogComment> page) {
				// Clearing only before the first page means later pages append to the rows already
				// loaded.
				if (commentPage == null) {
						commentList.clear();
				}
				commentPage = page;
				// On the last page the footer shows end-of-list text, and onScroll stops marking
				// loads because it checks isLastPage.
				if (page.isLastPage()) {
					footerView.findViewById(R.id.footerProgress).setVisibility(GONE);
					((TextView) footerView.findViewById(R.id.footerTv)).setText("到底了");
				}
				commentList.addAll(page.getContent());
				adapter.notifyDataSetChanged();
				isLoading = false;
			}

			@Override
			public void onCompleted() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == sendTv) {
			// Empty input shows a toast and sends nothing.
			if (TextUtils.isEmpty(commentEdit.getText().toString())) {
				Toast.makeText(context, "请输入评论内容", Toast.LENGTH_LONG).show();
				return;
			}

			BlogComment comment = new BlogComment();
			comment.setBlogId(baseComment.getBlogId());
			comment.setBaseCommentId(baseComment.getId());
			// With an empty target the reply is sent with no replyCommentId, but it still carries
			// the base comment id.
			if (!TextUtils.isEmpty(replyCommentId)) {
				comment.setReplyCommentId(replyCommentId);
			}
			comment.setContent(commentEdit.getText().toString());

			sendProgressBar.setVisibility(View.VISIBLE);
			// Send stays unclickable until onError or onNext runs, so one tap cannot post the same
			// reply twice.
			sendTv.setClickable(false);

			ApiManager.getInstance(context).createBlogComments(comment, new Subscriber<BlogComment>() {
				@Override
				public void onError(Throwable e) {
					Toast.makeText(context, "评论失败！", Toast.LENGTH_LONG).show();
					sendProgressBar.setVisibility(View.GONE);
					sendTv.setClickable(true);
				}

				@Override
				public void onCompleted() {

				}

				@Override
				public void onNext(BlogComment newComment) {
					sendProgressBar.setVisibility(View.GONE);
					sendTv.setClickable(true);
					Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
					// The new reply goes at the end of the local list; the list is not reloaded
					// from the server.
					commentList.add(newComment);
					adapter.notifyDataSetChanged();
					InputMethodUtil.setSoftInputShow(context, false, commentEdit);
					commentEdit.setText("");
					replyCommentId = baseComment.getId();
					insertLayout.setVisibility(View.GONE);
					// Only the first two replies are copied into baseComment's latest slots; a
					// third or later reply only raises the count.
					baseComment.setReplyCount(baseComment.getReplyCount() + 1);
					if (baseComment.getReplyCount() == 1) {
						baseComment.setLatest1(newComment);
						baseComment.setBaseCommentId(newComment.getId());
					} else if (baseComment.getReplyCount() == 2) {
						baseComment.setLatest2(newComment);
						baseComment.setLatest2Id(newComment.getId());
					}
					if(mainAdapter != null){
						mainAdapter.notifyDataSetChanged();
					}
				}

			});
		} else if (v == commentLayout) {
			// The input bar opens only when this check returns true.
			if (UserSession.getInstance(context).checkLoginOrRedirect()) {
				insertLayout.setVisibility(View.VISIBLE);
				commentEdit.requestFocus();
				InputMethodUtil.setSoftInputShow(context, true, commentEdit);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer rows, so with firstVisibleItem 5 and 10
		// visible rows in a list of 15, the bottom has been reached.
		if (!isToLoad && resumed && !isLoading && (commentPage == null || !commentPage.isLastPage()))
		{
			// Mark the next page for loading once the last item is visible
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				Log.e("peace", "tolOad>>>>");
				isToLoad = true;
			}
		}
		return;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		resumed = true;
		// The load starts only when scrolling goes idle, so a long fling triggers at most one
		// request; isToLoad is cleared right after.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isToLoad && !isLoading) {
			Log.e("peace", "loading");
			loadCommentData();
			isToLoad = false;
		}
	}



	/**
	 * Serves commentList rows to the ListView.
	 */
	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder as the tag, so the child lookups happen only
			// once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.blog_comment_conversation_item, null);
			}
			ViewHolder holder;
			if (convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder(convertView);
			}
			holder.setData(commentList.get(position));
			return convertView;
		}

	}

	/**
	 * Caches a row's child views; its constructor stores itself as the row's tag.
	 */
	class ViewHolder {

		RelativeLayout layout;
		ImageView icon;
		TextView nameTv;
		TextView timeTv;
		TextView contentTv;
		LevelView levelView;

		public ViewHolder(View view) {
			layout = (RelativeLayout) view.findViewById(R.id.layout1);
			icon = (ImageView) view.findViewById(R.id.icon);
			nameTv = (TextView) view.findViewById(R.id.nameTv);
			timeTv = (TextView) view.findViewById(R.id.timeTv);
			contentTv = (TextView) view.findViewById(R.id.contentTv);
			levelView = (LevelView) view.findViewById(R.id.levelView);
			view.setTag(this);
		}

		public void setData(final BlogComment blogComment) {
			// setText first resets the name, so the suffix appended below does not build up when
			// rows are recycled.
			nameTv.setText(blogComment.getUserDetail().getNickname());
			levelView.setLevel(blogComment.getUserDetail().getLevel(), blogComment.getUserDetail().getLevelName());
			// The reply suffix and the other user's name are shown only when the target is set and
			// is not the base comment; a direct reply to the base shows just the author.
			if (!TextUtils.isEmpty(blogComment.getReplyCommentId()) && !blogComment.getReplyCommentId().equals(baseComment.getId())) {
				SpannableString sString = new SpannableString(" 回复 ");
				sString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, sString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				nameTv.append(sString);
				nameTv.append(blogComment.getReplyUserDetial().getNickname());
			}

			if (blogComment.getCreateDate() != null) {
				timeTv.setText(RelativeDateFormat.format(blogComment.getCreateDate()));
			} else {
				timeTv.setText("");
			}
			contentTv.setText(blogComment.getContent());
			
			UserHeaderLoader.getInstance(context).showHeader(blogComment.getUserDetail(), icon);
			icon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,PersonalActivity.class);
					intent.putExtra("userId", blogComment.getUserId().longValue());
					context.startActivity(intent);
					
				}
			});
			
			// Tapping a row makes that comment the reply target, then opens the input through the
			// same path as the header.
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					replyCommentId = blogComment.getId();
					commentEdit.setHint("回复："+blogComment.getUserDetail().getNickname());
					CommentConversationView.this.onClick(commentLayout);
				}
			});
		}
	}

	/**
	 * Lets the owner reach the input field.
	 */
	public EditText getCommentEdit() {
		return commentEdit;
	}

}
