/*
 * Robolectric tests of rating an order with stars, text and photos, following each flow from an
 * order list or the detail page, through the photo pickers, to the evaluation stored on
 * TestServer. setUp logs the diner in on a reset server and puts three JPEG photos into a Camera
 * folder of the device's media store, which the folder pickers then list. picked builds the
 * IMAGE_COUNT and IMAGE_NO_i extras that a picker returns, and cell and latestDialog reach views
 * inside the grids and dialogs. pickFromAFolder walks from the remark screen's add cell to the
 * image grid. Robolectric does not deliver picker results, so each test feeds them back with
 * receiveResult, using the code 223 the image grid returns.
 */
package com.solsator.cancan.client_side;

import static com.solsator.cancan.TestApp.awaitToast;
import static com.solsator.cancan.TestApp.open;
import static com.solsator.cancan.TestApp.order;
import static com.solsator.cancan.TestApp.orderOnServer;
import static com.solsator.cancan.TestApp.stateOf;
import static com.solsator.cancan.TestApp.text;
import static com.solsator.cancan.client_side.OrdersTest.row;
import static com.solsator.cancan.client_side.OrdersTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.solsator.cancan.AppTestRunner;
import com.solsator.cancan.R;
import com.solsator.cancan.TestApp;
import com.solsator.cancan.TestServer;
import com.solsator.cancan.client_side.activity.ClientSideChooseImageActivity;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Eat;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Finish;
import com.solsator.cancan.client_side.activity.ClientSideOrder4Remark;
import com.solsator.cancan.client_side.activity.ClientSideOrder4RemarkList;
import com.solsator.cancan.client_side.activity.ClientSideOrderDetailWebActivity;
import com.solsator.cancan.client_side.activity.ClientSideShowImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Finish and rate, review and appended review with photos, the gallery pickers; the rating
 * minimum and the photo limit.
 */
@RunWith(AppTestRunner.class)
public class OrderPhotosTest {
    /**
     * Paths of the three seed photos in the order they were inserted; tests choose subsets by
     * index.
     */
    private List<String> shots;

    @Before
    public void setUp() throws Exception {
        TestApp.setUp();
        TestServer.reset();
        TestApp.login(TestApp.DINER);
        shots = photos("Camera", 3);
        // on a device with its storage mounted, MyApp's image cache (cancan/Cache) makes this folder
        new File(Environment.getExternalStorageDirectory(), "cancan").mkdirs();
    }

    /** n photos taken into a folder of the device: files on its storage, rows in its media store. */
    static List<String> photos(String folder, int n) throws Exception {
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + i + ".jpg");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + folder);
            // Inserting the row into the media store is what lets the folder pickers list the
            // image. The row's DATA column then gives the file path to write.
            Uri uri = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            try (Cursor c = media.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                paths.add(c.getString(0));
            }
            // The media row has no file behind it, so its folder is made and a 64x64 JPEG is
            // written at that path.
            new File(paths.get(i)).getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(paths.get(i))) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return paths;
    }

    static Intent picked(List<String> paths) {
        // Mirrors a picker's result: IMAGE_COUNT, then one IMAGE_NO_i per path, numbered from 0.
        Intent data = new Intent().putExtra("IMAGE_COUNT", paths.size());
        for (int i = 0; i < paths.size(); i++) {
            data.putExtra("IMAGE_NO_" + i, paths.get(i));
        }
        return data;
    }

    static View cell(GridView grid, int i) {
        // getView builds a fresh cell from the adapter rather than taking one laid out on screen,
        // so a click reaches the listener the adapter set on it.
        return grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_show);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        TestApp.idle();
    }

    /** The remark screen's "add" cell, "从相册中选择", then the first folder of its folder dialog. */
    static IntentForResult pickFromAFolder(ClientSideOrder4Remark remark) {
        GridView grid = remark.findViewById(R.id.gv_choose_pic);
        // The add cell is the adapter's last item, after any photos already chosen.
        cell(grid, grid.getAdapter().getCount() - 1).performClick();
        click(latestDialog(), R.id.tv_album);
        ListView folders = latestDialog().findViewById(R.id.lv_show_dir);
        // The folder list is filled later; waiting for its adapter keeps the test from reading an
        // empty list.
        TestApp.idleUntil(() -> folders.getAdapter() != null);
        View camera = folders.getAdapter().getView(0, null, folders);
        assertEquals("Camera（3）", text(camera, R.id.tv_folder_name) + text(camera, R.id.tv_image_count));
        folders.performItemClick(camera, 0, 0);
        return shadowOf(remark).getNextStartedActivityForResult();
    }

    static JsonObject evaluation(String no) {
        return orderOnServer(no).getAsJsonArray("EvaluationList").get(0).getAsJsonObject();
    }

    @Test
    public void confirmTheMealAndRateItWithACameraPhoto() {
        String no = order(21);
        ClientSideOrder4Eat eat = open(ClientSideOrder4Eat.class, new Intent());
        // Confirming the meal opens the rating dialog. Confirming that dialog without stars is
        // refused with a toast, and the dialog stays open.
        row(eat, 0).findViewById(R.id.tv_eat_confirm).performClick();
        Dialog rate = latestDialog();
        click(rate, R.id.tv_dialog_confirm);
        assertEquals("请评星级", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        ((RatingBar) rate.findViewById(R.id.rb_dialog_star)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_dialog_content)).setText("红烧肉很入味");
        GridView grid = rate.findViewById(R.id.gv_select_image);
        // While no photo is chosen, cell 0 is the add cell.
        cell(grid, 0).performClick();
        click(latestDialog(), R.id.tv_camera);
        IntentForResult camera = shadowOf(eat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A RESULT_OK without a data intent still leads to a crop of the file the camera was told
        // to write, requested 200 pixels wide.
        shadowOf(eat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(eat).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(shot, crop.intent.getData());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        // The cropped bitmap comes back in the "data" extra, so the grid holds one photo and the
        // add cell.
        shadowOf(eat).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(2, grid.getAdapter().getCount());

        click(rate, R.id.tv_dialog_confirm);
        awaitToast("评价成功");
        JsonObject review = evaluation(no);
        // The rating moves the order to state 4, stores 4 stars as "4.0" and keeps the one photo
        // as an image URL.
        assertEquals("4", stateOf(no));
        assertEquals("4.0", review.get("Score").getAsString());
        assertEquals("红烧肉很入味", review.get("ScoreRemark").getAsString());
        assertEquals(1, review.getAsJsonArray("ImgUrls").size());
        TestApp.idle();
        // The confirmed order leaves the to-eat list, which then shows its no-data view.
        assertEquals(0, rows(eat));
        assertEquals(View.VISIBLE, eat.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void completeFromTheDetailPageWithGalleryPhotos() throws Exception {
        String no = order(3);
        ClientSideOrderDetailWebActivity detail = OrdersTest.detailOf(no);
        // The detail page's JavaScript call opens the same rating dialog.
        TestApp.js(detail, "ComplateOrder");
        Dialog rate = latestDialog();
        ((RatingBar) rate.findViewById(R.id.rb_dialog_star)).setRating(5);
        GridView grid = rate.findViewById(R.id.gv_select_image);
        cell(grid, 0).performClick();
        click(latestDialog(), R.id.tv_album);
        IntentForResult album = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ClientSideChooseImageActivity.class.getName(), album.intent.getComponent().getClassName());
        // Current_Count is the grid's item count, 1 while only the add cell is there.
        assertEquals(1, album.intent.getIntExtra("Current_Count", 0));
        shadowOf(detail).receiveResult(album.intent, 223, picked(shots.subList(0, 2)));
        assertEquals(3, grid.getAdapter().getCount());

        cell(grid, 0).performClick();
        // The preview holds the two chosen photos. Deleting from it removes the first, which
        // leaves the second photo and then the add cell, whose item is the add_pic drawable id as
        // a string.
        Dialog preview = latestDialog();
        assertEquals(2, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.vp_show_image)).getAdapter().getCount());
        click(preview, R.id.tv_header_delete);
        assertEquals(Arrays.asList(shots.get(1), String.valueOf(R.drawable.add_pic)), Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1)));

        click(rate, R.id.tv_dialog_confirm);
        awaitToast("评价成功");
        // After a rating, the detail page finishes with code 2111.
        assertEquals(2111, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        assertEquals("4", stateOf(no));
        assertEquals(1, evaluation(no).getAsJsonArray("ImgUrls").size());
    }

    @Test
    public void reviewAFinishedMealWithPhotosFromAFolder() {
        // The order is in state 16, and the refused commit below leaves it there until a review is
        // saved.
        String no = order(16);
        ClientSideOrder4RemarkList list = open(ClientSideOrder4RemarkList.class, new Intent());
        row(list, 0).findViewById(R.id.tv_remark_confirm).performClick();
        IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        // The remark screen gets the order number, with merchant, shop and member ids all 1 for
        // the seed order.
        assertEquals(no + "/1/1/1", opened.intent.getStringExtra("OrderNo") + "/"
                + opened.intent.getStringExtra("MerId") + "/" + opened.intent.getStringExtra("ShopId") + "/"
                + opened.intent.getStringExtra("MemId"));
        ClientSideOrder4Remark remark = open(ClientSideOrder4Remark.class, opened.intent);
        remark.findViewById(R.id.tv_header_commit).performClick();
        assertEquals("请评星级", ShadowToast.getTextOfLatestToast());
        assertEquals("16", stateOf(no));

        ((RatingBar) remark.findViewById(R.id.rb_myorder_star)).setRating(5);
        ((EditText) remark.findViewById(R.id.et_content)).setText("腌笃鲜一绝");
        GridView grid = remark.findViewById(R.id.gv_choose_pic);
        IntentForResult pick = pickFromAFolder(remark);
        assertEquals(ClientSideShowImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        // With no photo chosen yet, the image grid opens on the Camera folder's path with all nine
        // places free.
        assertEquals(new File(shots.get(0)).getParent(), pick.intent.getStringExtra("folderPath"));
        assertEquals(9, pick.intent.getIntExtra("remain_number", 0));
        shadowOf(remark).receiveResult(pick.intent, 223, picked(shots.subList(0, 2)));
        assertEquals(3, grid.getAdapter().getCount());

        remark.findViewById(R.id.tv_header_commit).performClick();
        awaitToast("评价成功");
        // The remark screen finishes with 100. Handing that code to the list makes it reload
        // without the reviewed order.
        assertEquals(100, shadowOf(remark).getResultCode());
        assertTrue(remark.isFinishing());
        JsonObject review = evaluation(no);
        assertEquals("5.0/腌笃鲜一绝/2", review.get("Score").getAsString() + "/" + review.get("ScoreRemark").getAsString()
                + "/" + review.getAsJsonArray("ImgUrls").size());
        assertEquals("4", stateOf(no));
        shadowOf(list).receiveResult(opened.intent, 100, null);
        TestApp.idle();
        assertEquals(0, rows(list));
    }

    @Test
    public void appendToAReviewThatHadOnlyStars() {
        String no = order(21);
        // Saving a stars-only evaluation directly on the server leaves the order marked 待评价, still
        // open to written text.
        TestServer.post("/v0321/Shop/Evaluation", "{\"OrderNo\":\"" + no + "\",\"Score\":\"3.0\",\"ScoreRemark\":\"\"}");
        ClientSideOrder4Finish finished = open(ClientSideOrder4Finish.class, new Intent());
        View row = row(finished, 0);
        assertEquals("待评价", text(row, R.id.tv_inner_state));
        row.findViewById(R.id.tv_remark).performClick();
        IntentForResult opened = shadowOf(finished).getNextStartedActivityForResult();
        // The finished list passes the existing evaluation's Id, so the remark screen adds to it.
        // Its stars show the old 3 and cannot be changed.
        assertEquals(evaluation(no).get("Id").getAsString(), opened.intent.getStringExtra("EvaluationId"));
        ClientSideOrder4Remark remark = open(ClientSideOrder4Remark.class, opened.intent);
        RatingBar stars = remark.findViewById(R.id.rb_myorder_star);
        assertTrue(stars.isIndicator());
        assertEquals(3f, stars.getRating(), 0f);
        ((EditText) remark.findViewById(R.id.et_content)).setText("再来一次，依旧好吃");
        remark.findViewById(R.id.tv_header_commit).performClick();
        awaitToast("评价成功");
        assertEquals("3.0/再来一次，依旧好吃", evaluation(no).get("Score").getAsString() + "/"
                + evaluation(no).get("ScoreRemark").getAsString());
        shadowOf(finished).receiveResult(opened.intent, 100, null);
        TestApp.idle();
        // Once the text is added, the row shows the completed state.
        assertEquals("已完成", text(row(finished, 0), R.id.tv_inner_state));
    }

    @Test
    public void pickPhotosFromTheDeviceGallery() {
        // Current_Count 8 leaves room for two more of the nine photos, so the folder picker passes
        // remain_number 2.
        ClientSideChooseImageActivity choose = open(ClientSideChooseImageActivity.class, new Intent().putExtra("Current_Count", 8));
        ListView folders = choose.findViewById(R.id.lv_show_dir);
        TestApp.idleUntil(() -> folders.getAdapter() != null);
        View camera = folders.getAdapter().getView(0, null, folders);
        assertEquals("Camera（3）", text(camera, R.id.tv_folder_name) + text(camera, R.id.tv_image_count));
        folders.performItemClick(camera, 0, 0);
        IntentForResult pick = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(2, pick.intent.getIntExtra("remain_number", 0));
        ClientSideShowImageActivity show = open(ClientSideShowImageActivity.class, pick.intent);
        // Preview and OK are each refused with a toast while nothing is selected.
        show.findViewById(R.id.tv_select_review).performClick();
        assertEquals("没有选中图片", ShadowToast.getTextOfLatestToast());
        show.findViewById(R.id.tv_select_ok).performClick();
        assertEquals("还未选择图片", ShadowToast.getTextOfLatestToast());
        GridView grid = show.findViewById(R.id.gv_show_image);
        // Three clicks try to select three photos. The third is refused at the limit, and the
        // counter stays at 2.
        for (int i = 0; i < 3; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        assertEquals("最多只能选2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(show, R.id.tv_select_number));
        show.findViewById(R.id.tv_select_review).performClick();
        assertTrue(latestDialog().isShowing());
        show.findViewById(R.id.tv_select_ok).performClick();
        Intent result = shadowOf(show).getResultIntent();
        assertEquals(223, shadowOf(show).getResultCode());
        assertEquals(2, result.getIntExtra("IMAGE_COUNT", 0));
        assertTrue(new HashSet<>(shots).containsAll(Arrays.asList(result.getStringExtra("IMAGE_NO_0"), result.getStringExtra("IMAGE_NO_1"))));
        // The folder picker returns the image grid's code and intent unchanged as its own and then
        // finishes, so its caller gets the chosen paths directly.
        shadowOf(choose).receiveResult(pick.intent, 223, result);
        assertEquals(223, shadowOf(choose).getResultCode());
        assertEquals(result, shadowOf(choose).getResultIntent());
        assertTrue(choose.isFinishing());
    }

    /** The camera closed without a photo: no crop is started and no photo is added. */
    @Test
    public void aCancelledCameraStartsNoCrop() {
        ClientSideOrder4Remark remark = open(ClientSideOrder4Remark.class, new Intent().putExtra("OrderNo", order(16)));
        GridView grid = remark.findViewById(R.id.gv_choose_pic);
        cell(grid, 0).performClick();
        click(latestDialog(), R.id.tv_camera);
        IntentForResult camera = shadowOf(remark).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled camera starts no crop, and the grid keeps only the add cell.
        shadowOf(remark).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(remark).getNextStartedActivityForResult());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void noMoreThanNinePhotos() {
        ClientSideOrder4Remark remark = open(ClientSideOrder4Remark.class, new Intent().putExtra("OrderNo", order(16)));
        GridView grid = remark.findViewById(R.id.gv_choose_pic);
        List<String> eight = new ArrayList<>();
        // Eight paths made by repeating the three seed photos; the grid adds the repeats as
        // separate cells.
        for (int i = 0; i < 8; i++) {
            eight.add(shots.get(i % 3));
        }
        shadowOf(remark).receiveResult(pickFromAFolder(remark).intent, 223, picked(eight));
        // With eight photos, cell 8 is still the visible add cell, and the next pick allows one
        // more.
        assertEquals(View.VISIBLE, cell(grid, 8).getVisibility());
        IntentForResult pick = pickFromAFolder(remark);
        assertEquals(1, pick.intent.getIntExtra("remain_number", 0));
        shadowOf(remark).receiveResult(pick.intent, 223, picked(shots.subList(0, 1)));
        // Nine photos and the add cell make ten items, but the add cell at index 9 is hidden once
        // the limit is reached.
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(View.GONE, cell(grid, 9).getVisibility());
    }
}
