/*
 * Lets the user rate an order, write a remark and attach pictures, then posts all of it to the
 * server as a multipart form. initData reads the order identifiers from the launching intent. If
 * an EvaluationId is present, the activity runs in append mode: the star bar is locked to the
 * passed score, and the upload sends EvaluationId instead of Score to a different endpoint.
 * Pictures come from the camera, after a square crop, or from a gallery folder picker, and are
 * kept in the grid adapter ahead of a trailing add-button placeholder. UploadThread and getPic run
 * off the main thread and report back through handler messages, which do all UI work on the main
 * thread.
 */
package com.solsator.cancan.client_side.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.domain.ImageFolder;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.MyImageUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 功能： 订单评价，可以上传图片的评价
 */
public class ClientSideOrder4Remark extends BaseActivity {
    /**
     * Result code passed to setResult when the server accepts the remark, just before finish().
     */
    private static final int REMARK_OK = 100;
    private ImageView iv_header_back;
    private TextView tv_header_commit;
    private RatingBar rb_myorder_star;
    private EditText et_content;
    private GridView gv_choose_pic;
    private RemarkPicAdapter adapter;

    private String orderNo;
    private String merId;
    private String shopId;
    private String memId;
    /**
     * Score string from the intent; it is parsed only in append mode, where it must hold a number
     * or Float.parseFloat throws in initData.
     */
    private String mAdditionalScore;

    /**
     * Screen width and height in pixels are captured once in setContentView, then used to size
     * grid cells and the bottom dialogs.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Reassigned each time the folder dialog opens, so the message-17 handler binds its adapter to
     * the list of the most recently opened dialog.
     */
    private ListView lv_show_dir;
    private ImageAdapter imageAdapter;
    /**
     * Kept in a field because the camera result arrives later in onActivityResult, which needs the
     * same path to start the crop.
     */
    private String imagePathFromCamera;

    /**
     * Message codes the upload thread uses to ask the main thread to show the progress dialog or
     * hide it.
     */
    private final int CONNENT_START = 4001;
    private final int CONNENT_END = 4002;
    /**
     * Chooses the upload endpoint and whether EvaluationId or Score is sent, and turns off the
     * empty-rating check in finishOrder2.
     */
    private boolean isAppendRemark = false;
    private String evaluationId = "";

    @Override
    public void setContentView() {
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.client_activity_order_remark_pic);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    @Override
    public void initView() {
        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        tv_header_commit = (TextView) findViewById(R.id.tv_header_commit);
        rb_myorder_star = (RatingBar) findViewById(R.id.rb_myorder_star);
        et_content = (EditText) findViewById(R.id.et_content);
        gv_choose_pic = (GridView) findViewById(R.id.gv_choose_pic);
    }

    @Override
    public void initListener() {
        iv_header_back.setOnClickListener(this);
        tv_header_commit.setOnClickListener(this);
        et_content.addTextChangedListener(new MyTextWatcher());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("OrderNo");
        merId = intent.getStringExtra("MerId");
        shopId = intent.getStringExtra("ShopId");
        memId = intent.getStringExtra("MemId");
        mAdditionalScore = intent.getStringExtra("Score");
        evaluationId = intent.getStringExtra("EvaluationId");

        // An empty or missing EvaluationId means a first remark; otherwise the star bar becomes
        // read-only and shows the earlier score.
        if (!TextUtils.isEmpty(evaluationId)) {
            rb_myorder_star.setIsIndicator(true);
            rb_myorder_star.setRating(Float.parseFloat(mAdditionalScore));
            isAppendRemark = true;
        } else {
            isAppendRemark = false;
        }

        // The adapter starts holding only the add-button placeholder, so the grid first shows a
        // single add cell.
        adapter = new RemarkPicAdapter(ClientSideOrder4Remark.this);
        gv_choose_pic.setAdapter(adapter);
    }

    /**
     * Created on the main thread during activity construction, so messages sent from the worker
     * threads are handled on the UI thread. It overrides dispatchMessage, so only the what code of
     * a message is acted on; Runnables posted here would not run.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            // Message 17 carries the folder list built by getPic.
            if (17 == msg.what) {
                ArrayList<ImageFolder> arrayList = (ArrayList<ImageFolder>) msg.obj;
                imageAdapter = new ImageAdapter(arrayList);

                lv_show_dir.setAdapter(imageAdapter);
            } else if (1001 == msg.what) {
                MUtils.dismissProgressDialog();
                try {
                    // The body must be JSON with Code and Message, and only Code "200" counts as
                    // success. A null or malformed body throws here and is shown as a failure. The
                    // progress dialog is already dismissed by then.
                    JSONObject json = new JSONObject((String) msg.obj);
                    String code = json.getString("Code");
                    String message = json.getString("Message");
                    if ("200".equals(code)) {
                        Toast.makeText(ClientSideOrder4Remark.this, "评价成功", Toast.LENGTH_SHORT).show();
                        setResult(REMARK_OK);
                        finish();
                    } else {
                        Toast.makeText(ClientSideOrder4Remark.this, "评价失败：" + code + ":" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ClientSideOrder4Remark.this, "评价失败", Toast.LENGTH_SHORT).show();
                }
            } else if (1002 == msg.what) {
                MUtils.dismissProgressDialog();
                Toast.makeText(ClientSideOrder4Remark.this, "访问网络失败", Toast.LENGTH_SHORT).show();
            } else if (CONNENT_START == msg.what) {
                MUtils.showLoadDialog(ClientSideOrder4Remark.this, R.string.load_text);
            } else if (CONNENT_END == msg.what) {
                MUtils.dismissProgressDialog();
            }
        }
    };

    /****************************************  完成订单，整合了评论，向服务器发送请求  **********************************************/
    private void finishOrder() {
        // Sends rating and remark as plain parameters through the inherited request helper. A
        // requestFailed whose errorNo is "200" is treated as success, the same as requestSuccess.
        float rating = rb_myorder_star.getRating();
        String remark = et_content.getText().toString().trim();

        MUtils.showLoadDialog(this, R.string.load_text);
        HttpParams params = new HttpParams();
        params.putParams("OrderNo", orderNo);
        params.putParams("MerId", merId);
        params.putParams("ShopId", shopId);
        params.putParams("MemId", memId);
        // Concatenation turns the float into text, for example a rating of 4 becomes "4.0".
        params.putParams("Score", "" + rating);
        params.putParams("ScoreRemark", remark);

        request.doQuestByPostMethod(Constants.API_NAME_ORDER_EVALUATION, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                MUtils.dismissProgressDialog();
                setResult(REMARK_OK);
                Toast.makeText(ClientSideOrder4Remark.this, "评论成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                MUtils.dismissProgressDialog();
                if ("200".equals(errorNo)) {
                    Toast.makeText(ClientSideOrder4Remark.this, "评论成功", Toast.LENGTH_SHORT).show();
                    setResult(REMARK_OK);
                    finish();
                } else {
                    Toast.makeText(ClientSideOrder4Remark.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs when the commit button is pressed. With no stars the rating is 0.0, below 0.4, so a
     * first remark is refused with a toast. In append mode the check is skipped because the bar is
     * locked to the earlier score.
     */
    private void finishOrder2() {
        float rating = rb_myorder_star.getRating();
        String remark = et_content.getText().toString().trim();
        if (rating < 0.4f && !isAppendRemark) {
            Toast.makeText(this, "请评星级", Toast.LENGTH_SHORT).show();
        } else {
            // A copy of the chosen paths without the placeholder, so later grid edits do not
            // change what this upload sends.
            ArrayList<String> imageList = adapter.getImageList();
            UploadThread uploadThread = new UploadThread(imageList, rating, remark);
            // The network work runs on its own thread because Android refuses network access on
            // the main thread.
            uploadThread.start();
        }
    }

    /**
     * Builds and sends the multipart body by hand: first the text fields, then one part per image.
     * The result goes back to the UI only through handler messages.
     */
    class UploadThread extends Thread {
        private ArrayList<String> imageList;
        private float rating;
        private String remark;

        public UploadThread(ArrayList<String> imageList, float rating, String remark) {
            this.imageList = imageList;
            this.rating = rating;
            this.remark = remark;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(CONNENT_START);
            String path;
            if (isAppendRemark) {
                path = Constants.API_NAME_FORM_APPEND_REMARK;
            } else {
                path = Constants.API_NAME_FORM_REMARK;
            }
            // A random UUID makes it very unlikely that the boundary text occurs inside a field
            // value or inside image bytes.
            final String BOUNDARY = "----" + UUID.randomUUID().toString();
            try {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

                // HashMap iteration order is arbitrary, so the order of the form fields varies;
                // each field is still its own named part.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("OrderNo", orderNo);
                map.put("MerId", merId);
                map.put("ShopId", shopId);
                map.put("MemId", memId);
                if (isAppendRemark) {
                    map.put("EvaluationId", "" + evaluationId);
                } else {
                    map.put("Score", "" + rating);
                }
                map.put("ScoreRemark", remark);

                DataOutputStream dOut = new DataOutputStream(conn.getOutputStream());
                // Each text part is a CRLF, the delimiter line, the header, a blank line and then
                // the value. For a key OrderNo with value A1 this gives
                // "\r\n--B\r\nContent-Disposition: form-data; name=\"OrderNo\";\r\n\r\nA1".
                String formdataTemplate = "\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"%s\";\r\n\r\n%s";

                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // String.getBytes() uses the platform default charset, which is UTF-8 on
                    // Android, matching the Charset header.
                    dOut.write(String.format(formdataTemplate, entry.getKey(), entry.getValue()).getBytes());
                }
                //中间空一步分割线
                String secondTemplate = "\r\n--" + BOUNDARY;
                // Opens the delimiter that comes after the last field. The first file part
                // completes it; if there are no images, the final "--" turns it into the closing
                // delimiter.
                dOut.write(secondTemplate.getBytes());


                // Both the part name and the filename are the original file's name, even when the
                // bytes sent are a recompressed JPEG copy.
                String templete = "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\nContent-Type: application/octet-stream\r\n\r\n";

                // Each image writes its header after the delimiter that is already open and then
                // opens a new one, so the parts chain as delimiter, CRLF, headers, bytes,
                // delimiter.
                for (String imageInfo : imageList) {                  // 遍历图片信息
                    String uploadFilePath = imageInfo;
                    //压缩后保存再根据压缩后的地址读取个字节流
                    File tempFile = new File(imageInfo);                // 先根据图片信息获取文件对象，文件过大则压缩为JPEG格式上传
                    // A path that does not exist writes no header. The FileInputStream below then
                    // throws, which aborts the whole upload into message 1002.
                    if (tempFile.exists()) {
                        long length = tempFile.length();
                        // An empty file is skipped without writing anything, so the open delimiter
                        // is reused by the next image.
                        if (length > 0) {
                            dOut.write(("\r\n" + String.format(templete, tempFile.getName(), tempFile.getName())).getBytes());

                            // 超过400K时压缩为新的图片，压缩率为80，再从新的地址读取文件为字节流并上传
                            float kValue = 1f * length / 1024;
                            Log.e("KKK","文件大小："+ (kValue > 1024 ? kValue/1024 : kValue) + (kValue > 1024 ? "M" : "K"));
                            if (kValue > 400) {
                                // The original file is left untouched. The new JPEG at quality 80
                                // is written under external storage and its path replaces the one
                                // that is read.
                                Bitmap srcBitmap = MyImageUtils.resizeImage(imageInfo, 1000);
                                String path2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cancan/" + "IMG_" + System.currentTimeMillis() + ".jpg";
                                MyImageUtils.bitmapCompress2File(srcBitmap, path2, Bitmap.CompressFormat.JPEG, 80);
                                uploadFilePath = path2;
                                Log.e("KKK","文件路径：改变");
                            }
                        } else {
                            continue;
                        }
                    }

                    // Copied in 1 KB chunks so a whole image is never held in memory at once.
                    InputStream input = new FileInputStream(uploadFilePath);
                    try {
                        byte[] buffer = new byte[1024];
                        int len = 0;

                        //以流的方式,读取指定文件中的字节
                        while ((len = input.read(buffer)) != -1) {
                            dOut.write(buffer, 0, len);
                        }
                    } finally {
                        input.close();
                    }

                    // Opens the next delimiter right after this image's bytes.
                    String endTemplete = "\r\n--" + BOUNDARY;
                    dOut.write(endTemplete.getBytes());
                }
                // Closes the last boundary to end the body.
                dOut.write("--\r\n".getBytes());

                dOut.flush();
                dOut.close();

                // getResponseCode completes the request. Only 200 counts as delivered; any other
                // status goes to 1002 with the code in arg1.
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    InputStream inputStream = conn.getInputStream();
                    // If reading fails, this is null, and the JSON parse in the handler then
                    // reports failure.
                    String result = getStringFromStream(inputStream);
                    inputStream.close();
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 1002;
                    msg.arg1 = responseCode;
                    handler.sendMessage(msg);
                }
                // Reached only when no exception was thrown; the catch below does not disconnect.
                conn.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(1002);
            }
        }
    }

    /**
     * Collects every byte first and decodes UTF-8 once at the end, so a multibyte character split
     * across two 1 KB reads still decodes correctly. It returns null on any exception and leaves
     * closing the stream to the caller.
     */
    protected String getStringFromStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            String str = new String(bos.toByteArray(), "UTF-8");
            bos.close();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Keeps one rule: the last entry is always the placeholder, the add-button drawable id stored
     * as text, and every earlier entry is a chosen image path.
     */
    class RemarkPicAdapter extends BaseAdapter {
        private ArrayList<String> imageArrayList = new ArrayList<>();
        private BitmapUtils bitmapUtil;

        public RemarkPicAdapter(Context myContext) {
            // Stored as a string so the list holds only Strings; getView parses it back with
            // Integer.parseInt.
            imageArrayList.add(String.valueOf(R.drawable.add_pic));        //在最后一个添加假的资源，用来显示添加图片按钮
            bitmapUtil = new BitmapUtils(myContext);
        }

        public void insertData(String imagePath) {
            // Inserting at getCount()-1 keeps the placeholder last. For example [add] becomes [a,
            // add], then [a, b, add].
            imageArrayList.add(getCount() - 1, imagePath);
        }

        // 获取选择的图片列表, 不包含加号图片
        public ArrayList<String> getImageList(){
            // Copies every entry except the last, so the placeholder is never returned; with no
            // images the result is empty.
            ArrayList<String> tempArray = new ArrayList<>();
            for (int i=0; i<imageArrayList.size()-1; i++) {
                tempArray.add(imageArrayList.get(i));
            }
            return tempArray;
        }

        public void removeImage(String imgPath) {
            // Removes by value, so if the same path was added twice, only its first occurrence
            // goes.
            imageArrayList.remove(imgPath);
        }

        @Override
        public int getCount() {
            return imageArrayList.size();
        }

        @Override
        public String getItem(int position) {
            return imageArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is ignored, so each cell is
            // rebuilt with its current listener and position.
            View view = View.inflate(ClientSideOrder4Remark.this, R.layout.item_gridview_image, null);
            ImageView iv_show = (ImageView) view.findViewById(R.id.iv_show);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_show.getLayoutParams();
            // Square cells of a quarter screen width minus 20 px; for example a 1080 px screen
            // gives 250 px.
            int one_w = screenWidth / 4 - 20;
            params.width = one_w;
            params.height = one_w;
            iv_show.setLayoutParams(params);

            String item = getItem(position);
            if (position == getCount() - 1) {    //显示最后一个添加图片按钮
                // The placeholder sits at position 9 only when nine images are chosen; it is then
                // hidden, which caps the grid at nine pictures.
                if (position < 9) {
                    iv_show.setImageResource(Integer.parseInt(item));
                    iv_show.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showChooseDialog();
                        }
                    });
                } else {
                    iv_show.setVisibility(View.GONE);
                }
            } else {
                // Real images load through BitmapUtils, and a tap opens the full-screen viewer at
                // this index.
                bitmapUtil.display(iv_show, item);
                iv_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shopFullImageDialog(position);
                    }
                });
            }
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.tv_header_commit:
                finishOrder2();
                break;
        }
    }

    /****************************************  显示图片对话框  **********************************************/
    protected void shopFullImageDialog(int position) {
        // The viewer gets a fresh copy of the paths. Deleting there changes that copy, and the
        // grid is kept in step through removeImage.
        ArrayList<String> imageList = adapter.getImageList();
        Dialog dialog = new Dialog(this, R.style.dialogfull);
        View dialogView = View.inflate(this, R.layout.item_dialog_image_with_head, null);
        initTopWindowDialogListener(dialog, dialogView, imageList, position);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // Sets the window to MATCH_PARENT in both directions so the viewer fills the screen.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Wires the viewer's back button, back key, page dots and delete button. The delete action
     * keeps three things in step: the dots, the pager list and the grid adapter.
     */
    private void initTopWindowDialogListener(final Dialog dialog, View dialogView, ArrayList<String> images, int position) {
        ImageView iv_header_back = (ImageView) dialogView.findViewById(R.id.iv_header_back);
        iv_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv_header_delete = (TextView) dialogView.findViewById(R.id.tv_header_delete);
        final ViewPager vp_show_image = (ViewPager) dialogView.findViewById(R.id.vp_show_image);
        final LinearLayout ll_dot_indicator = (LinearLayout) dialogView.findViewById(R.id.ll_dot_indicator);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    // Returning true consumes the back key so the activity behind does not also
                    // receive it.
                    return true;
                }
                return false;
            }
        });

        // Dots are built only for two or more images, one per image, with the first one shown as
        // the current page.
        if (images.size() > 1) {
            ll_dot_indicator.removeAllViews();
            for (int i=0; i<images.size(); i++) {
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    params.leftMargin = 15;
                    iv.setImageResource(R.drawable.circle_guide_red);
                } else {
                    iv.setImageResource(R.drawable.circle_guide_gray);
                }
                ll_dot_indicator.addView(iv, params);
            }

            vp_show_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    int childCount = ll_dot_indicator.getChildCount();
                    for (int i=0; i<childCount; i++) {
                        ImageView iv = (ImageView) ll_dot_indicator.getChildAt(i);
                        if (i == position) {
                            iv.setImageResource(R.drawable.circle_guide_gray);
                        } else {
                            iv.setImageResource(R.drawable.circle_guide_red);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } else {
            ll_dot_indicator.setVisibility(View.INVISIBLE);
        }

        final TopImageAdapter topImageAdapter = new TopImageAdapter(images, dialog);
        vp_show_image.setAdapter(topImageAdapter);

        // The pager starts on page 0 by default, so it only needs moving for a later image.
        if (position > 0) {     //表示从显示GridView的地方点入ImageView后打开ViewPager，定位到那张图片，否则从第一张开始
            vp_show_image.setCurrentItem(position);
        }

        tv_header_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After removal the next image slides into the same index. For example, with three
                // images, deleting index 1 stays on index 1. Deleting index 2 leaves two images,
                // so the pager moves to index 1. Deleting the only image dismisses the dialog.
                int currentItem = vp_show_image.getCurrentItem();
                deleteIndicatorDot(ll_dot_indicator, currentItem);
                String currentImageUrl = topImageAdapter.deleteImageUrl(currentItem);
                // An out-of-range index yields an empty string, and then nothing is changed.
                if (!TextUtils.isEmpty(currentImageUrl)) {
                    if (currentItem < topImageAdapter.getCount()) {
                        topImageAdapter.notifyDataSetChanged();
                        vp_show_image.setCurrentItem(currentItem);
                    } else {
                        if ((currentItem - 1) < 0) {
                            dialog.dismiss();                       //当删除掉最后一个，返回
                            topImageAdapter.notifyDataSetChanged();
                        } else {
                            topImageAdapter.notifyDataSetChanged();
                            vp_show_image.setCurrentItem(currentItem - 1);
                        }
                    }
                    // Updates the grid by path so it matches the viewer after the deletion.
                    adapter.removeImage(currentImageUrl);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 删除点指示器
    private void deleteIndicatorDot(LinearLayout ll_dot_indicator, int currentItem) {
        // Removes the dot after the current one when there is one, otherwise the current dot. This
        // keeps the current page's highlighted dot in place while the next image shifts into that
        // index; with a single image there are no dots and nothing is removed.
        int count = ll_dot_indicator.getChildCount();
        if (currentItem < count) {
            if (currentItem + 1 < count) {
                ll_dot_indicator.removeViewAt(currentItem + 1);
            } else {
                ll_dot_indicator.removeViewAt(currentItem);
            }
        }
    }

    /**
     * Pages over the list it is given and removes entries from that same list, so getCount drops
     * as soon as deleteImageUrl succeeds.
     */
    class TopImageAdapter extends PagerAdapter {
        private ArrayList<String> selectedImages;
        private BitmapUtils bitmapUtils;
        private Dialog dialog;

        public TopImageAdapter(ArrayList<String> selectedImages, Dialog dialog) {
            this.selectedImages = selectedImages;
            bitmapUtils = new BitmapUtils(ClientSideOrder4Remark.this);
            this.dialog = dialog;
        }

        public String getImageUrl(int index) {
            // Returns an empty string for an index outside the list instead of throwing.
            if (index < selectedImages.size() && index >= 0) {
                return selectedImages.get(index);
            }
            return "";
        }

        public String deleteImageUrl(int index) {
            if (index < selectedImages.size() && index >= 0) {
                return selectedImages.remove(index);
            }
            return "";
        }

        @Override
        public int getCount() {
            return selectedImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv = new ImageView(ClientSideOrder4Remark.this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(params);

            final String imageInfo = selectedImages.get(position);
            bitmapUtils.display(iv, imageInfo);
            container.addView(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return iv;
        }

        // 防止图片不能及时刷新，强制更新
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged; without it, pages would keep showing images from before the
            // indexes shifted.
            return POSITION_NONE;
        }
    }

    /****************************************  显示选择图片的Dialog，这个Dialog显示在最下方  **********************************************/
    protected void showChooseDialog() {
        // Opens a bottom-anchored sheet with camera, album and cancel choices.
        Dialog dialog = new Dialog(this, R.style.MyDialog);
        View dialogView = View.inflate(this, R.layout.item_dialog_choose_pic, null);
        initDialogViewListener(dialog, dialogView);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 90% of screen width, for example 972 px on a 1080 px screen.
        layoutParams.width = (int) (0.9f * screenWidth);
        layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
        window.setWindowAnimations(R.style.dialogAnim);
        window.setAttributes(layoutParams);
        dialog.show();
    }

    private void initDialogViewListener(final Dialog dialog, View dialogView) {
        TextView tv_dismiss = (TextView) dialogView.findViewById(R.id.tv_dismiss);
        TextView tv_camera = (TextView) dialogView.findViewById(R.id.tv_camera);
        TextView tv_album = (TextView) dialogView.findViewById(R.id.tv_album);

        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Takes a timestamped JPEG path, stores it in imagePathFromCamera, and asks the camera to
        // write there; the result returns with request code 111.
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                imagePathFromCamera = externalPath + "/cancan/" + "IMG_" + System.currentTimeMillis() + ".jpg";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePathFromCamera)));
                startActivityForResult(intent, 111);
            }
        });

        // Opens the folder list; images picked there return with request code 222.
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showChooseDirDialog();
            }
        });
    }

    /****************************************  选择完图片界面返回后  **********************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 means the camera saved a photo, which is sent to a 200×200 crop. Request 333
        // is checked only for non-null data, not for resultCode. Request 222 counts only when the
        // picker answers with result code 223.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(imagePathFromCamera)) {
                startPhotoZoom(Uri.fromFile(new File(imagePathFromCamera)), 200);
            }
        } else if (requestCode == 333) {      // 调用系统图片裁剪后返回
            if (data != null) {
                getZoomImage(data);
            }
        } else if (requestCode == 222 && resultCode == 223) {
            if (data != null) {
                // The picker returns IMAGE_COUNT and then IMAGE_NO_0 to IMAGE_NO_n-1. For example
                // a count of 2 inserts IMAGE_NO_0 and then IMAGE_NO_1, in that order, before the
                // placeholder.
                int imageCount = data.getIntExtra("IMAGE_COUNT", 0);
                for (int i=0; i<imageCount; i++) {
                    String imagePath = data.getStringExtra("IMAGE_NO_" + i);
                    adapter.insertData(imagePath);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Because the crop intent set return-data, the cropped bitmap comes back under "data" in the
     * extras. It is saved as a JPEG at quality 75 to a new timestamped file, and the grid gets
     * that path only if compress reports success.
     */
    private void getZoomImage(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            final Bitmap photo = bundle.getParcelable("data");
            if (photo != null) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cancan/" + "IMG_" + System.currentTimeMillis() + ".jpg";
                try {
                    FileOutputStream out = new FileOutputStream(new File(path));
                    boolean saved;
                    try {
                        saved = photo.compress(Bitmap.CompressFormat.JPEG, 75, out);
                    } finally {
                        // Closed in finally so the file handle is released even if compress
                        // throws.
                        out.close();
                    }
                    if (saved) {
                        adapter.insertData(path);
                        adapter.notifyDataSetChanged();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Launches the system crop action on the given image with a 1:1 aspect and a size×size output;
     * the result comes back under request code 333.
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 333);
    }

    /****************************************  选择相册，列出相册列表  **********************************************/
    protected void showChooseDirDialog() {
        // Opens a bottom sheet the full width of the screen and 70% of its height, for example
        // 1344 px on a 1920 px screen.
        Dialog dialog = new Dialog(this, R.style.MyDialog);
        View dialogView = View.inflate(this, R.layout.item_dialog_listview, null);
        initDialogViewDirListener(dialog, dialogView);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (0.7f * screenHeight);
        layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
        window.setWindowAnimations(R.style.dialogAnim);
        window.setAttributes(layoutParams);
        dialog.show();
    }

    private void initDialogViewDirListener(final Dialog dialog, View dialogView) {
        // The field must be set before getPic runs, because the handler attaches the folder
        // adapter to it when message 17 arrives.
        lv_show_dir = (ListView) dialogView.findViewById(R.id.lv_show_dir);
        getPic();
        lv_show_dir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                ImageFolder imageFolder = imageAdapter.getItem(position);
                Intent intent = new Intent(ClientSideOrder4Remark.this, ClientSideShowImageActivity.class);
                intent.putExtra("folderPath", imageFolder.folderPath);
                // Tells the picker how many more images fit. With 3 images the adapter count is 4,
                // so 10 − 4 = 6 of the nine slots remain.
                intent.putExtra("remain_number", 10 - adapter.getCount());
                startActivityForResult(intent, 222);
            }
        });
    }

    /**
     * Lists image folders with a cover thumbnail, the folder name and the image count, reusing
     * rows through ViewHolder.
     */
    class ImageAdapter extends BaseAdapter {
        ArrayList<ImageFolder> arrayList;
        private BitmapUtils bitmapUtils;

        public ImageAdapter(ArrayList<ImageFolder> arrayList) {
            this.arrayList = arrayList;
            bitmapUtils = new BitmapUtils(ClientSideOrder4Remark.this);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public ImageFolder getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated only when no recycled view is offered; otherwise the cached holder
            // skips the findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(ClientSideOrder4Remark.this, R.layout.item_folder2, null);
                holder = new ViewHolder();
                holder.iv_first_image = (ImageView) convertView.findViewById(R.id.iv_first_image);
                holder.tv_folder_name = (TextView) convertView.findViewById(R.id.tv_folder_name);
                holder.tv_image_count = (TextView) convertView.findViewById(R.id.tv_image_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageFolder imageFolder = getItem(position);
            bitmapUtils.display(holder.iv_first_image, imageFolder.firstImagePath);
            holder.tv_folder_name.setText(imageFolder.folderName);
            holder.tv_image_count.setText("（" + imageFolder.imageCount + "）");
            return convertView;
        }
    }

    class ViewHolder {
        ImageView iv_first_image;
        TextView tv_folder_name;
        TextView tv_image_count;
    }

    /**
     * Queries MediaStore for JPEG and PNG rows on a worker thread, ordered by DATE_MODIFIED, and
     * groups them by parent folder. The first image seen in each folder becomes its cover. The
     * list is delivered to the handler as message 17.
     */
    private void getPic() {
        new Thread() {
            public void run() {
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = getContentResolver();
                String[] project = new String[]{MediaStore.Images.Media.DATA};
                String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?";
                String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
                Cursor cursor = contentResolver.query(contentUri, project, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED);
                ArrayList<ImageFolder> arrayList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String ImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File currentFile = new File(ImagePath).getParentFile();
                    // A path with no parent directory cannot be grouped, so that row is skipped.
                    if (currentFile == null) {
                        continue;
                    }
                    ImageFolder folder = new ImageFolder();
                    folder.folderPath = currentFile.getAbsolutePath();
                    // Whether a folder counts as already seen depends on ImageFolder's equals,
                    // since contains compares with it.
                    if (arrayList.contains(folder)) {    //如果最大的集合里面已经存在当前的的目录则直接跳过当前目录
                        continue;
                    } else {
                        folder.firstImagePath = ImagePath;
                        // The count comes from listing the directory, not from MediaStore.
                        // Matching is by extension and case-sensitive, so for example ".JPG" files
                        // are not counted.
                        String[] imagesPath = currentFile.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
                            }
                        });
                        // File.list returns null when the path is not a readable directory; such
                        // folders are left out.
                        if (imagesPath != null) {
                            folder.folderName = currentFile.getName();
                            folder.imagesPath = imagesPath;
                            folder.imageCount = imagesPath.length;
                            arrayList.add(folder);
                        }
                    }
                }
                cursor.close();
                // Handing the list to the handler lets the ListView adapter be set on the main
                // thread.
                Message msg = Message.obtain();
                msg.what = 17;
                msg.obj = arrayList;
                handler.sendMessage(msg);
            }
        }.start();
    }
}
