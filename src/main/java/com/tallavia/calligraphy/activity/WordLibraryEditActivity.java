/*
 * Creates, edits or deletes a word library entry described by a WordLibraryEditDto passed in
 * through start. onCreate reads the dto, or builds an empty private one for a new entry, and fills
 * the title, content and public checkbox from it; the checkbox writes straight back into the dto.
 * Saving copies the edited texts into the same dto and sends it with editWordlibrary. Deleting
 * asks for confirmation and then calls deleteBlog with the dto's blog id. Each success posts an
 * EventBus event and closes the activity.
 */
package com.tallavia.calligraphy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import observer.ApiObserver;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.model.BlogWithFlag;
import com.tallavia.calligraphy.model.IdHolder;
import com.tallavia.calligraphy.bean.AppType;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.Feedback;
import com.tallavia.calligraphy.bean.WordLibraryEditDto;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;

public class WordLibraryEditActivity extends BaseAppCompatActivity implements View.OnClickListener, CheckBox.OnCheckedChangeListener {
    private View backBtn;
    private EditText contentEdit;
    private EditText titleEdit;
    private Button submitBtn;
    private WordLibraryEditDto editDto;
    private CheckBox checkBox;
    private View deleteBtn;
    private View loadingLayout;
    private TextView titleTv;

    /**
     * The dto travels as a Serializable extra, so the opened screen works on a serialized copy
     * rather than on the caller's object.
     */
    public static void start(Context context,WordLibraryEditDto dto){
        Intent intent = new Intent(context,WordLibraryEditActivity.class);
        intent.putExtra("editDto",dto);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordlibrary_edit);
        // Looked up before the null check below, which hides this button and changes the title for
        // a new entry.
        deleteBtn = findViewById(R.id.deleteBtn);
        titleTv = (TextView) findViewById(R.id.titleTv);
        editDto = (WordLibraryEditDto)getIntent().getSerializableExtra("editDto");
        // No extra means creation: the dto is fresh and private by default, and the delete button
        // is hidden.
        if(editDto==null){
            editDto = new WordLibraryEditDto();
            editDto.setBePublic(false);
            deleteBtn.setVisibility(View.GONE);
            titleTv.setText("创建文库");
        }
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        titleEdit = (EditText) findViewById(R.id.titleEdit);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        loadingLayout = findViewById(R.id.loadingLayout);
        titleEdit.setText(editDto.getTitle());
        contentEdit.setText(editDto.getContent());
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        checkBox.setChecked(editDto.getBePublic());
        checkBox.setOnCheckedChangeListener(this);
        deleteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==backBtn){
            finish();
        } else if(v==submitBtn){
            final String title = titleEdit.getText().toString();
            final String content = contentEdit.getText().toString();
            // TextUtils.isEmpty only rejects zero length, so a title or content made only of
            // spaces still passes.
            if(TextUtils.isEmpty(title)){
                Toast.makeText(this,"请填写文库标题", Toast.LENGTH_LONG).show();
                return;
            }
            if(TextUtils.isEmpty(content)){
                Toast.makeText(this,"请填写文库内容", Toast.LENGTH_LONG).show();
                return;
            }

            LoadingDialog.getInstance(this).show();
            Feedback feedback = new Feedback();
            feedback.setAppVersion(CommonUtil.getVersion(this)+"");
            feedback.setContent(content);
            feedback.setAppType(AppType.ANDROID);
            // The dto is changed only after both checks pass, so rejected input leaves it as it
            // was.
            editDto.setTitle(title);
            editDto.setContent(content);
            ApiManager.getInstance(this).editWordlibrary(editDto, new ApiObserver<Blog>() {

                @Override
                public void onCompleted() {
                    LoadingDialog.getInstance(WordLibraryEditActivity.this).dismiss();
                }
                @Override
                public void onError(Throwable ex) {
                    ApiHandleUtil.httpException(ex, WordLibraryEditActivity.this, true);
                    // The dialog is dismissed here as well as in onCompleted, so it closes however
                    // the request ends.
                    LoadingDialog.getInstance(WordLibraryEditActivity.this).dismiss();
                }

                @Override
                public void onNext(Blog data) {
                    Toast.makeText(WordLibraryEditActivity.this, "保存成功。", Toast.LENGTH_SHORT).show();
                    // The flag is true when the dto carried no blog id. It is read after the save,
                    // from the same dto that was sent.
                    EventBus.getDefault().post(new BlogWithFlag(data, editDto.getBlogId() == null));
                    finish();
                }
            });
        }else if(deleteBtn==v){
            // Reuses BlogEditActivity's listener type; nothing is deleted until the positive
            // button is pressed.
            showConfirmDialog("删除提示", "确定要删除该文库吗？", new BlogEditActivity.ConfirmListener() {
                @Override
                public void onConfirm() {
                    LoadingDialog.show(WordLibraryEditActivity.this);
                    // Reachable only when a dto was passed in, since the delete button is hidden
                    // otherwise.
                    ApiManager.getInstance(WordLibraryEditActivity.this).deleteBlog(editDto.getBlogId(), new ApiObserver<String>() {

                        @Override
                        public void onCompleted() {
                            LoadingDialog.dissmiss(WordLibraryEditActivity.this);
                        }

                        @Override
                        public void onError(Throwable ex) {
                            LoadingDialog.dissmiss(WordLibraryEditActivity.this);
                            ApiHandleUtil.httpException(ex, WordLibraryEditActivity.this, true);


                        }

                        @Override
                        public void onNext(String data) {
                            Toast.makeText(WordLibraryEditActivity.this, "删除成功。", Toast.LENGTH_SHORT).show();
                            // Listeners receive only the deleted entry's id, not the entry itself.
                            EventBus.getDefault().post(new IdHolder(editDto.getBlogId()));
                            finish();
                        }
                    });

                }
            });
        }
    }

    /**
     * Keeps the dto's public flag in step with the box, so a save sends whatever is ticked at that
     * moment.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView==checkBox){
            checkBox.setChecked(isChecked);
            editDto.setBePublic(isChecked);
        }
    }
    /**
     * Builds a plain two-button AlertDialog; only the positive button reaches the listener.
     */
    private void showConfirmDialog(String title, String message, final BlogEditActivity.ConfirmListener onConfirmListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirmListener.onConfirm();
            }
        });
        // The empty handler still lets the dialog close on cancel, with no other effect.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }
}
