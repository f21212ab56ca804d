/*
 * Shows a user's profile and lets the user edit it when it is their own. The UserDetail from the
 * launching intent fills the form. Tapping the header or cover picks and crops a photo after a
 * permission check and keeps it as a pending QiniuFile. Save uploads each pending image, and once
 * every pending upload has finished, submitUserInfo posts a UserEditDto built from the form,
 * falling back to the stored values for anything unchanged. On success the updated UserDetail goes
 * back to the caller and the activity closes.
 */
package com.tallavia.calligraphy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import rx.Subscriber;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.QiniuFile;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.bean.UserEditDto;
import com.tallavia.calligraphy.core.Sex;
import com.tallavia.calligraphy.core.Star;
import com.tallavia.calligraphy.service.QiniuUploader;
import com.tallavia.calligraphy.util.UserHeaderLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.garvorio.base.dialog.ListDialog;
import com.garvorio.base.im.jpush.service.JpushImService;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.PhotoSelectUtil;
import com.garvorio.base.util.PhotoviewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EditInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Kept across the permission prompt and the picker round trip, so those callbacks know which
     * image and crop size the pick was for.
     */
    private int photoSource = 1;//1为头像，2为封面
    private View backBtn;
    private TextView titleTv;
    private View saveBtn;
    private View headerLayout;
    private ImageView headerImage;
    private TextView headerHover;
    private View coverLayout;
    private ImageView coverImage;
    private TextView coverHover;
    private EditText nameEdit;
    private TextView sexTv;
    private View sexLayout;
    private EditText ageEdit;
    private View starLayout;
    private TextView starTv;
    private EditText signEdit;
    private ListDialog listDialog;
    private String headerPath;
    private String coverPath;
    /**
     * Null until a photo is picked for that slot; while non-null, its finish flag decides whether
     * saving must wait for an upload.
     */
    private QiniuFile headerFile;
    private QiniuFile coverFile;
    /**
     * Read from the launching intent in onCreate; init and every later step dereference it, so the
     * caller must supply it.
     */
    private UserDetail userDetail;
    /**
     * Null until chosen in the dialog; submitUserInfo then falls back to the values in userDetail.
     */
    private Sex sex;
    private Star star;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One dialog instance serves both the sex and star pickers; each time it opens, its data
        // and click listener are replaced.
        listDialog = new ListDialog(this, "请选择",1);
        userDetail = (UserDetail)getIntent().getSerializableExtra("userDetail");
        setContentView(R.layout.activity_edit_info);
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        saveBtn = findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        headerLayout = findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);
        headerImage = (ImageView) findViewById(R.id.headerImage);
        headerHover = (TextView) findViewById(R.id.headerHover);
        coverLayout = findViewById(R.id.coverLayout);
        coverLayout.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.coverImage);
        coverHover = (TextView) findViewById(R.id.coverHover);
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        sexTv = (TextView) findViewById(R.id.sexEdit);
        sexLayout = findViewById(R.id.sexLayout);
        sexLayout.setOnClickListener(this);
        ageEdit = (EditText) findViewById(R.id.ageEdit);
        starLayout = findViewById(R.id.starLayout);
        starLayout.setOnClickListener(this);
        starTv = (TextView) findViewById(R.id.starEdit);
        signEdit = (EditText) findViewById(R.id.signEdit);
        // Runs only after every view above is bound, since init writes into them.
        init();
        // Fetches the upload token now, as BlogEditActivity does, so that it is there when saving.
        QiniuUploader.getInstance(this).refreshToken();
    }
    /**
     * Fills the form from userDetail. For another user's profile it switches to read-only: save
     * and cover are hidden, inputs are disabled, and the header image itself becomes the tap
     * target for a full-size preview instead of the header row.
     */
    private void init(){
        if(!userDetail.getMine()){
            titleTv.setText("Ta的资料");
            saveBtn.setVisibility(View.GONE);
            headerLayout.setClickable(false);
            coverLayout.setVisibility(View.GONE);
            nameEdit.setEnabled(false);
            sexLayout.setClickable(false);
            ageEdit.setEnabled(false);
            starLayout.setClickable(false);
            signEdit.setEnabled(false);
            // This listener is registered only here, so the headerImage branch of onClick runs
            // only for another user's profile.
            headerImage.setOnClickListener(this);
        }
        UserHeaderLoader.getInstance(this).showHeader(userDetail,headerImage);
        if(userDetail.getCover()!=null){
            ImageHelper.getInstance(this).disPlayQiniuImageFitView(userDetail.getCover(),coverImage);
        }
        nameEdit.setText(userDetail.getNickname());
        sexTv.setText(userDetail.getSex()==null?"":userDetail.getSex().getText());
        // A null age shows as an empty field, which submitUserInfo would later reject as not a
        // number.
        ageEdit.setText((userDetail.getAge()==null?"":""+userDetail.getAge()));
        starTv.setText(userDetail.getStar()==null?"":userDetail.getStar().getText());
        signEdit.setText(userDetail.getDescription());
    }

    /**
     * Returns true when each picked image has finished uploading; a slot with no picked image
     * counts as done. Example: a finished header and no cover give true, while a picked cover
     * still uploading gives false.
     */
    private boolean isUploadFinished(){
        if(headerFile!=null&&!headerFile.isFinish()){
            return false;
        }
        if(coverFile!=null&&!coverFile.isFinish()){
            return false;
        }
        return true;
    }
    /**
     * Validates the age, then builds the DTO from the form and posts it. It is called directly
     * when nothing was picked, and otherwise by the last upload to complete.
     */
    private void submitUserInfo(){
        UserEditDto userEditDto = new UserEditDto();
        int age;
        // An empty or non-numeric field makes parseInt throw, which shows a toast and aborts the
        // save.
        try {
            age = Integer.parseInt(ageEdit.getText().toString());
        }catch (Exception e){
            Toast.makeText(this, "请输入正确的年龄(0-100)", Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, 100 is accepted, while 101 shows the toast and aborts.
        if(age>100){
            Toast.makeText(this, "请输入正确的年龄(0-100)", Toast.LENGTH_SHORT).show();
            return;
        }
        userEditDto.setAge(age);
        // A picked header sends its new storage key; otherwise the existing header, if any, is
        // sent unchanged.
        if(headerFile!=null){
            userEditDto.setHeader(headerFile.getQiniuFileName());
        }else{
            if(userDetail.getHeader()!=null){
                userEditDto.setHeader(userDetail.getHeader());
            }
            // Redraws the stored header into headerImage when no new header was picked.
            UserHeaderLoader.getInstance(this).showHeader(userDetail,headerImage);
        }
        if(coverFile!=null){
            userEditDto.setCover(coverFile.getQiniuFileName());
        }else{
            if(userDetail.getCover()!=null){
                userEditDto.setCover(userDetail.getCover());
            }
        }
        userEditDto.setNickname(nameEdit.getText().toString());
        userEditDto.setSex(sex==null?userDetail.getSex():sex);
        userEditDto.setStar(star==null?userDetail.getStar():star);
        userEditDto.setDescription(signEdit.getText().toString());
        // Raw Subscriber, so onNext receives Object and casts it to UserDetail.
        ApiManager.getInstance(this).editUserInfo(userEditDto,new Subscriber(){

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e,EditInfoActivity.this,true);
            }

            @Override
            public void onNext(Object o) {
                handleSaveSuccess((UserDetail)o);
            }
            // Returns the saved profile to the caller under reUser with result code 1. finish()
            // only schedules the close, so the lines after it still run.
            public void handleSaveSuccess(UserDetail userDetail){
                Toast.makeText(EditInfoActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                intent.putExtra("reUser",userDetail);
                setResult(1,intent);
                finish();
                // When a new header was uploaded, the IM avatar is updated with the header's full
                // URL plus image-processing parameters that ask for a 120 by 120 JPEG.
                if(headerFile!=null&&!TextUtils.isEmpty(userDetail.getHeader())){
                    JpushImService.getInstance(EditInfoActivity.this).uploadMyHeader(ConstantManager.getInstance().getQiniuFileBaseUrl()+userDetail.getHeader()+"?imageView2/1/w/120/h/120/format/jpg/q/70");
                }
            }
        });
    }
    /**
     * Dispatches every registered click by comparing the view with the stored references.
     */
    @Override
    public void onClick(View v) {
        if(v==backBtn){
            finish();
        }else if(v==saveBtn){
            // With no picked image there is nothing to upload, so the save is submitted at once.
            if(coverFile==null&&headerFile==null){
                submitUserInfo();
            }
            if(headerFile!=null){
                headerFile.getHoverTv().setVisibility(View.VISIBLE);
                // Each successful completion marks its own file finished and submits only if the
                // other upload, when present, is also done. Whichever upload finishes last
                // therefore triggers the submit. A failed upload submits nothing.
                QiniuUploader.getInstance(this).uploadFile(headerFile.getPath(),headerFile.getQiniuFileName(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A null info is not treated as a failure and falls through to success.
                        if(null!=info&&!info.isOK()){
                            Toast.makeText(EditInfoActivity.this, "上传失败：" + info.error, Toast.LENGTH_LONG).show();
                            headerFile.getHoverTv().setText("上传失败");
                            return;
                        }
                        headerFile.setFinish(true);
                        if(isUploadFinished()){
                            submitUserInfo();
                        }
                    }
                }, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // percent runs from 0 to 1; for example 0.456 becomes (int)45.6 = 45,
                        // shown as 45%.
                        headerFile.getHoverTv().setText((int)(percent*100)+"%");
                    }
                });
            }
            // Started straight after the header upload call returns, without waiting for that
            // upload to complete.
            if(coverFile!=null){
                coverFile.getHoverTv().setVisibility(View.VISIBLE);
                QiniuUploader.getInstance(this).uploadFile(coverFile.getPath(),coverFile.getQiniuFileName(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if(null!=info&&!info.isOK()){
                            Toast.makeText(EditInfoActivity.this, "上传失败：" + info.error, Toast.LENGTH_LONG).show();
                            coverFile.getHoverTv().setText("上传失败");
                            return;
                        }
                        coverFile.setFinish(true);
                        if(isUploadFinished()){
                            submitUserInfo();
                        }
                    }
                }, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        coverFile.getHoverTv().setText((int)(percent*100)+"%");
                    }
                });
            }
        }else if(v==headerLayout){
            // photoSource is set before the permission check so that onRequestPermissionsResult
            // can resume the right pick.
            photoSource = 1;
            if((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED)
                    &&(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    &&(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                // Header photos are cropped to 200 by 200.
                new PhotoSelectUtil().selectPhotoCrop(this,200,200);
            }else {
                // Request code 111 is the one onRequestPermissionsResult checks; it reopens the
                // picker once all three permissions are granted.
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},111);
            }
        }else if(v==coverLayout){
            photoSource = 2;
            if((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED)
                    &&(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    &&(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                // Cover photos are cropped to 720 by 520.
                new PhotoSelectUtil().selectPhotoCrop(this,720,520);
            }else {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},111);
            }
        }else if(v==sexLayout){
            // Rebuilt on each tap from Sex.values(); each entry is keyed by its enum name and
            // shows its display text.
            List<ListDialog.ListDialogData> listDialogDataList = new ArrayList<>();
            for(final Sex sex:Sex.values()){
                listDialogDataList.add(new ListDialog.ListDialogData(){
                    @Override
                    public String getKey() {
                        return sex.getEnumName();
                    }

                    @Override
                    public String getValue() {
                        return sex.getText();
                    }
                });
            }
            listDialog.setData(listDialogDataList);
            listDialog.show();
            // Registered after show(), replacing any listener the star picker left on the shared
            // dialog.
            listDialog.setOnListDialogItemClickListener(new ListDialog.OnListDialogItemClickListener(){

                @Override
                public void onClick(int id, ListDialog.ListDialogData listDialogData, Object obj) {
                    // Maps the chosen entry back to the enum by its display text rather than by
                    // its key.
                    for(Sex sexItem :Sex.values()){
                        if(sexItem.getText().equals(listDialogData.getValue())){
                            sex = sexItem;
                            sexTv.setText(sex.getText());
                        }
                    }
                    listDialog.dismiss();
                }
            });
        }else if(v==starLayout){
            // Same scheme as the sex picker, using the Star constants.
            List<ListDialog.ListDialogData> listDialogDataList = new ArrayList<>();
            for(final Star star:Star.values()){
                listDialogDataList.add(new ListDialog.ListDialogData(){
                    @Override
                    public String getKey() {
                        return star.getEnumName();
                    }

                    @Override
                    public String getValue() {
                        return star.getText();
                    }
                });
            }
            listDialog.setData(listDialogDataList);
            listDialog.show();
            listDialog.setOnListDialogItemClickListener(new ListDialog.OnListDialogItemClickListener(){

                @Override
                public void onClick(int id, ListDialog.ListDialogData listDialogData, Object obj) {
                    for(Star starItem :Star.values()){
                        if(starItem.getText().equals(listDialogData.getValue())){
                            star = starItem;
                            starTv.setText(star.getText());
                        }
                    }
                    listDialog.dismiss();
                }
            });
        }else if(v==headerImage){
            // Reachable only in read-only mode. An uploaded header, resolved against the storage
            // base URL, takes priority over a QQ avatar URL; with neither, no viewer opens.
            if(userDetail==null){
                return;
            }
            ArrayList<String> images = new ArrayList<>();
            if(userDetail.getHeader()!=null){
                images.add(ConstantManager.getInstance().getQiniuFileBaseUrl()+userDetail.getHeader());
                PhotoviewUtil.startImageBrower(this,0,images);
            }else if(!TextUtils.isEmpty(userDetail.getQqHeader())){
                images.add(userDetail.getQqHeader());
                PhotoviewUtil.startImageBrower(this,0,images);
            }
        }
    }

    /**
     * Only the first returned path is used. The new QiniuFile replaces any earlier pick for that
     * slot, so re-picking before saving uploads only the latest image, and its hover text view
     * later shows the upload progress.
     */
    private void onPhotoSelected(List<String> paths){
        if(photoSource == 1){
            headerPath = paths.get(0);
            ImageHelper.getInstance(this).displayLocalImage(headerPath,headerImage);
            headerFile = new QiniuFile(headerPath,1,headerImage,headerHover,null);
        }else if(photoSource ==2){
            coverPath = paths.get(0);
            ImageHelper.getInstance(this).displayLocalImage(coverPath,coverImage);
            coverFile = new QiniuFile(coverPath,1,coverImage,coverHover,null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取选择的图片成功回调
        if (requestCode == 1002 &&resultCode==RESULT_OK && data != null) {
            // The chosen paths arrive under select_result, and onPhotoSelected routes them by
            // photoSource.
            List<String> paths = data.getStringArrayListExtra("select_result");
            onPhotoSelected(paths);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        if(requestCode==111){
            // The picker opens only when the prompt was answered and every permission granted.
            boolean granted=grantResults.length>0;
            // Example: an empty array, as when the prompt is dismissed, leaves granted false;
            // three grants keep it true, and any single denial makes it false.
            for(int grantResult:grantResults){
                granted&=grantResult==PackageManager.PERMISSION_GRANTED;
            }
            if(!granted){
                Toast.makeText(this,"请打开拍照权限",Toast.LENGTH_SHORT).show();
            }else if(photoSource == 1){
                new PhotoSelectUtil().selectPhotoCrop(this,200,200);
            }else{
                new PhotoSelectUtil().selectPhotoCrop(this,720,520);
            }

        }
    }
}
