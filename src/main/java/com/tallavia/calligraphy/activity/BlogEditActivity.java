/*
 * Builds and publishes a post made of a title, an intro, ordered images, at most one video and one
 * audio file, and an optional tribe, with the post type taken from the launching intent. A publish
 * tap validates input, may first compress the video, then uploads every media file through
 * QiniuUploader. Each upload completion marks its QiniuFile finished; a finished video also
 * triggers a cover frame upload. Whichever completion finds isAllUploaded true calls publishBlog,
 * which sends a Blog whose items are the uploaded file keys. The upload callbacks coordinate only
 * through imageFiles, videoFile, audioFile, uploadIdle and coverUrl.
 */
package com.tallavia.calligraphy.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import observer.ApiObserver;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.BlogEditDragViewAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogItem;
import com.tallavia.calligraphy.bean.QiniuFile;
import com.tallavia.calligraphy.bean.SystemConfig;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.core.BlogType;
import com.tallavia.calligraphy.service.QiniuUploader;
import com.tallavia.calligraphy.view.DragGridView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.garvorio.base.dialog.ListDialog;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.GetPathFromUri;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.PhotoSelectUtil;
import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.util.VideoCompressUtil;
import com.garvorio.base.util.VideoUtil;
import com.wgd.gdcp.gdcplibrary.CompressConfig;
import com.wgd.gdcp.gdcplibrary.CompressItem;
import com.wgd.gdcp.gdcplibrary.CompressListener;
import com.wgd.gdcp.gdcplibrary.ImageCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 发布动态
 *
 */
public class BlogEditActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Which input sections appear depends on type: WORKS hides videoLayout and VIDEO hides
     * addImageLayout.
     */
    private View backImage,imageBtn,videoBtn,audioBtn,addImageLayout, videoLayout, tribeSelectLayout;
    private ImageView previewImg;
    private ListDialog sourceDialog;
    /**
     * startPickFile launches with these values plus one. Results therefore arrive as 2 for a
     * picked video and 3 for picked audio, and onActivityResult checks the codes that way.
     */
    private final int REQUEST_VIDEO_PICK=1;
    private final int REQUEST_AUDIO_PICK=2;
    /**
     * The same list object is handed to dragAdapter, so additions, removals and drag swaps are
     * seen by the grid directly. Its order is the order of image items in the published post.
     */
    private List<QiniuFile> imageFiles=new ArrayList<>();
    private EditText titleEdit, contentEdit;
    private BlogEditDragViewAdapter dragAdapter;
    /**
     * Each is null when nothing is chosen. setVideo and setAudio replace any earlier file, and the
     * delete confirmation sets the field back to null.
     */
    private QiniuFile videoFile,audioFile;
    private View previewLayout;
    private TextView tribeNameTv, titleTv;
    private Button previewDeleteBtn, previewCancelBtn;
    private TextView publishBtn;
    /**
     * Stays null until a tribe is picked through request 200; publishBlog treats both null and -1
     * as no tribe.
     */
    private Long tribeId;
    /**
     * Read from the "type" intent extra. A value other than WORKS or VIDEO leaves both media
     * sections visible.
     */
    private BlogType type;
    /**
     * Every compression writes to this one fixed path, so a later compression overwrites the
     * previous output.
     */
    private String compressedVideoPath=SdcardUtil.tmpDir+"/tmp.mp4";

    /**
     * Storage key of the uploaded video cover. It is set only after a cover upload succeeds and is
     * sent only when non-empty.
     */
    private String coverUrl;
    /** Where the camera was asked to write the video it records (request code 4). */
    private String capturedVideoPath;
    /**
     * False from the moment an upload batch that includes a video starts until that video's cover
     * upload succeeds. isAllUploaded checks it, so publishing also waits for the cover.
     */
    private boolean uploadIdle=true;

    //压缩参数
    private static int bitrate=450000;
    private static String compressWay="ffmpeg";


    /**
     * Command template passed to VideoCompressUtil.compressVideoLow. Its double-brace placeholders
     * name the source, destination and output size. A "cmdtext" value from the server config
     * replaces it.
     */
    private String compressCmdText="ffmpeg -threads 8 -y -i {{srcPath}} -strict -2 -vcodec libx264 -preset ultrafast -r 18 -acodec aac -ar 44100 -ac 2 -b:a 96k -b:v 650k -s {{resultWidth}}x{{resultHeight}} -aspect {{resultWidth}}:{{resultHeight}} {{destPath}}";


    /**
     * 创建图文/视频动态页 activity_blog_edit
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are set up, because the branches below choose the title and hidden
        // section from it.
        type= (BlogType) getIntent().getSerializableExtra("type");
        setContentView(R.layout.activity_blog_edit);
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));

        sourceDialog=new ListDialog(this,"请选择",1);
        titleEdit=findViewById(R.id.titleEdit);
        contentEdit=findViewById(R.id.contentEdit);
        backImage=findViewById(R.id.backImage);
        backImage.setOnClickListener(BlogEditActivity.this);
        tribeSelectLayout=findViewById(R.id.tribeSelectLayout);
        tribeSelectLayout.setOnClickListener(BlogEditActivity.this);

        tribeNameTv=findViewById(R.id.tribeNameTv);
        titleTv=findViewById(R.id.titleTv);
        previewLayout=findViewById(R.id.previewLayout);
        previewImg=findViewById(R.id.previewImg);
        previewDeleteBtn=findViewById(R.id.previewDeleteBtn);
        previewDeleteBtn.setOnClickListener(BlogEditActivity.this);
        previewCancelBtn=findViewById(R.id.previewCancelBtn);
        previewCancelBtn.setOnClickListener(BlogEditActivity.this);
        publishBtn= findViewById(R.id.publishBtn);
        publishBtn.setOnClickListener(BlogEditActivity.this);

        imageBtn=findViewById(R.id.imageBtn);
        imageBtn.setOnClickListener(this);

        videoBtn=findViewById(R.id.videBtn);
        videoBtn.setOnClickListener(this);
        audioBtn=findViewById(R.id.audioBtn);
        audioBtn.setOnClickListener(this);

        addImageLayout=findViewById(R.id.addImageLayout);
        videoLayout=findViewById(R.id.videoLayout);

        if(type==BlogType.WORKS){
            titleTv.setText("发布作品");
            videoLayout.setVisibility(View.GONE);
        }else if(type==BlogType.VIDEO){
            titleTv.setText("发布视频");
            addImageLayout.setVisibility(View.GONE);
        }

        initDragGrid();
        // Asks the uploader for a fresh upload token before any upload is attempted.
        QiniuUploader.getInstance(this).refreshToken();
        loadCompressConfig();
    }

    private void loadCompressConfig(){
        // Fetches the config entry by name. Only onNext changes anything; on error the defaults
        // stay in force.
        ApiManager.getInstance(BlogEditActivity.this).getSystemConfigByNmae("video-compress-config", new ApiObserver() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                e.printStackTrace();
            }

            @Override
            public void onNext(Object response) {
                applyConfig((SystemConfig)response);
            }

            // The config value is a JSON object read key by key. The first missing or mistyped key
            // throws, so the later keys are skipped. For example, without "cmdtext", bitrate is
            // updated while compressCmdText and compressWay keep their current values.
            private void applyConfig(SystemConfig config){
                if(null!=config){
                    try {
                        JSONObject jsonObject=new JSONObject(config.getValue());
                        bitrate=jsonObject.getInt("bitrate");
                        compressCmdText=jsonObject.getString("cmdtext");
                        Log.e("peace","cmdtext="+compressCmdText);
                        compressWay=jsonObject.getString("way");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 初始化可拖动排序的图片网格
     */
    public void initDragGrid(){
        DragGridView dragGrid=findViewById(R.id.dragGridView);
        dragAdapter=new BlogEditDragViewAdapter(this,imageFiles);
        dragGrid.setAdapter(dragAdapter);
        // The grid reports a drag as two positions. Swapping them in imageFiles reorders the
        // published items as well as the display; a drag from 0 to 2 exchanges the first and third
        // images.
        dragGrid.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                Collections.swap(imageFiles,from,to);
                dragAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 添加选中的图片
     */
    private void addImages(List<String> paths){
        // Each path gets its own inflated item view and a type-1 QiniuFile that holds the image
        // view, the hover text and the item layout. The hover text later shows compression and
        // upload progress.
        for(final String path:paths){
           final View addedImageView=LayoutInflater.from(BlogEditActivity.this).inflate(R.layout.blog_edit_image_item,null);
            ImageView image=addedImageView.findViewById(R.id.image);
            final QiniuFile qiniuFile=new QiniuFile(path,
                    1,image,
                    (TextView)addedImageView.findViewById(R.id.hover),
                    addedImageView);
            imageFiles.add(qiniuFile);

            // Tags the image view with the storage key this image will be uploaded under.
            image.setTag(qiniuFile.getQiniuFileName());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageHelper.getInstance(BlogEditActivity.this).displayLocalImage(path,previewImg);
                    previewLayout.setVisibility(View.VISIBLE);
                    // The delete button is re-bound each time a preview opens, so a confirmed
                    // delete removes the image shown most recently.
                    previewDeleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmDialog("删除提示","确定要删除该图片吗？",new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    imageFiles.remove(qiniuFile);
                                    dragAdapter.notifyDataSetChanged();
                                    previewLayout.setVisibility(View.GONE);
                                    previewImg.setImageDrawable(null);
                                }
                            });
                        }
                    });

                }
            });


            ImageHelper.getInstance(BlogEditActivity.this).displayLocalImage(path,image);
        }
        // One adapter refresh after the loop covers every image added in this call.
        dragAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // An open preview takes the back press and closes; only with the preview hidden does back
        // leave the screen.
        if(previewLayout.getVisibility()==View.VISIBLE){
            previewLayout.setVisibility(View.GONE);
            previewImg.setImageDrawable(null);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Shows a frame of the video as its thumbnail and wraps it as a type-2 QiniuFile. The hover
     * view's parent is the layout that is shown now and hidden on delete.
     */
    private void setVideo(String videoPath){
        ImageView videoImg= findViewById(R.id.videoImage);
        videoImg.setImageBitmap(getVideoFrame(videoPath));
        View hoverLayout=findViewById(R.id.videoHover);
        videoFile=new QiniuFile(videoPath,2,videoImg,(TextView)hoverLayout,(View)hoverLayout.getParent());
        videoFile.getLayout().setVisibility(View.VISIBLE);

        videoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("删除提示", "确定要删除该视频吗？", new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        videoFile.getLayout().setVisibility(View.GONE);
                        videoFile=null;
                    }
                });
            }
        });
    }

    /**
     * Audio gets a type-3 QiniuFile with no thumbnail. Its layout is shown and its click offers
     * deletion the same way as the video.
     */
    private void setAudio(String audioPath){
        View audioImg= findViewById(R.id.audioImage);
        View hoverLayout=findViewById(R.id.audioHover);
        audioFile=new QiniuFile(audioPath,3,audioImg,(TextView)hoverLayout,(View)hoverLayout.getParent());
        audioFile.getLayout().setVisibility(View.VISIBLE);

        audioImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("提示", "确定要删除该音频吗？", new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        audioFile.getLayout().setVisibility(View.GONE);
                        audioFile=null;
                    }
                });
                }
        });
    }

    /**
     * With no media at all it returns true. Otherwise every image, the video and the audio must be
     * finished, and no video cover may be pending. An upload that failed leaves its file
     * unfinished, so the result stays false.
     */
    private boolean isAllUploaded(){
        for(QiniuFile file: imageFiles){
            if(!file.isFinish()){
                return false;
            }
        }
        if(!uploadIdle){
            return false;
        }
        if(videoFile!=null && !videoFile.isFinish()){
            return false;
        }
        if(audioFile!=null && !audioFile.isFinish()){
            return false;
        }

        return true;
    }

    /**
     * 输入验证
     *
     * @return 是否验证通过
     */
    private boolean validateInput(){
        // A title is required for every type. Images are required only for WORKS and a video only
        // for VIDEO; any other type passes with a title alone.
        if(TextUtils.isEmpty(titleEdit.getText().toString())){
            Toast.makeText(this,"请输入标题",Toast.LENGTH_SHORT).show();
            return false;
        }

        if(type==BlogType.WORKS && imageFiles.size()==0){
            Toast.makeText(this,"请添加作品图片",Toast.LENGTH_SHORT).show();
            return false;
        }

        if(type==BlogType.VIDEO && videoFile==null){
            Toast.makeText(this,"请添加视频",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 执行发布
     */
    private void publishBlog(){
        // Validation runs again because upload callbacks call this method some time after the tap.
        if(!validateInput()){
            return;
        }
        String title=titleEdit.getText().toString();
        String intro=contentEdit.getText().toString();

        final Blog blog=new Blog();
        blog.setTitle(title);
        blog.setIntro(intro);
        blog.setType(type);
        if(!TextUtils.isEmpty(coverUrl)){
            blog.setCover(coverUrl);
        }

        // A tribe result can leave -1 here; both null and -1 publish without a tribe.
        if(tribeId!=null && tribeId!=-1L){
            blog.setTribeId(tribeId);
        }

        List<BlogItem> itemList=new ArrayList<>();

        // Item content is the storage key, not a local path. Items go images first in grid order,
        // then the video, then the audio.
        for(QiniuFile file:imageFiles){
            BlogItem item=new BlogItem();
            item.setType(file.getFileType());
            item.setContent(file.getQiniuFileName());
            itemList.add(item);
        }

        if(videoFile!=null){
            BlogItem item=new BlogItem();
            item.setType(videoFile.getFileType());
            item.setContent(videoFile.getQiniuFileName());
            itemList.add(item);
        }

        if(audioFile!=null){
            BlogItem item=new BlogItem();
            item.setType(audioFile.getFileType());
            item.setContent(audioFile.getQiniuFileName());
            itemList.add(item);
        }

        blog.setItemList(itemList);

        ApiManager.getInstance(BlogEditActivity.this).createBlog(blog, new ApiObserver<Blog>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the button is restored so the user can retry; the files keep their
                // finished state.
                ApiHandleUtil.httpException(e,BlogEditActivity.this,true);
                publishBtn.setText("发布");
                publishBtn.setEnabled(true);
            }

            @Override
            public void onNext(Blog response) {
                Toast.makeText(BlogEditActivity.this,"发布成功",Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Uses ACTION_GET_CONTENT filtered by MIME type. Any action other than the two request
     * constants starts nothing.
     */
    private void startPickFile(int action){
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if(action==REQUEST_AUDIO_PICK){
            intent.setType("audio/*"); //选择音频
            startActivityForResult(intent,REQUEST_AUDIO_PICK+1);
        }else if(action==REQUEST_VIDEO_PICK){
            intent.setType("video/*"); //选择视频
            startActivityForResult(intent,REQUEST_VIDEO_PICK+1);
        }
    }

    private void captureVideo(){
        //调用系统相机拍摄视频
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The path is stored in a field because the capture result is read back from
        // capturedVideoPath, not from the returned intent.
        File videoFile=new File(SdcardUtil.sdPath,"VID_"+System.currentTimeMillis()+".mp4");
        capturedVideoPath=videoFile.getPath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(videoFile));
        startActivityForResult(intent,4);
        sourceDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if(v==backImage){
            finish(); //返回
        } else if(v==tribeSelectLayout){
            Intent intent=new Intent(this,TribeSelectActivity.class);
            // The picked tribe comes back through onActivityResult with request code 200.
            startActivityForResult(intent,200);
        } else if (v == imageBtn) {
            // The photo selector opens only when camera and both storage permissions are already
            // granted. Otherwise request 111 asks for them, and onRequestPermissionsResult opens
            // the selector after a full grant.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
                    ) {
                PhotoSelectUtil util=new PhotoSelectUtil();
                util.selectPhotos(BlogEditActivity.this, true);
            }else{
                ActivityCompat.requestPermissions(BlogEditActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 111);
            }
        } else if (v == videoBtn) {
            // Two entries, local video and camera capture. The item listener goes by position, so
            // entry order matters and the keys are not read.
            List<ListDialog.ListDialogData> dataList=new ArrayList<>();
            ListDialog.ListDialogData localVideo=new ListDialog.ListDialogData() {
                @Override
                public String getKey() {
                    return "1";
                }

                @Override
                public String getValue() {
                    return "本地视频";
                }
            };
            ListDialog.ListDialogData capture=new ListDialog.ListDialogData() {
                @Override
                public String getKey() {
                    return "2";
                }

                @Override
                public String getValue() {
                    return "拍摄";
                }
            };
            dataList.add(localVideo);
            dataList.add(capture);
            sourceDialog.setData(dataList);
            sourceDialog.setOnListDialogItemClickListener(new ListDialog.OnListDialogItemClickListener() {
                @Override
                public void onClick(int pos, ListDialog.ListDialogData data, Object extra) {
                    if(pos==0){
                        //打开本地视频
                        if(ContextCompat.checkSelfPermission(BlogEditActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(BlogEditActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                            startPickFile(REQUEST_VIDEO_PICK);
                            sourceDialog.dismiss();
                        }else{
                            // Request 1101 resumes the local pick in onRequestPermissionsResult
                            // once both storage permissions are granted.
                            ActivityCompat.requestPermissions(BlogEditActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1101);
                        }
                    }else if(1 == pos){
                        //拍摄
                        if(ContextCompat.checkSelfPermission(BlogEditActivity.this,Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(BlogEditActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(BlogEditActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                            captureVideo();
                        }else{
                           // Request 110 resumes the capture in onRequestPermissionsResult once
                           // all three permissions are granted.
                           ActivityCompat.requestPermissions(BlogEditActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 110);
                        }
                    }
                }
            });
            sourceDialog.show();
        } else if (v == audioBtn) {
            // Audio picking starts without a permission check.
            startPickFile(REQUEST_AUDIO_PICK);
        } else if (v == publishBtn) {
            // Validation runs before the button is disabled, so invalid input never leaves the
            // button stuck on its busy label.
            if(!validateInput()){
                return;
            }
            //发布
            publishBtn.setText("发布中");
            publishBtn.setEnabled(false);

            // Compression comes first only when VideoUtil.shouldVideoCompress approves the current
            // video path. On success the video path is switched to the compressed file and the
            // upload starts. On failure the button is restored and nothing is uploaded.
            if(null!=videoFile && VideoUtil.shouldVideoCompress(videoFile.getPath())){
                final long startTime=System.currentTimeMillis();
                Log.e("BlogEditActivity","compressVideoLow ------path---"+videoFile.getPath());

                VideoCompressUtil.compressVideoLow(compressCmdText, videoFile.getPath(), compressedVideoPath, new VideoCompressUtil.CompressListener() {
                    @Override
                    public void onStart() {
                        videoFile.getHoverTv().setVisibility(View.VISIBLE);
                        videoFile.getHoverTv().setText("正在压缩…");

                    }

                    @Override
                    public void onSuccess() {
                        Toast.makeText(BlogEditActivity.this,"压缩完成",Toast.LENGTH_SHORT).show();
                        videoFile.getHoverTv().setText("压缩完成");
                        videoFile.setPath(compressedVideoPath);
                        uploadAllFiles();
                        Log.e("peace","compress cost +++++ "+(System.currentTimeMillis()-startTime));
                    }

                    @Override
                    public void onFail() {

                        Toast.makeText(BlogEditActivity.this,"压缩失败",Toast.LENGTH_SHORT).show();
                        videoFile.getHoverTv().setText("压缩失败");
                        publishBtn.setText("发布");
                        publishBtn.setEnabled(true);
                    }

                    @Override
                    public void onProgress(float percent) {
                        videoFile.getHoverTv().setVisibility(View.VISIBLE);
                        float   progress=percent;
                        // Negative progress is shown as 0%; for example, -1.0 displays as "0%".
                        if(percent<0){
                            progress=0;
                        }

                        videoFile.getHoverTv().setText("压缩"+(int)progress+"%");
                    }
                });
            }else if(imageFiles.size()>0 || audioFile!=null || videoFile!=null){
                if(isAllUploaded()){
                    publishBlog();
                }else{
                    uploadAllFiles();
                }
            }else{
                // A post without media skips the upload stage.
                publishBlog();
            }
        } else if (v == previewCancelBtn) {
            previewLayout.setVisibility(View.GONE);
            previewImg.setImageDrawable(null);
        }
    }

    /**
     * Every current file is sent, including ones already marked finished. Each is marked
     * unfinished until its new upload completes, so only the last completion publishes.
     */
    private void uploadAllFiles(){
        List<QiniuFile> remains = new ArrayList<>();
        remains.addAll(imageFiles);
        if (videoFile != null) {
            remains.add(videoFile);
            // The flag is cleared only when a video is present, because only the video's cover
            // upload sets it back.
            uploadIdle=false;
        }
        if (audioFile != null) {
            remains.add(audioFile);
        }

        for (final QiniuFile file : remains) {
            // Every file is marked unfinished before its upload starts, so an early completion
            // cannot see a stale finished flag and publish too soon.
            file.setFinish(false);
            file.getHoverTv().setVisibility(View.VISIBLE);

            // Images over 819200 bytes (1024 * 800) are compressed on a background thread into a
            // temporary jpg with a random name. The compressed copy is uploaded and marked for
            // deletion. If compression fails, the original is uploaded and kept.
            if (file.getFileType() == 1 && FileUtils.getFileLength(file.getPath()) > 1024 * 800) {
                file.getHoverTv().setText("压缩图片…");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String path = SdcardUtil.imageTmpDir + "/" + UUID.randomUUID() + ".jpg";
                        CompressConfig config = new CompressConfig();
                        CompressItem item = new CompressItem();
                        item.setSrcPath(file.getPath()).setDstPath(path);
                        config.addItem(item);
                        new ImageCompressor(BlogEditActivity.this, config, new CompressListener() {
                            @Override
                            public void onSuccess(CompressConfig config) {
                                uploadFile(file, path, true);
                            }

                            @Override
                            public void onFailure(CompressConfig config) {
                                uploadFile(file, file.getPath(), false);
                            }
                        });
                    }
                }).start();
            } else {
                uploadFile(file, file.getPath(), false);
            }
        }
    }

    /**
     * Hops to the UI thread because compression callbacks may arrive on the background thread, and
     * the completion handler touches views. The upload key comes from the QiniuFile, so a retry
     * uses the same key as before.
     */
    private void uploadFile(final QiniuFile file, final String path, final boolean delete) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QiniuUploader.getInstance(BlogEditActivity.this).uploadFile(path, file.getQiniuFileName(), new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                        // Only a non-null, not-OK response counts as a failure. The file stays
                        // unfinished and the button comes back, so the next publish tap uploads
                        // everything again.
                        if (null != responseInfo && !responseInfo.isOK()) {
                            Toast.makeText(BlogEditActivity.this, "上传失败：" + responseInfo.error, Toast.LENGTH_LONG).show();
                            file.getHoverTv().setText("上传失败");
                            publishBtn.setText("发布");
                            publishBtn.setEnabled(true);
                        } else {
                            file.setFinish(true);
                            // A finished video does not check for publishing here. Its cover
                            // upload does that check once it completes.
                            if(file.getFileType()==2){
                                uploadCover(file);
                            }else if(isAllUploaded()){
                                publishBlog();
                            }

                            // The temporary compressed image is deleted only after a successful
                            // upload; on failure it stays on disk.
                            if (delete) {
                                FileUtils.delFile(path);
                            }
                        }
                    }
                }, new UpProgressHandler() {
                    @Override
                    public void progress(String s, double v) {
                        // v is a fraction from 0 to 1; 0.37 shows as "上传:37%".
                        file.getHoverTv().setText("上传:" + (int) (v*100) + "%");
                    }
                });
            }
        });
    }

    /**
     * Takes the frame from the current video path, which after compression is the compressed file.
     * It uploads the frame as a png under a random key. On failure uploadIdle stays false, so
     * publishing waits until a later tap uploads the batch again.
     */
    private void uploadCover(final QiniuFile videoItem) {
        Bitmap bitmap = getVideoFrame(videoItem.getPath());
        final String filename = UUID.randomUUID() + ".png";
        QiniuUploader.getInstance(BlogEditActivity.this).uploadBitmap(bitmap, filename, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                if (null != responseInfo && !responseInfo.isOK()) {
                    Toast.makeText(BlogEditActivity.this, "上传视频封面失败：" + responseInfo.error, Toast.LENGTH_LONG).show();
                    videoItem.getHoverTv().setText("上传封面失败");
                    publishBtn.setText("发布");
                    publishBtn.setEnabled(true);
                } else {
                    // Clearing the flag and storing the key must happen before isAllUploaded, or
                    // the final check would still see the cover as pending.
                    uploadIdle=true;
                    coverUrl=filename;
                    if(isAllUploaded()){
                        publishBlog();
                    }
                }
            }
        }, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                videoItem.getHoverTv().setText("上传封面" + (int) (v*100) + "%");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择图片成功
        if (requestCode == 1002 && resultCode == RESULT_OK && null != data) {
            // The photo selector returns its chosen paths under "select_result" with request code
            // 1002.
            addImages(data.getStringArrayListExtra("select_result"));
        }

        // The local pick (code 2) and camera capture (code 4) share one path. The pick reads the
        // video location from data.getData(); the camera wrote to the file captureVideo named.
        if((requestCode==REQUEST_VIDEO_PICK+1||requestCode==4) && resultCode==RESULT_OK){
            //本地选择视频或者拍摄，都是这个
            setVideo(requestCode==4?capturedVideoPath:GetPathFromUri.getPath(BlogEditActivity.this,data.getData()));

        }
        // Code 3 is REQUEST_AUDIO_PICK plus one; the audio path is resolved from the returned
        // content URI.
        if((requestCode==REQUEST_AUDIO_PICK+1 || requestCode==5) && resultCode==RESULT_OK){
            //选择音频成功
            setAudio(GetPathFromUri.getPath(BlogEditActivity.this,data.getData()));
        }

        // A successful tribe pick is assumed to carry a "tribe" extra; its id becomes tribeId for
        // the next publish.
        if(requestCode==200 && resultCode==RESULT_OK){
            Tribe tribe= (Tribe) data.getSerializableExtra("tribe");
            tribeNameTv.setText(tribe.getName());
            tribeId=tribe.getId();
        }
    }

    /**
     * 获取视频文件截图
     *
     * @param path 视频文件的路径
     * @return Bitmap 返回获取的Bitmap
     */
    public static Bitmap getVideoFrame(String path) {
        // The same frame is used for the on-screen video thumbnail and for the uploaded cover.
        // getFrameAtTime with no argument lets the retriever choose the frame.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        return retriever.getFrameAtTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the positive button runs the listener; the negative button just closes the dialog.
     */
    private void showConfirmDialog(String title, String message, final ConfirmListener onConfirmListener){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirmListener.onConfirm();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Callback for the positive button of showConfirmDialog; the delete flows for images, the
     * video and the audio use it.
     */
    public  interface ConfirmListener{
        void onConfirm();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each code resumes the action that asked for the permissions; codes other than these
        // three are ignored.
        switch (requestCode){
            case 110:
                // Capture needs every permission of the code-110 request, camera included. A
                // cancelled request has no results.
                boolean result=isAllGranted(grantResults);
                if(result){
                    captureVideo();
                }else{
                    Toast.makeText(this,"请打相机权限",Toast.LENGTH_SHORT).show();
                }
                break;
            case 111:
                // The selector is opened only once every permission of code 111 is granted.
                if(isAllGranted(grantResults)){
                    PhotoSelectUtil util=new PhotoSelectUtil();
                    util.selectPhotos(BlogEditActivity.this, true);
                }else{
                    Toast.makeText(this,"请打开拍照权限",Toast.LENGTH_SHORT).show();
                }
                break;
            case 1101:
                // Both storage permissions of the code-1101 request are needed.
                boolean result1=isAllGranted(grantResults);
                //打开本地视频
                if(result1){
                    if(null!=sourceDialog)
                        sourceDialog.dismiss();
                    startPickFile(REQUEST_VIDEO_PICK);
                }else{
                    Toast.makeText(this,"请打开存储权限",Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /** True when the request was answered and every permission in it granted. */
    private static boolean isAllGranted(int[] grantResults){
        for(int grantResult:grantResults){
            if(grantResult!=PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        // The loop stops at the first refusal, so {GRANTED, DENIED} gives false. An empty array
        // skips the loop and gives false from the length check.
        return grantResults.length>0;
    }
}
