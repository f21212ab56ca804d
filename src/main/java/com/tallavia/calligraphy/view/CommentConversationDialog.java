/*
 * Shows a comment conversation in a dialog anchored to the bottom of the screen and filling its
 * width. The constructor sets the window up and finds the CommentConversationView; initWithData
 * then hands it the comment, an adapter and a close action, and returns the dialog so calls can be
 * chained.
 */
package com.tallavia.calligraphy.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.BlogComment;
import com.garvorio.base.util.InputMethodUtil;

public class CommentConversationDialog extends Dialog {
    private Activity activity;
    private CommentConversationView conversationView;

    public CommentConversationDialog(Activity activity) {
        super(activity, R.style.Theme_Dialog_From_Bottom);
        this.activity = activity;
        // The keyboard starts hidden, and the window resizes when it opens so content is laid out
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.comment_conversation_dialog);
        conversationView = (CommentConversationView) findViewById(R.id.conversationView);
        fullScreen();
    }

    public CommentConversationDialog initWithData(BlogComment blogComment, BaseAdapter adapter) {
        conversationView.init(blogComment, adapter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard for the comment field is hidden before the dialog closes.
                InputMethodUtil.setSoftInputShow(getContext(), false, conversationView.getCommentEdit());
                dismiss();
            }
        });
        return this;
    }

    private void fullScreen() {
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕的宽度
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度随内容自适应
        // Zero decor padding lets the content reach the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(p); // 设置生效
    }
}
