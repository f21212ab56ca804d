/*
 * Popup menu with two entries, one per blog type, that open BlogEditActivity with the chosen type
 * in the "type" extra. Every constructor funnels into init, which inflates the layout and
 * registers this window as the click listener for both entries. Each click first checks the shared
 * UserSession and sends logged-out users to the login screen instead.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogEditActivity;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.core.BlogType;
import com.tallavia.calligraphy.service.UserSession;

public class AddBlogPopWindow extends PopupWindow implements View.OnClickListener {


    private Context context;
    private View addWorksView;
    private View addVideoView;

    public AddBlogPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    public AddBlogPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();

    }

    public AddBlogPopWindow(Context context) {
        super(context);
        this.context=context;
        init();


    }

    public void init(){
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        View contentView= LayoutInflater.from(context).inflate(R.layout.addblog_popwindow,null);
        setContentView(contentView);
        // The transparent background leaves the look of the popup entirely to the inflated layout.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // Focusable, so the popup receives key events such as back while it is shown.
        setFocusable(true);
        addWorksView = contentView.findViewById(R.id.addWorks);
        addWorksView.setOnClickListener(this);

        addVideoView = contentView.findViewById(R.id.addVideo);
        addVideoView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // For a logged-out user the window stays open and only the login screen is started.
        if(!UserSession.getInstance(context).isLogin()){
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }


        // Views are matched by identity against the two fields captured in init.
        if (v == addWorksView) {
            Intent intent = new Intent(context, BlogEditActivity.class);

            intent.putExtra("type", BlogType.WORKS);

            context.startActivity(intent);
        }else if (v == addVideoView) {
            Intent intent = new Intent(context, BlogEditActivity.class);

            intent.putExtra("type", BlogType.VIDEO);
            context.startActivity(intent);
        }

        // Reached only for logged-in users, because the login redirect returns before this.
        dismiss();


    }
}
