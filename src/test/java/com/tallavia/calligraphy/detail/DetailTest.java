/*
 * Test helpers that drive the post-detail screen: signIn logs in through the login screen, and
 * open starts the detail activity for a post, waiting until its header shows a user name and its
 * comments have either arrived or reached the last page. The list helpers read rows by asking the
 * ListView's adapter for views directly, with position 0 as the header, the last position as the
 * footer and the comment rows in between. comment and detail go straight to ApiManager, and call
 * turns its Subscriber callbacks into a return value, so tests can set up and check server data
 * without the UI.
 */
package com.tallavia.calligraphy.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.AppTest;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogComment;
import com.tallavia.calligraphy.service.UserSession;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;

/** Helpers of the post-detail tests: sign in, open a post, reach its header and rows, call the API. */
abstract class DetailTest extends AppTest {

    static void signIn() {
        // The login is driven through the real screen, so the session is set by the same path a
        // user takes; the condition given to waitFor holds once UserSession reports a login.
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.loginNameEdit)).setText("13800000012");
        ((EditText) login.findViewById(R.id.pwdEdit)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> UserSession.getInstance(login).isLogin());
    }

    static BlogDetailActivity open(long blogId) {
        BlogDetailActivity a = start(BlogDetailActivity.class, new Intent().putExtra("blogId", blogId));
        // Both the header's user name and the comment state must be in. A post with no comments
        // never gets comment rows, so a footer reading the last page is accepted instead; without
        // that branch, opening such a post would never satisfy the wait.
        waitFor(() -> ((TextView) header(a).findViewById(R.id.userNameTv)).length() > 0
                && (commentCount(list(a)) > 0 || lastPage(list(a))));
        return a;
    }

    /** The text view showing text that is laid out and visible in the activity's window, as the user sees it. */
    static TextView onScreen(Activity a, String text) {
        idle();
        List<TextView> shown = new ArrayList<>();
        // The walk starts at the decor view, so only views in this activity's window are
        // collected.
        shown(a.getWindow().getDecorView(), shown);
        List<String> texts = new ArrayList<>();
        for (TextView view : shown) {
            if (text.equals(view.getText().toString())) return view;
            texts.add(view.getText().toString());
        }
        // The failure lists every visible text, so a mismatch in spelling shows at once.
        throw new AssertionError(text + " is not on screen: " + texts);
    }

    private static void shown(View view, List<TextView> out) {
        // A hidden or clipped-away view prunes its whole subtree. isShown also covers its
        // ancestors' visibility, and getGlobalVisibleRect is false when no part of the view lies
        // on screen, so the children of an off-screen group are never visited.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Whether the list's footer says that the last page of comments is in. */
    static boolean lastPage(ListView list) {
        // Relies on the footer being the adapter's last item; it is rebuilt with no convert view,
        // so it reflects the list's current state.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return "到底了".equals(text(footer, R.id.footerTv).getText().toString());
    }

    static ListView list(BlogDetailActivity a) {
        return a.findViewById(R.id.listView);
    }

    static View header(BlogDetailActivity a) {
        // The header is taken from the adapter at position 0 rather than found in the window, so
        // it can be read whether or not the list has laid it out.
        return list(a).getAdapter().getView(0, null, list(a));
    }

    static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    /** Comment rows shown under the post (the list less its header and footer). */
    static int commentCount(ListView list) {
        // Example: a header, three comments and a footer give an adapter count of 5; less 1 header
        // and 1 footer, that leaves 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The comment row whose text is the given content, once the comments have loaded. */
    static View commentRow(ListView list, String content) {
        // A one-element array lets the lambda hand back the row it matched, since a lambda cannot
        // assign a local variable.
        View[] found = new View[1];
        waitFor(() -> {
            // The scan restarts on every poll, so comments that arrive later are seen; positions
            // are offset by the header count to skip the header.
            for (int i = 0; i < commentCount(list); i++) {
                found[0] = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
                if (content.equals(text(found[0], R.id.contentTv).getText().toString())) return true;
            }
            return false;
        });
        return found[0];
    }

    /** Row pos of a RecyclerView, made and bound by its adapter. */
    static View row(RecyclerView rv, int pos) {
        RecyclerView.Adapter ad = rv.getAdapter();
        // Creates a holder of the row's own view type and binds it without attaching it to the
        // RecyclerView, so the row can be read even when it is off screen.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(pos));
        ad.bindViewHolder(h, pos);
        return h.itemView;
    }

    static BlogComment comment(long blogId, BlogComment base, String content) {
        BlogComment c = new BlogComment();
        c.setBlogId(blogId);
        c.setContent(content);
        // With a base comment, the new one is a reply whose base and reply ids both point at that
        // comment; with null it is a top-level comment.
        if (base != null) {
            c.setBaseCommentId(base.getId());
            c.setReplyCommentId(base.getId());
        }
        return call(out -> ApiManager.getInstance(RuntimeEnvironment.getApplication()).createBlogComments(c, out));
    }

    static Blog detail(long blogId) {
        return call(out -> ApiManager.getInstance(RuntimeEnvironment.getApplication()).getBlogDetail(blogId, out));
    }

    interface Request<T> {
        void send(Subscriber<T> out);
    }

    static <T> T call(Request<T> request) {
        // One slot holds either the value or the error, so it is typed Object; the atomic
        // reference makes a value set from another thread visible to the waiting test.
        AtomicReference<Object> result = new AtomicReference<>();
        request.send(new Subscriber<T>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                result.set(e);
            }

            public void onNext(T t) {
                result.set(t);
            }
        });
        // Only a non-null value or an error ends the wait, because onCompleted sets nothing.
        waitFor(() -> result.get() != null);
        // An API error fails the test with the cause attached rather than being returned.
        if (result.get() instanceof Throwable) throw new AssertionError((Throwable) result.get());
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }
}
