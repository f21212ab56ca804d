/*
 * Lets the user set a blog's score with a seek bar or by typing, then sends it to the server and
 * reports it on success. The seek bar writes each new progress into the text field, the OK button
 * parses that field and calls ApiManager.updateScore, and the response callback passes the score
 * to the listener and shows a toast. The dialog stays open after success and closes only on
 * cancel.
 */
package com.tallavia.calligraphy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import rx.Subscriber;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;

public class SetScoreDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Activity activity;
    private OnBlogScoreUpdatedListener onScoreUpdatedListener;

    private View okBtn;
    private View cancelBtn;

    private SeekBar scoreSeekBar;
    private EditText scoreTv;

    private int score;
    private Blog blog;


    public SetScoreDialog(Activity activity,Blog blog, OnBlogScoreUpdatedListener listener) {
        super(activity, R.style.Theme_Dialog_From_Bottom);
        this.activity = activity;
        this.blog = blog;
        this.onScoreUpdatedListener = listener;
        setContentView(R.layout.dialog_set_score);

        scoreTv = findViewById(R.id.scoreTv);
        scoreTv.setText(""+blog.getScore());

        scoreSeekBar = findViewById(R.id.scoreSeekBar);
        // The listener is attached after this call, so the initial progress never reaches
        // onProgressChanged and score stays 0 until the bar moves or OK is pressed.
        scoreSeekBar.setProgress(blog.getScore());
        scoreSeekBar.setOnSeekBarChangeListener(this);

        okBtn = findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);
        cancelBtn = findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);

        fullScreen(activity);
    }

    /**
     * 设置宽面铺满
     *
     * @param activity
     */
    private void fullScreen(Context activity) {
        Display d = ((Activity) activity)
                .getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p =
                this.getWindow().getAttributes();
        p.width = d.getWidth();
        this.getWindow().setAttributes(p);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so any progress change, by touch or by code after construction,
        // overwrites whatever was typed in the field.
        score = progress;
        scoreTv.setText(""+score);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        if (v == okBtn){
            // The number sent, and reported to the listener, is parsed from scoreTv. An empty
            // field sends nothing.
            try {
                // parseInt takes any int the field holds, such as "-5" or a value past the seek
                // bar's maximum, while text like "12a" fails, shows the toast and sends nothing.
                score = Integer.parseInt(scoreTv.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(activity,"请输入分数",Toast.LENGTH_SHORT).show();
                return;
            }
            ApiManager.getInstance(activity).updateScore(blog.getId(), score, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e,activity,true);
                }

                @Override
                public void onNext(String s) {
                    if (onScoreUpdatedListener != null){
                        // score is read when the response arrives, not when OK was pressed, so
                        // moving the bar in between changes the value the listener gets, though
                        // the request already carried the earlier one.
                        onScoreUpdatedListener.onScoreUpdated(score);
                    }
                    Toast.makeText(activity,"设置成功",Toast.LENGTH_LONG).show();
                }
            });
        }else if (v == cancelBtn){
            dismiss();
        }
    }

    public interface OnBlogScoreUpdatedListener{

        void onScoreUpdated(int score);

    }

}
