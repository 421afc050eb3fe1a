/*
 * Shows one order's detail page in a WebView and lets buttons on that page call native code
 * through a JavaScript bridge: cancel or refund, pay, finish with a rating, call the merchant,
 * open the refund detail or open the comment screen. While the page loads, a POST request fetches
 * the same order into memOrderInfo, which later actions read and which decides whether the share
 * button appears. Finishing an order opens a rating dialog with a picture grid (RemarkPicAdapter),
 * filled from the camera plus a crop step or from a picker activity through onActivityResult. A
 * full-screen pager (TopImageAdapter) previews and deletes pictures. UploadThread sends the
 * rating, the remark and the pictures as a multipart form and reports back through handler on the
 * main thread. Most success paths set result 2111 and finish the activity.
 */
package com.solsator.cancan.client_side.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.domain.ClientSideSelectByMemInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.MyImageUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
 * 会员版本，订单详情使用web页面
 */
public class ClientSideOrderDetailWebActivity extends BaseActivity
{
    /**
     * Name under which the bridge object is exposed to page scripts, so the page calls
     * AndroidObj.jsCallAndroidWithAction(action).
     */
    private static final String FOR_JAVASCRIPT = "AndroidObj";
    private ImageView iv_header_back;
    private WebView wv_order_detail;
    /**
     * Taken from the "OrdNo" extra in initData and used in the page URL, in the detail request and
     * in every bridge action.
     */
    private String orderNo;
    
    private ImageView iv_header_phone;
    /**
     * Stays null until the detail request succeeds and is set back to null when it fails. Code
     * that needs merchant IDs or the phone number checks it and shows the "数据不完整" toast when it is
     * null.
     */
    private ClientSideSelectByMemInfo memOrderInfo;
    private ProgressBar pb_progress;
    
    /**
     * Display size in pixels, captured once in setContentView and used to size the dialogs and the
     * grid cells.
     */
    private int screenWidth;
    private int screenHeight;
    
    private TextView tv_header_share;
    private RemarkPicAdapter remarkPicAdapter;
    
    /**
     * Set just before the camera is launched and read back in onActivityResult for request 111, so
     * the crop step can find the photo file.
     */
    private String imagePathFromCamera;
    
    /**
     * Handler message codes that only show or hide the loading dialog. They are kept apart from
     * the result codes 1001 and 1002.
     */
    private final int CONNECT_START = 4001;
    private final int CONNECT_END = 4002;
    
    @Override
    public void setContentView()
    {
        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.client_activity_order_detail_web);
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills outMetrics with the default display's size so the two fields below can be taken
        // from it.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }
    
    @Override
    public void initView()
    {
        iv_header_back = (ImageView)findViewById(R.id.iv_header_back);
        
        TextView tv_header_title = (TextView)findViewById(R.id.tv_header_title);
        tv_header_title.setText("订单详情");
        
        iv_header_phone = (ImageView)findViewById(R.id.iv_header_phone);
        iv_header_phone.setVisibility(View.GONE);
        
        tv_header_share = (TextView)findViewById(R.id.tv_header_share);
        
        pb_progress = (ProgressBar)findViewById(R.id.pb_progress);
        wv_order_detail = (WebView)findViewById(R.id.wv_order_detail);
        
        // JavaScript must be on for the bridge and for the changePageModel call after each page
        // load. Both cache settings stop a stale page from showing an old order state.
        WebSettings webSettings = wv_order_detail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        // Only methods marked @JavascriptInterface can be called from page scripts. Those calls
        // arrive on a WebView background thread, not on the main thread.
        Object mObj = new Object()
        {
            @JavascriptInterface
            public void jsCallAndroidWithAction(String actionStr)
            {
                // Most actions are compared without regard to case, but "gotoComment" uses equals
                // and must match exactly. RefundOrder and CancelOrderByUser lead to the same
                // method, which picks its prompt from the order state.
                if ("RefundOrder".equalsIgnoreCase(actionStr))
                {// memberRetreatOrder into this method
                    // to refund one order
                    memberRetreatOrder(orderNo);// refund
                }
                else if ("CancelOrderByUser".equalsIgnoreCase(actionStr))
                {// memberRetreatOrder into this method
                    // to refund one order
                    memberRetreatOrder(orderNo);// refund
                }
                else if ("payOrder".equalsIgnoreCase(actionStr))
                {// go to pay page
                    goToPay(orderNo);
                }
                else if ("ComplateOrder".equalsIgnoreCase(actionStr))
                {// order complate
                    ComplateOrder(orderNo);
                }
                else if ("CallShopOwner".equalsIgnoreCase(actionStr))
                {// into this method to call shop onwer
                    CallShopOwner();
                }
                else if ("ShowRetreatDetail".equalsIgnoreCase(actionStr))
                {// jump to refund detail page
                    Intent intent = new Intent(ClientSideOrderDetailWebActivity.this,
                        ClientSideOrderDetailRetreat.class);
                    
                    // The refund detail URL is a constant with the order number appended.
                    // ClientSideOrderDetailRetreat receives it in the "pageUrl" extra.
                    String pageUrl = Constants.API_WECHAT_ORDER_RETREAT + orderNo;
                    intent.putExtra("pageUrl", pageUrl);
                    startActivity(intent);
                }
                else if ("gotoComment".equals(actionStr))
                {
                    // memOrderInfo is null while the detail request is still running or after it
                    // has failed. In that case only a toast is shown.
                    if(memOrderInfo != null)
                    {
                        Intent intent = new Intent(ClientSideOrderDetailWebActivity.this,ClientSideOrder4Remark.class);
                        intent.putExtra("OrderNo", memOrderInfo.getOrdNo());
                        intent.putExtra("MerId", memOrderInfo.getMerId());
                        intent.putExtra("ShopId", memOrderInfo.getShoId());
                        intent.putExtra("MemId", memOrderInfo.getMemId());
                        // Request code 0 has no branch in onActivityResult below, so nothing
                        // happens here when the comment screen returns.
                        startActivityForResult(intent,  0);
                    }
                    else
                    {
                        Toast.makeText(ClientSideOrderDetailWebActivity.this,"数据不完整！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        
        // The object is registered before initData calls loadUrl, so the first page load can
        // already see AndroidObj.
        wv_order_detail.addJavascriptInterface(mObj, FOR_JAVASCRIPT);
    }
    
    @Override
    public void initListener()
    {
        // Only the back icon goes through the activity's onClick. The share and phone views get
        // their own listeners.
        iv_header_back.setOnClickListener(this);
    }
    
    @Override
    public void initData(Bundle savedInstanceState)
    {
        orderNo = getIntent().getStringExtra("OrdNo");
        // Math.random() makes every load URL different, which adds to the disabled cache in
        // keeping the page fresh. The platform value is passed on unchanged.
        String loadUrlString = Constants.API_WECHAT_ORDER_DETAIL + orderNo + "&platform=2&random=" + Math.random();
        Log.e("KKK",loadUrlString);
        wv_order_detail.loadUrl(loadUrlString);
        
        wv_order_detail.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Links on the detail page's host are loaded in this WebView. Anything else, such
                // as tel: links or other hosts, goes to the system through ACTION_VIEW. Returning
                // true in both cases means the WebView never loads a URL on its own.
                if (isOrderPageUrl(url))
                {
                    view.loadUrl(url);
                }
                else
                {
                    try
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // If no app can handle the link, the exception is only logged and the user
                        // stays on the page.
                        e.printStackTrace();
                    }
                }
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Runs after every finished page, including in-host navigations. It hides the
                // progress bar and calls the page's changePageModel function with '2'.
                super.onPageFinished(view, url);
                pb_progress.setVisibility(View.GONE);
                view.loadUrl("javascript:changePageModel('2')");
            }
            
        });
        
        // The detail request runs alongside the page load. The page does not depend on it, but the
        // native actions do.
        getOrderDetailFromServer();
    }
    
    private boolean isOrderPageUrl(String url)
    {
        if (url == null)
        {
            return false;
        }
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        String host = target.getHost();
        // If the constant has no host, baseHost is null and equalsIgnoreCase(null) returns false,
        // so every link would go to the system.
        String baseHost = Uri.parse(Constants.API_WECHAT_ORDER_DETAIL).getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
            && host != null && host.equalsIgnoreCase(baseHost);
    }
    
    private void getOrderDetailFromServer()
    {
        HttpParams params = new HttpParams();
        // The server expects the key "OrdNo". The payment and evaluation calls use "OrderNo"
        // instead.
        params.putParams("OrdNo", orderNo);
        
        request.doQuestByPostMethod(Constants.API_NAME_ORDER_DETAIL,
        params,
        new HttpCallBackListener()
        {
            
            @Override
            public void requestSuccess(String data)
            {
                Gson gson = new Gson();
                // Gson maps the response JSON straight onto ClientSideSelectByMemInfo. Fields
                // missing from the JSON stay null.
                memOrderInfo = gson.fromJson(data, ClientSideSelectByMemInfo.class);
                // The state arrives as a string and must hold a decimal integer here, because
                // Integer.parseInt throws on anything else, including null.
                int orderState = Integer.parseInt(memOrderInfo.getState());
                shopShareText(orderState);
            }
            
            @Override
            public void requestFailed(String errorNo, String errorMsg)
            {
                memOrderInfo = null;
                Log.e("EEE", "errorNo:" + errorNo + ",errorMsg:" + errorMsg);
            }
        });
    }
    
    /**
     * Only states 3 and 21 show the share text and attach its click listener. Any other state, for
     * example 5, makes it INVISIBLE, which keeps its space in the header, unlike GONE.
     */
    protected void shopShareText(int orderState)
    {
        switch (orderState)
        {
            case 3:
            case 21:
                tv_header_share.setVisibility(View.VISIBLE);
                tv_header_share.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        shareOrder2Weixin();
                    }
                });
                break;
            default:
                tv_header_share.setVisibility(View.INVISIBLE);
                break;
        }
    }
    
    /**
     * Shares to a WeChat friend by delegating to shareOrder.
     */
    protected void shareOrder2Weixin()
    {
        // 分享给微信好友
        shareOrder();
    }
    
    protected void shareOrder()
    {
        // The SDK must be initialised before getPlatform returns a usable platform.
        ShareSDK.initSDK(this);
        
        Toast.makeText(this, "跳转中...", Toast.LENGTH_SHORT).show();
        
        Platform weixin = ShareSDK.getPlatform(this, "Wechat");
        // Of the two setShareType calls below, the second replaces the first. The share therefore
        // goes out as a web page with a title, text, link and image.
        Platform.ShareParams sp = new Platform.ShareParams();
        // 分享文本类型
        sp.setShareType(Platform.SHARE_TEXT);
        // 分享网页类型
        sp.setShareType(Platform.SHARE_WEBPAGE);
        String title = "饭局邀请，恭候光临";
        String shareUrl = Constants.API_WECHAT_CLIENT_MEAL_ORDER_SHARE + orderNo;
        String text = "邀请您参加一个饭局，点击查看详情";
        // When the order record has loaded, the text includes its meal date. Otherwise the generic
        // invitation text is used.
        if(memOrderInfo != null)
        {
            text = "邀请您参加" + memOrderInfo.getMealDate() + "的饭局，点击查看详情";
        }
        
        // The logo is copied from the packaged assets to the app's internal files directory,
        // because ShareParams takes an image file path.
        String imageFileName = "cancnnlogo.png";
        String imagePath = getFilesDir().getAbsolutePath() + "/" + imageFileName;
        checkFile(imageFileName, imagePath);
        
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(shareUrl);
        sp.setImagePath(imagePath);
        
        // 执行图文分享
        weixin.share(sp);
    }
    
    /**
     * Copies the named asset to path in 1 KB chunks, but only when path does not exist yet. An
     * existing file is never overwritten. Exceptions are logged and not passed on, and both
     * streams are closed in finally.
     */
    private void checkFile(String filename, String path)
    {
        if (new File(path).exists()) return;
        InputStream is = null;
        FileOutputStream fos = null;
        try
        {
            is = getClass().getResourceAsStream("/assets/" + filename);
            fos = new FileOutputStream(path);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = is.read(buf)) != -1)
            {
                fos.write(buf, 0, len);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Maps order states to the header phone icon. States 1, 2, 4 and 11 to 16 hide it. States 3
     * and 5 to 10 show it and attach the phone dialog. Any other state hides it. For example,
     * state 7 shows the icon.
     */
    protected void showPhoneIcon(int orderState)
    {
        switch (orderState)
        {
            case 1:
            case 2:
            case 4:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                iv_header_phone.setVisibility(View.INVISIBLE);
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                iv_header_phone.setVisibility(View.VISIBLE);
                iv_header_phone.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showPhoneDialog();
                    }
                });
                break;
            default:
                iv_header_phone.setVisibility(View.INVISIBLE);
                break;
        }
    }
    
    protected void showPhoneDialog()
    {
        // The dialog prints memOrderInfo's merchant phone number, so it cannot be built before the
        // detail request succeeds.
        if (memOrderInfo == null)
        {
            Toast.makeText(this, "数据不完整！", Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog dialog = new Dialog(this, R.style.MyDialog);
        View dialogView = View.inflate(this, R.layout.item_dialog_dail_phone, null);
        
        initDialogViewListener(dialog, dialogView);
        
        dialog.setContentView(dialogView);
        // Touches outside do not close this dialog. Only the dismiss row or a dial row does.
        dialog.setCanceledOnTouchOutside(false);
        
        Window dialogWindow = dialog.getWindow();
        
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The dialog is 90% of the screen width and sits at the bottom. On a 1080 px wide screen
        // that gives (int)(1080 * 0.9) = 972 px.
        lp.width = (int)(screenWidth * 0.9F);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        dialogWindow.setAttributes(lp);
        
        dialog.show();
    }
    
    /**
     * Fills and wires the phone dialog. ACTION_DIAL opens the dialer with the number filled in and
     * does not place the call, so no call permission is needed. Each row closes the dialog before
     * starting the dialer.
     */
    private void initDialogViewListener(final Dialog dialog, View dialogView)
    {
        TextView tv_member_phone = (TextView)dialogView.findViewById(R.id.tv_member_phone);
        TextView tv_service_phone = (TextView)dialogView.findViewById(R.id.tv_service_phone);
        TextView tv_dismiss = (TextView)dialogView.findViewById(R.id.tv_dismiss);
        
        tv_member_phone.setText("商家电话：" + memOrderInfo.getMerMobile());
        // The service number appears twice, here and in the tel: URI further down. The two strings
        // must be changed together.
        tv_service_phone.setText("客服电话：000-00000000");
        
        tv_dismiss.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        
        tv_member_phone.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + memOrderInfo.getMerMobile()));
                startActivity(intent);
            }
        });
        
        tv_service_phone.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:000-00000000"));
                startActivity(intent);
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        // The back icon is the only view routed here. Other ids are ignored.
        switch (v.getId())
        {
            case R.id.iv_header_back:
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * 取消订单和申请退款二合一
     * 
     * @param orderNo
     */
    protected void memberRetreatOrder(final String orderNo)
    {
        // State "3" asks whether to request a refund, and any other state asks whether to cancel.
        // Both confirmations send the same request. memOrderInfo must be non-null here, because
        // getState is called on it directly.
        String msg = "3".equals(memOrderInfo.getState()) ? "是否申请退款？" : "确定取消订单吗？";
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // The loading dialog opens before the request, and both callbacks dismiss it.
                MUtils.showLoadDialog(ClientSideOrderDetailWebActivity.this,R.string.load_text);
                
                HttpParams params = new HttpParams();
                params.putParams("OrdNo", orderNo);
                
                request.doQuestByPostMethod(Constants.API_NAME_GET_ORDER_MEMBERORDERRETEAT,
                params,
                new HttpCallBackListener()
                {
                    
                    @Override
                    public void requestSuccess(String data)
                    {
                        MUtils.dismissProgressDialog();
                        
                        Toast.makeText(ClientSideOrderDetailWebActivity.this, "取消订单成功", Toast.LENGTH_SHORT).show();
                        // Result 2111 goes to whichever activity started this one for a result.
                        // The evaluation paths below use the same code.
                        setResult(2111);
                        finish();
                    }
                    
                    @Override
                    public void requestFailed(String errorNo, String errorMsg)
                    {
                        LogUtils.e(errorNo + "  :  " + errorMsg);
                        MUtils.dismissProgressDialog();
                        // An errorNo of "200" is handled exactly like requestSuccess: success
                        // toast, result 2111 and finish.
                        if("200".equals(errorNo))
                        {
                            Toast.makeText(ClientSideOrderDetailWebActivity.this, "取消订单成功", Toast.LENGTH_SHORT).show();
                            setResult(2111);
                            finish();
                        }
                        else
                        {
                            Toast.makeText(ClientSideOrderDetailWebActivity.this, "取消订单失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    /**
     * Opens the payment screen with the order number under "OrderNo", then finishes this activity,
     * so Back from payment does not return here.
     */
    protected void goToPay(String orderNo)
    {
        Intent intent = new Intent(this, ClientSideNewPayActivity.class);
        intent.putExtra("OrderNo", orderNo);
        startActivity(intent);
        finish();
    }
    
    /**
     * Bridge calls run off the main thread, and dialogs must be created on the main thread, so the
     * rating dialog is posted with runOnUiThread.
     */
    protected void ComplateOrder(final String orderNoStr)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showRemarkDialog();
            }
        });
    }
    
    /**
     * The rating dialog is 90% of the screen width and 80% of the screen height. On a 1080 x 1920
     * screen that is 972 x 1536 px. widthScale is also passed on so grid cells can be sized
     * against the dialog width.
     */
    private void showRemarkDialog()
    {
        Dialog dialog = new Dialog(this, R.style.MyDialog);
        View dialogView = View.inflate(this, R.layout.item_dialog_remark, null);
        float widthScale = 0.9F;
        initRemarkDialogViewListener(dialog, dialogView, widthScale);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        
        Window dialogWindow = dialog.getWindow();
        
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int)(screenWidth * widthScale);
        lp.height = (int)(screenHeight * 0.8F);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setWindowAnimations(R.style.dialogAnim); // 设置窗口弹出动画
        dialogWindow.setAttributes(lp);
        
        dialog.show();
    }
    
    /**
     * Wires the cancel and confirm buttons and installs a new RemarkPicAdapter. Pictures picked in
     * an earlier rating dialog are dropped when the field is replaced.
     */
    private void initRemarkDialogViewListener(final Dialog dialog, View dialogView, float widthScale)
    {
        TextView tv_dialog_cancel = (TextView)dialogView.findViewById(R.id.tv_dialog_cancel);
        TextView tv_dialog_confirm = (TextView)dialogView.findViewById(R.id.tv_dialog_confirm);
        GridView gv_select_image = (GridView)dialogView.findViewById(R.id.gv_select_image);
        final RatingBar rb_dialog_star = (RatingBar)dialogView.findViewById(R.id.rb_dialog_star);
        final EditText et_dialog_content = (EditText)dialogView.findViewById(R.id.et_dialog_content);
        
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        
        tv_dialog_confirm.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                float rating = rb_dialog_star.getRating();
                // A rating below 0.4 counts as no rating. For example, 0 shows "请评星级" and keeps
                // the dialog open, while 1.0 continues.
                if (rating < 0.4F)
                {
                    Toast.makeText(ClientSideOrderDetailWebActivity.this, "请评星级", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    dialog.dismiss();
                    // The trimmed remark may be empty and is sent as it is.
                    String remarkContent = et_dialog_content.getText().toString().trim();
                    
                    if (memOrderInfo != null)
                    {
                        // IDs come from the loaded order record, not from orderNo. The upload then
                        // runs on its own thread.
                        finishOrder2(memOrderInfo.getOrdNo(),
                        memOrderInfo.getMerId(),
                        memOrderInfo.getShoId(),
                        memOrderInfo.getMemId(),
                        rating,
                        remarkContent);
                    }
                    else
                    {
                        Toast.makeText(ClientSideOrderDetailWebActivity.this, "数据不完整", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        
        // The camera, crop and picker results all insert into this field, so it must point at the
        // adapter of the dialog that is showing.
        remarkPicAdapter = new RemarkPicAdapter(this, widthScale);
        gv_select_image.setAdapter(remarkPicAdapter);
    }
    
    // 显示选择拍照还是从相册获取
    protected void showChooseDialog()
    {
        Dialog dialog = new Dialog(this, R.style.MyDialog);
        View dialogView = View.inflate(this, R.layout.item_dialog_choose_pic, null);
        
        // The dismiss, camera and album rows are wired before the view is set as the dialog's
        // content.
        initDialogChooseTypeListener(dialog, dialogView);
        
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        
        Window dialogWindow = dialog.getWindow();
        
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = (int)(screenWidth * 0.9F);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        dialogWindow.setAttributes(lp);
        
        dialog.show();
    }
    
    /**
     * The camera row uses request 111 and the album row uses request 222. Both close the chooser
     * first.
     */
    private void initDialogChooseTypeListener(final Dialog dialog, View dialogView)
    {
        TextView tv_dismiss = (TextView)dialogView.findViewById(R.id.tv_dismiss);
        TextView tv_camera = (TextView)dialogView.findViewById(R.id.tv_camera);
        TextView tv_album = (TextView)dialogView.findViewById(R.id.tv_album);
        
        tv_dismiss.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        
        tv_camera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // 进入拍照方法
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String SDpath = Environment.getExternalStorageDirectory().getAbsolutePath();
                // The timestamp makes each photo path unique. With EXTRA_OUTPUT the camera writes
                // the full image to that file instead of returning it in the result.
                imagePathFromCamera = SDpath + "/cancan/IMG_" + System.currentTimeMillis() + ".jpg";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePathFromCamera)));
                startActivityForResult(intent, 111);
            }
        });
        
        tv_album.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // 进入图片选择界面
                Intent intent = new Intent(ClientSideOrderDetailWebActivity.this, ClientSideChooseImageActivity.class);
                // getCount() includes the add button, so with 2 pictures already picked the picker
                // receives 3.
                intent.putExtra("Current_Count", remarkPicAdapter.getCount());
                startActivityForResult(intent, 222);
            }
        });
    }
    
    private void startPhotoZoom(Uri uri, int size)
    {
        // Asks for a square crop of size × size pixels. With return-data set, the cropped bitmap
        // comes back in the result extras under "data", where getZoomImage reads it. Its result
        // arrives as request 333.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size); // 输出的像素大小
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 333); // 在onActivityResult中判断333
    }
    
    /**
     * Writes the cropped bitmap as a JPEG at quality 75 to a new timestamped file and adds it to
     * the grid only if compress reports success. An IOException is logged and nothing is added.
     * The stream is closed in finally even if compress throws.
     */
    private void getZoomImage(Intent data)
    {
        Bundle extras = data.getExtras();
        if (extras != null)
        {
            Bitmap bitmap = extras.getParcelable("data");
            if (bitmap != null)
            {
                String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cancan/IMG_" + System.currentTimeMillis() + ".jpg";
                
                try
                {
                    // compress with quality 75
                    FileOutputStream out = new FileOutputStream(new File(imagePath));
                    boolean saved;
                    try
                    {
                        saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                    }
                    finally
                    {
                        out.close();
                    }
                    if (saved)
                    {
                        remarkPicAdapter.insertData(imagePath);
                        remarkPicAdapter.notifyDataSetChanged();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 111 needs RESULT_OK. Request 333 does not check resultCode and only needs
        // non-null data. Request 222 needs the picker's own result code 223.
        super.onActivityResult(requestCode, resultCode, data);
        // A crop is started when the camera returns a photo, here at 200 x 200 px.
        if (requestCode == 111 && resultCode == RESULT_OK)
        {// 拍照获得
            if (!TextUtils.isEmpty(imagePathFromCamera))
            {
                // 先将它包装成uri,然后进入图片方法裁剪方法
                startPhotoZoom(Uri.fromFile(new File(imagePathFromCamera)), 200);
            }
        }
        else if (requestCode == 333)
        {// 从裁剪图片方法中获取图片
            if (data != null)
            {
                // 获取数据，并显示
                getZoomImage(data);
            }
        }
        else if (requestCode == 222 && resultCode == 223)
        {// 相册选择图片
            if (data != null)
            {
                // The picker returns a count plus one extra per path. For example, IMAGE_COUNT 2
                // gives the keys IMAGE_NO_0 and IMAGE_NO_1, and each path is inserted in that
                // order.
                int imageCount = data.getIntExtra("IMAGE_COUNT", 0);
                for (int i = 0; i < imageCount; i++)
                {
                    String imagePath = data.getStringExtra("IMAGE_NO_" + i);
                    remarkPicAdapter.insertData(imagePath);
                }
                // One notify after all insertions redraws the grid once.
                remarkPicAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * The last list entry always holds the add button's drawable id as a string, and the picture
     * paths come before it. For example, [a, b, add] becomes [a, b, c, add] after insertData(c),
     * and getImageList then returns [a, b, c].
     */
    class RemarkPicAdapter extends BaseAdapter
    {
        private ArrayList<String> imageArrayList;
        private BitmapUtils bitmapUtil;
        private float widthScale;
        
        public RemarkPicAdapter(Context myContext, float widthScale)
        {
            imageArrayList = new ArrayList<String>();
            // 最后一项是添加图片按钮的资源 id
            imageArrayList.add(String.valueOf(R.drawable.add_pic));
            // xUtils BitmapUtils loads each path into its ImageView, as used in getView.
            bitmapUtil = new BitmapUtils(myContext);
            
            this.widthScale = widthScale;
        }
        
        public void insertData(String imagePath)
        {
            // Inserting at size - 1 places the new path just before the add button, so the button
            // stays last.
            imageArrayList.add(getCount() - 1, imagePath);
        }
        
        /**
         * Returns a new list that holds every entry except the add button. Changing it does not
         * change the adapter.
         */
        public ArrayList<String> getImageList()
        {
            ArrayList<String> tempArray = new ArrayList<String>();
            for (int i = 0; i < imageArrayList.size() - 1; i++)
            {
                tempArray.add(imageArrayList.get(i));
            }
            return tempArray;
        }
        
        public void removeImage(String currentImageUrl)
        {
            // Removes only the first entry equal to the given string, so a path added twice loses
            // just one copy.
            imageArrayList.remove(currentImageUrl);
        }
        
        @Override
        public int getCount()
        {
            return imageArrayList.size();
        }
        
        @Override
        public String getItem(int position)
        {
            return imageArrayList.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Each cell is a quarter of the dialog width minus 20 px, and a new view is inflated
            // on every call. On a 1080 px wide screen with scale 0.9 that is (int)(1080 * 0.9 / 4
            // - 20) = 223 px.
            View view = View.inflate(ClientSideOrderDetailWebActivity.this, R.layout.item_gridview_image, null);
            ImageView iv_show = (ImageView)view.findViewById(R.id.iv_show);
            // 动态改变显示的 imageview 的显示大小
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)iv_show.getLayoutParams();
            params.width = (int)(screenWidth * widthScale / 4.0F - 20F);
            params.height = (int)(screenWidth * widthScale / 4.0F - 20F);
            iv_show.setLayoutParams(params);
            // 赋值图片
            String item = getItem(position);
            
            if (position == getCount() - 1)
            {// 添加按钮
                // The add button shows only while it sits below position 9, which means fewer than
                // 9 pictures. With 8 pictures it is at index 8 and visible. With 9 pictures it is
                // at index 9 and GONE.
                if (position < 9)
                {
                    // The add button's entry is the drawable id stored as a string, so it is
                    // parsed back to an int.
                    iv_show.setImageResource(Integer.parseInt(item));
                    iv_show.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {// 添加图片
                            showChooseDialog();
                        }
                    });
                }
                else
                {
                    iv_show.setVisibility(View.GONE);
                }
            }
            else
            {
                bitmapUtil.display(iv_show, item);
                iv_show.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {// click as the full image
                        // Because the add button is last, a picture's grid position equals its
                        // index in getImageList, which the preview uses.
                        shopFullImageDialog(position);
                    }
                });
            }
            
            return view;
        }
    }
    
    /**
     * Shows the pictures in a full-screen dialog. It works on the copy from getImageList, so
     * deletions there are applied to the grid separately through removeImage. setLayout with
     * MATCH_PARENT makes the window fill the screen.
     */
    protected void shopFullImageDialog(int position)
    {
        ArrayList<String> imageList = remarkPicAdapter.getImageList();
        Dialog dialog = new Dialog(this, R.style.dialogfull);
        View dialogView = View.inflate(this, R.layout.item_dialog_image_with_head, null);
        
        initTopWindowDialogListener(dialog, dialogView, imageList, position);
        
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        
        Window dialogWindow = dialog.getWindow();
        // 这样设置，就可以充满全屏
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setLayout(lp.width, lp.height);
        
        dialog.show();
    }
    
    /**
     * Wires the preview dialog: Back key handling, page-indicator dots, the pager and delete.
     * position selects the picture shown first.
     */
    private void initTopWindowDialogListener(final Dialog dialog,
        View dialogView,
        final ArrayList<String> images,
        int position)
    {
        ImageView iv_header_back = (ImageView)dialogView.findViewById(R.id.iv_header_back);
        
        iv_header_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        
        TextView tv_header_delete = (TextView)dialogView.findViewById(R.id.tv_header_delete);
        
        final ViewPager vp_show_image = (ViewPager)dialogView.findViewById(R.id.vp_show_image);
        
        final LinearLayout ll_dot_indicator = (LinearLayout)dialogView.findViewById(R.id.ll_dot_indicator);
        
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                boolean flag = false;
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_BACK:
                        // The Back key closes the dialog, and returning true consumes the event.
                        // Other keys return false and keep their default handling.
                        dialog.dismiss();
                        flag = true;
                        break;
                    default:
                        break;
                }
                return flag;
            }
        });
        
        // Dots are built only for two or more pictures. The first dot starts with the gray
        // drawable and the rest red, and onPageSelected below later gives the selected page's dot
        // gray and all others red.
        if (images.size() > 1)
        {
            ll_dot_indicator.removeAllViews();
            
            for (int i = 0; i < images.size(); i++)
            {
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0)
                {
                    params.leftMargin = 15;
                    iv.setImageResource(R.drawable.circle_guide_red);
                }
                else
                {
                    iv.setImageResource(R.drawable.circle_guide_gray);
                }
                ll_dot_indicator.addView(iv, params);
            }
            
            vp_show_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageSelected(int arg0)
                {
                    int childCount = ll_dot_indicator.getChildCount();
                    for (int i = 0; i < childCount; i++)
                    {
                        ImageView iv = (ImageView)ll_dot_indicator.getChildAt(i);
                        if (i == arg0)
                        {
                            iv.setImageResource(R.drawable.circle_guide_gray);
                        }
                        else
                        {
                            iv.setImageResource(R.drawable.circle_guide_red);
                        }
                    }
                }
                
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2)
                {
                }
                
                @Override
                public void onPageScrollStateChanged(int arg0)
                {
                }
            });
        }
        else
        {
            ll_dot_indicator.setVisibility(View.INVISIBLE); // 有占位置
        }
        
        final TopImageAdapter topImageAdapter = new TopImageAdapter(images, dialog);
        vp_show_image.setAdapter(topImageAdapter);
        
        // The pager starts on page 0 by default, so it is moved only for a later position.
        if (position > 0)
        {
            vp_show_image.setCurrentItem(position);
        }
        
        // Deleting removes the current picture from the pager's list, then picks the page to show
        // next. For example, with 3 pictures, deleting index 2 leaves a count of 2, so the pager
        // moves to index 1. Deleting the only picture at index 0 leaves nothing and closes the
        // dialog. The same path is then removed from the grid.
        tv_header_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int currentItem = vp_show_image.getCurrentItem();
                // 删除显示的点
                deleteIndicatorDot(ll_dot_indicator, currentItem);
                // 删除使用的图片
                String currentImageUrl = topImageAdapter.deleteImageUrl(currentItem);
                // An empty string means no picture was at that index, so nothing else is changed.
                if (!TextUtils.isEmpty(currentImageUrl))
                {
                    if (currentItem < topImageAdapter.getCount())
                    {
                        topImageAdapter.notifyDataSetChanged();
                        vp_show_image.setCurrentItem(currentItem);
                    }
                    else
                    {
                        if (currentItem - 1 < 0)
                        {
                            dialog.dismiss();
                            topImageAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            topImageAdapter.notifyDataSetChanged();
                            vp_show_image.setCurrentItem(currentItem - 1);
                        }
                    }
                    remarkPicAdapter.removeImage(currentImageUrl);
                    remarkPicAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    
    /**
     * Removes the dot after the current one if it exists, otherwise the current dot. For example,
     * with 3 dots and current 0, dot 1 goes. With current 2, dot 2 goes. The current dot keeps its
     * colour when the pager stays on the same index, and when the last page is removed the pager
     * moves back one and onPageSelected recolours the dots.
     */
    private void deleteIndicatorDot(LinearLayout ll_dot_indicator, int currentItem)
    {
        int count = ll_dot_indicator.getChildCount();
        if (currentItem < count)
        {
            if (currentItem + 1 < count)
            {
                ll_dot_indicator.removeViewAt(currentItem + 1);
            }
            else
            {
                ll_dot_indicator.removeViewAt(currentItem);
            }
        }
    }
    
    /**
     * Pages over the list passed in and removes entries from that same list in place.
     * getItemPosition returning POSITION_NONE makes every page rebuild after a deletion.
     */
    class TopImageAdapter extends PagerAdapter
    {
        private ArrayList<String> selectedImages;
        private BitmapUtils bitmapUtils;
        private Dialog dialog;
        
        public TopImageAdapter(ArrayList<String> selectedImages, Dialog dialog)
        {
            this.selectedImages = selectedImages;
            bitmapUtils = new BitmapUtils(ClientSideOrderDetailWebActivity.this);
            
            this.dialog = dialog;
        }
        
        /**
         * Out-of-range positions return an empty string instead of throwing.
         */
        public String getImageUrl(int position)
        {
            String url = "";
            if (position < selectedImages.size() && position >= 0)
            {
                url = selectedImages.get(position);
            }
            return url;
        }
        
        /**
         * Removes and returns the path at position. For an out-of-range position it returns "",
         * which the delete handler checks for.
         */
        public String deleteImageUrl(int position)
        {
            String url = "";
            if (position < selectedImages.size() && position >= 0)
            {
                url = selectedImages.remove(position);
            }
            return url;
        }
        
        @Override
        public int getCount()
        {
            return selectedImages.size();
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View)object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Each page is a new ImageView filled by BitmapUtils, and tapping a page closes the
            // preview dialog.
            ImageView iv = new ImageView(ClientSideOrderDetailWebActivity.this);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(params);
            
            String imageInfo = selectedImages.get(position);
            bitmapUtils.display(iv, imageInfo);
            container.addView(iv);
            
            iv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            
            return iv;
        }
        
        @Override
        public int getItemPosition(Object object)
        {
            // 这个函数主要是在 PagerAdapter 被数据更新后调用 notifyDataSetChanged()函数，
            // 然后重绘所有界面。可以在这里修正重绘的 item。这里我直接全部重绘
            return POSITION_NONE;
        }
    }
    
    /**
     * A Handler created without a Looper binds to the thread that creates it. This field is set up
     * with the activity on the main thread, so UploadThread's messages are handled on the main
     * thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            
            switch (msg.what)
            {
                case 1001:
                {
                    MUtils.dismissProgressDialog();
                    
                    try
                    {
                        // The body of a 200 response must be JSON with "Code" and "Message". Code
                        // "200" means success. Any other code is shown in the toast as
                        // code:message. A parse error or a missing key ends in the catch block.
                        JSONObject json = new JSONObject((String)msg.obj);
                        String code = json.getString("Code");
                        String message = json.getString("Message");
                        if ("200".equals(code))
                        {
                            Toast.makeText(ClientSideOrderDetailWebActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                            setResult(2111);
                            finish();
                        }
                        else
                        {
                            Toast.makeText(ClientSideOrderDetailWebActivity.this, "评价失败：" + code + ":" + message,
                                Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(ClientSideOrderDetailWebActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 1002:
                    // 1002 covers both a non-200 HTTP status, which carries the status in arg1,
                    // and any exception during the upload.
                    MUtils.dismissProgressDialog();
                    Toast.makeText(ClientSideOrderDetailWebActivity.this, "访问网络失败", Toast.LENGTH_SHORT).show();
                    break;
                case CONNECT_START:
                    // 实现一个loading dialog
                    MUtils.showLoadDialog(ClientSideOrderDetailWebActivity.this, R.string.load_text);
                    break;
                case CONNECT_END:
                    MUtils.dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Sends the rating fields without pictures through the shared request helper. rating is passed
     * here as a string.
     */
    private void finishOrder(String orderNo,
        String merId,
        String shopId,
        String memId,
        String rating,
        String remarkContent)
    {
        MUtils.showLoadDialog(this, R.string.load_text);
        
        HttpParams params = new HttpParams();
        params.putParams("OrderNo", orderNo);
        params.putParams("MerId", merId);
        params.putParams("ShopId", shopId);
        params.putParams("MemId", memId);
        params.putParams("Score", rating);
        params.putParams("ScoreRemark", remarkContent);
        
        request.doQuestByPostMethod(Constants.API_NAME_ORDER_EVALUATION,
        params,
        new HttpCallBackListener()
        {
            
            @Override
            public void requestSuccess(String data)
            {
                MUtils.dismissProgressDialog();
                Toast.makeText(ClientSideOrderDetailWebActivity.this, "结账成功", Toast.LENGTH_SHORT).show();
                setResult(2111);
                finish();
            }
            
            @Override
            public void requestFailed(String errorNo, String errorMsg)
            {
                MUtils.dismissProgressDialog();
                // As in the refund flow, an errorNo of "200" counts as success.
                if ("200".equals(errorNo))
                {
                    Toast.makeText(ClientSideOrderDetailWebActivity.this, "结账成功", Toast.LENGTH_SHORT).show();
                    setResult(2111);
                    finish();
                }
                else
                {
                    Toast.makeText(ClientSideOrderDetailWebActivity.this, "结账失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * The network work runs on a separate thread, because HttpURLConnection on the main thread
     * throws NetworkOnMainThreadException. The image list is a snapshot that leaves out the add
     * button.
     */
    private void finishOrder2(final String orderNo,
        final String merId,
        final String shopId,
        final String memId,
        final float score,
        final String scoreRemark)
    {
        
        ArrayList<String> imageList = remarkPicAdapter.getImageList();
        UploadThread uploadThread = new UploadThread(imageList, score, scoreRemark, orderNo, merId, shopId, memId);
        uploadThread.start();
    }
    
    /**
     * Holds every form value from construction, so the upload does not read activity state except
     * handler and the constants.
     */
    class UploadThread extends Thread
    {
        private ArrayList<String> imageList;
        private float rating;
        private String remark;
        private String orderNo;
        private String merId;
        private String shopId;
        private String memId;
        
        public UploadThread(ArrayList<String> imageList,
            float rating,
            String remark,
            String orderNo,
            String merId,
            String shopId,
            String memId)
        {
            this.imageList = imageList;
            this.rating = rating;
            this.remark = remark;
            this.orderNo = orderNo;
            this.merId = merId;
            this.shopId = shopId;
            this.memId = memId;
        }
        
        @Override
        public void run()
        {
            String path = Constants.API_NAME_FORM_REMARK;
            HttpURLConnection conn;
            // The random boundary separates the parts. Each part begins with "--" plus the
            // boundary, and the whole body ends with "--" after the last boundary.
            String BOUNDARY = "----" + UUID.randomUUID().toString();
            try
            {
                
                // Posts the loading dialog to the main thread before connecting. The 1001 and 1002
                // handlers dismiss it again.
                handler.sendEmptyMessage(CONNECT_START);
                
                URL url = new URL(path);
                conn = (HttpURLConnection)url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
                
                // HashMap has no fixed iteration order, so the text fields can reach the server in
                // any order. The score is the float as text, so 4.5f is sent as "4.5".
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("OrderNo", orderNo);
                map.put("MerId", merId);
                map.put("ShopId", shopId);
                map.put("MemId", memId);
                map.put("Score", rating + "");
                map.put("ScoreRemark", remark);
                
                DataOutputStream dOut = new DataOutputStream(conn.getOutputStream());
                // One text part per map entry. For example, OrderNo "A1" is written as CRLF, "--"
                // plus the boundary, CRLF, the Content-Disposition line, a blank line, then "A1".
                String formdataTemplate = "\r\n--" + BOUNDARY
                + "\r\nContent-Disposition: form-data; name=\"%s\";\r\n\r\n%s";
                for (Map.Entry<String, String> entry : map.entrySet())
                {
                    dOut.write(String.format(formdataTemplate, entry.getKey(), entry.getValue()).getBytes());
                }
                // After the text fields a boundary is written, and every file part ends with
                // another one, so each file part starts right after a boundary line.
                dOut.write(("\r\n--" + BOUNDARY).getBytes());
                
                // Each picture path is uploaded in turn. A file that exists but is empty is
                // skipped before any bytes are written. A path that does not exist gets no part
                // header, and opening it below throws FileNotFoundException, which ends the upload
                // through the catch block.
                for (String imageInfo : imageList)
                {
                    String uploadFilePath = imageInfo;
                    
                    File tempFile = new File(imageInfo);
                    if (tempFile.exists())
                    {
                        long length = tempFile.length();
                        if (length <= 0L)
                        {
                            continue;
                        }
                        else
                        {
                            // The file's own name is used both as the form field name and as the
                            // filename.
                            dOut.write(("\r\n" + String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\nContent-Type: application/octet-stream\r\n\r\n",
                                tempFile.getName(),
                                tempFile.getName())).getBytes());
                            
                            // sizeKb is the size in KB. For example, 512000 bytes gives 500.0, which is
                            // above 400 and gets recompressed; 2097152 bytes is logged as "2.0M".
                            float sizeKb = 1.0F * length / 1024F;
                            Log.e("KKK", "文件大小：" + (sizeKb > 1024 ? sizeKb / 1024 : sizeKb) + (sizeKb > 1024 ? "M" : "K"));
                            // 对400k以上的图片进行再次压缩
                            if (sizeKb > 400)
                            {
                                // The resized bitmap is written as a JPEG at quality 80 to a new
                                // timestamped file, and that file is uploaded instead of the
                                // original.
                                Bitmap resizeImage = MyImageUtils.resizeImage(imageInfo, 1000);
                                String tempImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cancan/IMG_" + System.currentTimeMillis() + ".jpg";
                                MyImageUtils.bitmapCompress2File(resizeImage, tempImagePath, Bitmap.CompressFormat.JPEG, 80);
                                uploadFilePath = tempImagePath;
                                Log.e("KKK", "文件路径：改变");
                            }
                        }
                    }
                    
                    // Streams the chosen file in 1 KB chunks. The input is closed in finally, even
                    // when a write fails.
                    FileInputStream in = new FileInputStream(uploadFilePath);
                    try
                    {
                        byte[] buf = new byte[1024];
                        int len = 0;
                        while ((len = in.read(buf)) != -1)
                        {
                            dOut.write(buf, 0, len);
                        }
                    }
                    finally
                    {
                        in.close();
                    }
                    dOut.write(("\r\n--" + BOUNDARY).getBytes());
                }
                // Closes the last boundary to end the body.
                dOut.write("--\r\n".getBytes());
                dOut.flush();
                dOut.close();
                
                // getResponseCode completes the request and reads the status. The response body is
                // read only for status 200.
                int responseCode = conn.getResponseCode();
                
                if (responseCode == 200)
                {
                    InputStream inputStream = conn.getInputStream();
                    
                    String result = getStringFromStream(inputStream);
                    inputStream.close();
                    
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
                else
                {
                    Message msg = Message.obtain();
                    msg.what = 1002;
                    msg.arg1 = responseCode;
                    handler.sendMessage(msg);
                }
                // disconnect runs only on the normal path. After an exception the code goes
                // straight to the catch block.
                conn.disconnect();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                
                // On any exception 1002 is sent, which dismisses the loading dialog and shows the
                // network failure toast.
                handler.sendEmptyMessage(1002);
            }
        }
        
    }
    
    /**
     * Asks for confirmation, then opens the dialer with the merchant's number from the loaded
     * order record. Without that record it only shows a toast.
     */
    protected void CallShopOwner()
    {
        if (memOrderInfo == null)
        {
            Toast.makeText(this, "数据不完整", Toast.LENGTH_SHORT).show();
        }
        else
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("参餐提示");
            dialog.setMessage("确定联系商家吗？");
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + memOrderInfo.getMerMobile()));
                    startActivity(intent);
                }
            });
            dialog.show();
        }
    }
    
    /**
     * Reads the whole stream into memory and decodes it as UTF-8. On any exception it returns
     * null, which handler case 1001 then fails to parse, showing the failure toast.
     */
    protected String getStringFromStream(InputStream inputStream)
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buf)) != -1)
            {
                bos.write(buf, 0, len);
            }
            String result = new String(bos.toByteArray(), "UTF-8");
            bos.close();
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
}
