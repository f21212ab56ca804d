/*
 * Drives the post editor end to end against the local backend. Each test signs a new account in
 * and opens the editor from an entry of the add-post popup. It then feeds the editor media by
 * answering its picker, camera or permission requests through the activity shadow, publishes, and
 * checks what the server stored. The helpers go in order: openEditor, then pickImages or a media
 * result, then publish, which returns the account's newest post. Last comes item, which fetches
 * one stored upload of that post after checking its type code.
 */
package com.tallavia.calligraphy.community;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorio.base.util.SdcardUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogEditActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.activity.TribeSelectActivity;
import com.tallavia.calligraphy.view.AddBlogPopWindow;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: a new post from the "+" popup: images (pick, drag, preview, delete, compress), video, audio, tribe, uploads, createBlog. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlogEditTest extends CommunityTest {

    /** A PNG of noise (so it doesn't shrink) with the given side, in the app's cache. */
    private static File image(String name, int side) throws Exception {
        // Every pixel gets full alpha and a random 24-bit color, so PNG finds little to squeeze:
        // at side 1000 that is about 3 MB of noise, which is what the size check in the first test
        // relies on.
        int[] pixels = new int[side * side];
        // Seeding with the name's hash gives each named image the same bytes on every run, while
        // different names give different bytes, so byte comparisons can tell a, b and c apart.
        Random random = new Random(name.hashCode());
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * item is the id of a popup entry such as R.id.addWorks or R.id.addVideo; clicking it on a
     * popup built over the main screen makes the main activity start the editor, and that exact
     * intent launches the editor so it keeps the extras the popup set.
     */
    private static BlogEditActivity openEditor(JsonObject me, int item) {
        signIn(me);
        MainActivity main = start(MainActivity.class, new Intent());
        new AddBlogPopWindow(main).getContentView().findViewById(item).performClick();
        return start(BlogEditActivity.class, nextStarted(main));
    }

    private static void pickImages(BlogEditActivity edit, File... images) {
        // With camera and both storage permissions granted up front, the image button goes
        // straight to the selector instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.imageBtn).performClick();
        Intent picker = nextStarted(edit);
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File image : images) paths.add(image.getPath());
        // The selector never runs: its result is faked with the files' paths under select_result,
        // and idle lets the editor build its grid from them.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        idle();
    }

    private static JsonObject publish(BlogEditActivity edit, JsonObject me, String title) throws Exception {
        ((EditText) edit.findViewById(R.id.titleEdit)).setText(title);
        edit.findViewById(R.id.publishBtn).performClick();
        // Uploading and creating run asynchronously, so this waits until the editor closes itself;
        // only then must the success toast be the latest.
        waitFor(edit::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The first entry of the account's first page is taken as the new post, so each test needs
        // an account with no earlier posts.
        JsonObject blog = content("v1/blog/user-blogs?userId=" + id(me), token(me)).get(0).getAsJsonObject();
        assertEquals(title, blog.get("title").getAsString());
        return blog;
    }

    /**
     * In these tests the type codes are 1 for an image, 2 for a video and 3 for audio; the
     * returned bytes are the upload stored under the item's content key.
     */
    private static byte[] item(JsonObject blog, int index, int type) throws Exception {
        JsonArray items = blog.getAsJsonArray("itemList");
        assertEquals(type, items.get(index).getAsJsonObject().get("type").getAsInt());
        return file(items.get(index).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void worksPostCompressesLargeImagesUploadsThenCreatesInTribe() throws Exception {
        JsonObject me = register("作者");
        // The account joins tribe 1 over the API before the editor opens, and the post is later
        // expected to carry tribeId 1 once 楷书部落 is picked.
        call("POST", "v1/tribe/join?tribeId=1", token(me), "{}");
        BlogEditActivity edit = openEditor(me, R.id.addWorks);
        File big = image("big", 1000), small = image("small", 64);
        // The big image must exceed 800 KB so it is the one re-encoded, while the 64 px one is
        // later expected back byte for byte.
        assertTrue(big.length() > 800 * 1024);
        pickImages(edit, big, small);

        edit.findViewById(R.id.tribeSelectLayout).performClick();
        Intent choose = nextStarted(edit);
        TribeSelectActivity select = start(TribeSelectActivity.class, choose);
        row(find(select.findViewById(R.id.tribeSelectListView), RecyclerView.class), "楷书部落").performClick();
        assertTrue(select.isFinishing());
        // The picker's result code and intent are handed to the editor by hand, as the activity
        // shadow does not pass results between these activities on its own.
        shadowOf(edit).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("楷书部落", ((TextView) edit.findViewById(R.id.tribeNameTv)).getText().toString());

        JsonObject blog = publish(edit, me, "临帖作业");
        assertEquals(1, blog.get("tribeId").getAsLong());
        byte[] compressed = item(blog, 0, 1);
        // The stored first item must be smaller than the source and begin with FF D8, the JPEG
        // start-of-image marker, so the PNG was re-encoded as JPEG.
        assertTrue(compressed.length < big.length() && (compressed[0] & 0xFF) == 0xFF && (compressed[1] & 0xFF) == 0xD8);
        // The small image is stored unchanged and in picked order, after the big one.
        assertArrayEquals(Files.readAllBytes(small.toPath()), item(blog, 1, 1));
    }

    /** A failed pull leaves the tribe pick no page: its end then loads the first page again, not a crash. */
    @Test
    public void tribeListEndAfterAFailedPullLoadsTheFirstPageOnce() throws Exception {
        // Twenty tribes with ids 5601 to 5620 join the server's list before the picker opens;
        // removeAddedTribes drops them after the test.
        addTribes(5601, 20);
        BlogEditActivity edit = openEditor(register("选部落的人"), R.id.addWorks);
        edit.findViewById(R.id.tribeSelectLayout).performClick();
        TribeSelectActivity select = start(TribeSelectActivity.class, nextStarted(edit));
        View tribes = select.findViewById(R.id.tribeSelectListView);
        RecyclerView list = find(tribes, RecyclerView.class);
        // Waiting for 部落5618 to appear makes sure the first page has loaded before the pull is
        // made to fail.
        row(list, "部落5618");
        failedPullThenListEnd(select.getWindow().getDecorView(), tribes, () -> null);
        // 1 + 20 is the count after a single load of the first page, so neither a doubled page nor
        // an empty list passes.
        assertEquals(1 + 20, list.getAdapter().getItemCount());
    }

    @Test
    public void gridDragReordersAndPreviewDeletes() throws Exception {
        JsonObject me = register("排图的人");
        BlogEditActivity edit = openEditor(me, R.id.addWorks);
        File a = image("a", 48), b = image("b", 48), c = image("c", 48);
        pickImages(edit, a, b, c);
        GridView grid = edit.findViewById(R.id.dragGridView);

        // long press on the first cell, drag it onto the third
        View from = grid.getChildAt(0), to = grid.getChildAt(2);
        // All three events share this down time; the move and up are stamped 600 and 700 ms later,
        // after the long press has fired.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        // Running the main looper past the long-press timeout while the finger is down lets the
        // grid's long press fire and start the drag.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
        // Moving onto the third cell and releasing there drops a at the end, leaving b, c, a, as
        // the later checks show.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        idle();

        // preview the new first image (b) and delete it
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.previewLayout).getVisibility());
        edit.findViewById(R.id.previewDeleteBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button confirms the delete; idle lets the preview close and the
        // grid refresh to two cells.
        idle();
        assertEquals(View.GONE, edit.findViewById(R.id.previewLayout).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());

        JsonObject blog = publish(edit, me, "排好的图");
        assertEquals(2, blog.getAsJsonArray("itemList").size());
        // With b gone, the server must store c then a, the order the drag left.
        assertArrayEquals(Files.readAllBytes(c.toPath()), item(blog, 0, 1));
        assertArrayEquals(Files.readAllBytes(a.toPath()), item(blog, 1, 1));
    }

    @Test
    public void worksPostNeedsImagesAndIsNotCreatedWhenAnUploadFails() throws Exception {
        JsonObject me = register("上传失败的人");
        BlogEditActivity edit = openEditor(me, R.id.addWorks);
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("没有图");
        edit.findViewById(R.id.publishBtn).performClick();
        // A post with a title but no image is refused with this toast before anything is uploaded.
        assertEquals("请添加作品图片", ShadowToast.getTextOfLatestToast());

        File gone = image("gone", 48);
        pickImages(edit, gone);
        // Deleting the file after it is in the grid makes its upload fail when publish is clicked.
        assertTrue(gone.delete());
        edit.findViewById(R.id.publishBtn).performClick();
        // The cell's hover label reports its upload state; waiting for 上传失败 means the failure has
        // been shown on the image itself.
        TextView hover = ((GridView) edit.findViewById(R.id.dragGridView)).getAdapter().getView(0, null, null).findViewById(R.id.hover);
        waitFor(() -> "上传失败".equals(hover.getText().toString()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传失败"));
        // After a failed upload the editor stays open, no post exists, and the button is enabled
        // with its normal label so the user can try again.
        assertFalse(edit.isFinishing());
        assertEquals(0, content("v1/blog/user-blogs?userId=" + id(me), token(me)).size());
        TextView publish = edit.findViewById(R.id.publishBtn);
        assertTrue(publish.isEnabled());
        assertEquals("发布", publish.getText().toString());
    }

    @Test
    public void captureNeedsCameraAndStorageAndAFailedCompressionLeavesPublishUsable() throws Exception {
        JsonObject me = register("拍视频的人");
        BlogEditActivity edit = openEditor(me, R.id.addVideo);
        // Entry 1 of the video source dialog is capture; entry 0 picks an existing video, as the
        // last test shows.
        edit.findViewById(R.id.videBtn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        // Capture first asks for permissions with request code 110, and the requested names are
        // kept to answer with in the same order.
        assertEquals(110, shadowOf(edit).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(edit).getLastRequestedPermission().requestedPermissions;
        while (nextStarted(edit) != null) continue; // the permission prompt
        // An empty result array is the answer Android gives when the prompt is dismissed; the
        // editor must neither crash nor start capture.
        edit.onRequestPermissionsResult(110, asked, new int[0]); // the prompt was dismissed
        // PERMISSION_GRANTED is 0, so the zeroed array grants everything; only the camera's slot
        // is set to denied.
        int[] cameraDenied = new int[asked.length];
        cameraDenied[Arrays.asList(asked).indexOf(Manifest.permission.CAMERA)] = PackageManager.PERMISSION_DENIED;
        edit.onRequestPermissionsResult(110, asked, cameraDenied);
        // A camera denial starts nothing and shows the camera toast instead.
        assertNull(nextStarted(edit));
        assertEquals("请打相机权限", ShadowToast.getTextOfLatestToast());

        // The permissions are now really granted and every slot answers granted, so the editor
        // launches the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        edit.onRequestPermissionsResult(110, asked, new int[asked.length]);
        Intent capture = nextStarted(edit);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // the camera writes where it was asked to, a recording the compressor can't read, and returns no data
        String recorded = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        byte[] noise = new byte[300 * 1024];
        new Random(7).nextBytes(noise);
        Files.write(new File(recorded).toPath(), noise);
        // The metadata makes the editor take the file as a one-second 320x240 video with no
        // rotation, so it gets as far as compressing.
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION};
        String[] values = {"1000", "320", "240", "0"};
        for (int i = 0; i < keys.length; i++) ShadowMediaMetadataRetriever.addMetadata(recorded, keys[i], values[i]);
        // Null data means the editor must find the recording by the output path it chose itself.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        // The video preview's container is shown once the recording is accepted.
        assertEquals(View.VISIBLE, ((View) edit.findViewById(R.id.videoHover).getParent()).getVisibility());

        ((EditText) edit.findViewById(R.id.titleEdit)).setText("拍的视频");
        TextView publish = edit.findViewById(R.id.publishBtn);
        publish.performClick();
        // The button is disabled while compression runs.
        assertFalse(publish.isEnabled());
        // Compressing random bytes fails; the button must come back enabled with its label
        // restored, the 压缩失败 toast shown, and no post created.
        waitFor(publish::isEnabled);
        assertEquals("发布", publish.getText().toString());
        assertEquals("压缩失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, content("v1/blog/user-blogs?userId=" + id(me), token(me)).size());
    }

    @Test
    public void videoPostIsCompressedWithFfmpegThenUploadedWithCoverAndAudio() throws Exception {
        JsonObject me = register("视频作者");
        BlogEditActivity edit = openEditor(me, R.id.addVideo);
        File src = new File(edit.getCacheDir(), "src.mp4");
        // This needs an ffmpeg binary on the host's PATH: it makes a one-second 320x240 MPEG-4
        // video with heavy per-frame noise and a sine AAC track, so the editor's compression has
        // something to shrink.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=320x240:rate=25,noise=alls=60:allf=t", "-f", "lavfi", "-i", "sine=duration=1",
                "-c:v", "mpeg4", "-q:v", "2", "-c:a", "aac", "-shortest", src.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        // The editor's compressed output is expected at tmp.mp4 under SdcardUtil.tmpDir, and its
        // bytes are compared to the upload later.
        String compressed = SdcardUtil.tmpDir + "/tmp.mp4";
        // the host's media decoder: what MediaMetadataRetriever reads of the two files
        for (String path : Arrays.asList(src.getPath(), compressed)) {
            int[] keys = {MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION};
            String[] values = {"1000", "320", "240", "0"};
            for (int i = 0; i < keys.length; i++) ShadowMediaMetadataRetriever.addMetadata(path, keys[i], values[i]);
            // A blank 32x24 frame at time 1 on both paths gives the editor a frame to take as the
            // cover.
            ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.videBtn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        Intent pickVideo = nextStarted(edit);
        assertEquals("video/*", pickVideo.getType());
        shadowOf(edit).receiveResult(pickVideo, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));

        File song = new File(edit.getCacheDir(), "song.mp3");
        // The audio is uploaded unchanged, so any few bytes serve.
        Files.write(song.toPath(), "ID3 song".getBytes());
        edit.findViewById(R.id.audioBtn).performClick();
        shadowOf(edit).receiveResult(nextStarted(edit), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));

        JsonObject blog = publish(edit, me, "我的临帖视频");
        byte[] video = item(blog, 0, 2);
        // The upload must be exactly the compressed file and smaller than the source.
        assertArrayEquals(Files.readAllBytes(new File(compressed).toPath()), video);
        assertTrue(video.length < src.length());
        assertArrayEquals(Files.readAllBytes(song.toPath()), item(blog, 1, 3));
        // Byte 1 of a PNG file is 'P' in its signature, so the cover was stored as PNG.
        assertEquals('P', file(blog.get("cover").getAsString())[1]);
    }
}
