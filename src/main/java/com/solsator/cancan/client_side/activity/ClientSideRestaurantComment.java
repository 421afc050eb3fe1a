/*
 * Shows one shop's customer reviews in a pull-to-refresh list, fetched page by page from the
 * evaluation API using the ShopId passed in the launching intent. initData loads page 1 and builds
 * the list adapter. A pull-down reloads page 1 and replaces the rows, while a load-more request
 * appends the next page, tracked by currentPage. Each row shows the reviewer's avatar, name, time,
 * text, a star rating and an optional merchant reply labelled with merchantName. Each row can also
 * show a grid of photo thumbnails sized from mScreenWidth. Tapping a thumbnail opens a full-screen
 * dialog that pages through that review's photos, with a dot indicator.
 */
package com.solsator.cancan.client_side.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.domain.ClientSideEvaluationListInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.DensityUtil;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.view.AutoHeightGridView;
import com.solsator.cancan.merchant.wiget.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ClientSideRestaurantComment extends BaseActivity{

    private ImageView iv_header_back;
    private TextView tv_header_title;
    private ImageLoader mLoad;
    private DisplayImageOptions mOptionIcon;
    private DisplayImageOptions mOption;
    private RefreshListView rlv_comment;
    /**
     * Last page that loaded or is being loaded: refreshData resets it to 1, loadMoreData advances
     * it before sending and steps it back on failure.
     */
    private int currentPage = 1;
    /**
     * All three requests ask for 10 reviews per page.
     */
    private final int pageSize = 10;
    private String shopId;
    private String merchantName;
    /**
     * Display width in pixels, captured in setContentView. ShowImageAdapter derives its thumbnail
     * size from it.
     */
    private int mScreenWidth;

    private MyCommentAdapter adapter;

    @Override
    public void setContentView() {
        // The no-title feature is requested before setContentView because Android rejects window
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.client_activity_restaurant_comment);
        mLoad = ImageLoader.getInstance();
        // Rounded options are used for reviewer avatars and the plain options for review photos.
        mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions();
        mOption = ImageLoderUtil.getImageOptions();
        DisplayMetrics outMetrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics1);
        mScreenWidth = outMetrics1.widthPixels;
    }

    @Override
    public void initView() {

        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);

        tv_header_title.setText("评价列表");

        rlv_comment = (RefreshListView) findViewById(R.id.lv_restaurant_comment);

        // A pull-down triggers refreshData and the load-more gesture triggers loadMoreData. Each
        // request callback then tells the list to leave its loading state.
        rlv_comment.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void refresh() {
                //刷新数据
                refreshData();
            }

            @Override
            public void loadMore() {
                //加载更多数据
                loadMoreData();
            }
        });
    }
    //下拉刷新数据
    protected void refreshData() {

        // Same request as initData: page 1 with an empty Score filter for the shop read from the
        // intent.
        HttpParams params = new HttpParams();
        params.putParams("PageNo",1);
        params.putParams("PageSize", pageSize);
        params.putParams("Score","");
        params.putParams("ShopId",shopId);
        request.doQuestByPostMethod(Constants.API_NAME_GET_SHOP_GETEVALUATION, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {

                Type type = new TypeToken<ArrayList<ClientSideEvaluationListInfo>>(){}.getType();
                Gson gson = new Gson();
                ArrayList<ClientSideEvaluationListInfo> arrayList =  gson.fromJson(data,type);
                // The adapter is still null if the initial load failed, so a successful refresh
                // builds it here; otherwise its rows are swapped for the new page.
                if (adapter == null) {
                    adapter = new MyCommentAdapter(arrayList);
                    rlv_comment.setAdapter(adapter);
                } else {
                    adapter.setRefreshData(arrayList);
                    adapter.notifyDataSetChanged();
                }
                rlv_comment.onRefreshCompleted(true);
                // Resetting to 1 makes the next load-more send page 2 no matter how far the user
                // had scrolled before refreshing.
                currentPage = 1;
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                // On failure the old rows and currentPage are kept, so the list still matches the
                // pages already shown.
                rlv_comment.onRefreshCompleted(false);
            }
        });
    }
    protected void loadMoreData() {

        HttpParams params = new HttpParams();
        // The page number is advanced before the request is sent, so the first load-more asks for
        // page 2. It is rolled back on failure, and it goes out as text while the other two
        // requests send an int.
        params.putParams("PageNo",""+ ++currentPage);
        params.putParams("PageSize", pageSize);
        params.putParams("Score","");
        params.putParams("ShopId",shopId);
        request.doQuestByPostMethod(Constants.API_NAME_GET_SHOP_GETEVALUATION, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {

                Type type = new TypeToken<ArrayList<ClientSideEvaluationListInfo>>(){}.getType();
                Gson gson = new Gson();
                ArrayList<ClientSideEvaluationListInfo> arrayList =  gson.fromJson(data, type);
                // Appends the page after the existing rows, so an adapter must already exist from
                // initData or refreshData.
                adapter.setLoadMoreData(arrayList);
                adapter.notifyDataSetChanged();
                rlv_comment.OnLoadMoreCompleted();


            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                // An errorNo of "200" is treated as the end of the reviews and shown as a "no more
                // data" toast. Any failure rolls the page back: with currentPage at 3, the request
                // sends "4", and on failure it returns to 3, so the next attempt asks for page 4
                // again.
                if ("200".equals(errorNo)){
                    Toast.makeText(ClientSideRestaurantComment.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
                currentPage--;
                rlv_comment.OnLoadMoreCompleted();

            }
        });
    }

    @Override
    public void initListener() {

        iv_header_back.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Both extras are read from the launch intent, which must carry them. merchantName is used
        // only in the reply label of each row.
        shopId = getIntent().getExtras().getString("ShopId");
        merchantName = getIntent().getExtras().getString("MerchantName");
        // The loading dialog opened here is dismissed in both callbacks, so a failure does not
        // leave it on screen.
        MUtils.showLoadDialog(context, R.string.load_text);
        HttpParams params = new HttpParams();
        params.putParams("PageNo",1);
        params.putParams("PageSize", pageSize);
        params.putParams("Score","");
        params.putParams("ShopId",shopId);
        request.doQuestByPostMethod(Constants.API_NAME_GET_SHOP_GETEVALUATION, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {

                MUtils.dismissProgressDialog();
                Type type = new TypeToken<ArrayList<ClientSideEvaluationListInfo>>(){}.getType();
                Gson gson = new Gson();
                ArrayList<ClientSideEvaluationListInfo> arrayList = gson.fromJson(data, type);
                // The adapter is created here when the first page loads, or by refreshData if this
                // load failed; refreshData and loadMoreData reuse it.
                adapter = new MyCommentAdapter(arrayList);
                rlv_comment.setAdapter(adapter);

            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                MUtils.dismissProgressDialog();
                // The server's error message is shown and no adapter is built, so the list stays
                // empty until a successful refresh.
                Toast.makeText(ClientSideRestaurantComment.this,errorMsg, Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * 显示照片
     */
    protected void showImage(int position,ShowImageAdapter showImageAdapter) {
        // position is the index of the tapped thumbnail. The dialog pages over the same URL list
        // the grid adapter holds.
        ArrayList<String> images = showImageAdapter.getImages();
        Dialog dialog = new Dialog(this, R.style.dialogfull);
        View dialogView = View.inflate(this, R.layout.item_dialog_image, null);//为选中的图片匹配对话框并以该选中图片点击事件为入口
        initTopWindowDialogListener(dialog,dialogView,images,position);
        dialog.setContentView(dialogView);
        // With outside touches ignored, the dialog closes only through the back key or a tap on
        // the shown photo.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // The window layout is set after the content so the dialog fills the screen on the
        // full-screen style.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
    private void initTopWindowDialogListener(final Dialog dialog ,View dialogView , ArrayList<String> images,int position) {
        final ViewPager vp_show_image  = (ViewPager) dialogView.findViewById(R.id.vp_show_image);
        final LinearLayout ll_dot_indicator = (LinearLayout) dialogView.findViewById(R.id.ll_dot_indicator);
        // The back key closes the dialog and is consumed so it does not also reach the activity.
        // Other keys fall through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        // One dot is built per photo, 15 px apart. The first is drawn with the gray drawable,
        // which this code uses for the selected page, and the rest with red.
        if (images.size() > 1) {//当有多张图片时，则需要赋值视图
            ll_dot_indicator.removeAllViews();
            for (int i = 0; i < images.size(); i++) {

                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    params.leftMargin = 15;
                    //默认都设置为默认的
                    iv.setImageResource(R.drawable.circle_guide_red);
                } else {
                    //设置第一个为选中状态的
                    iv.setImageResource(R.drawable.circle_guide_gray);
                }
                ll_dot_indicator.addView(iv, params);
            }
            // Every dot is repainted on each page change: with 3 photos and page 2 selected, dots
            // 0 and 1 turn red and dot 2 turns gray.
            vp_show_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int page) {

                    // 先把所有的都设置为默认的
                    int childCount = ll_dot_indicator.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        ImageView iv = (ImageView) ll_dot_indicator
                                .getChildAt(i);
                        if(i == page){
                            iv.setImageResource(R.drawable.circle_guide_gray);
                        }else{
                            iv.setImageResource(R.drawable.circle_guide_red);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int page, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }else{//当只有一张图片时，隐藏ll_dot_indicator 视图
            // INVISIBLE rather than GONE keeps the indicator's space in the layout for a single
            // photo.
            ll_dot_indicator.setVisibility(View.INVISIBLE);
        }
        TopImageAdapter topAdapter = new TopImageAdapter(images,dialog);
        vp_show_image.setAdapter(topAdapter);
        // The pager already starts at item 0, so only a later position needs setCurrentItem. The
        // dots then follow through onPageSelected.
        if(position > 0){
            vp_show_image.setCurrentItem(position);
        }
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_header_back:
                finish();
                break;
            default:

                break;
        }
    }


    /**
     * Backs the review list with the server's page list. Refresh replaces that list and load-more
     * appends to it.
     */
    class MyCommentAdapter extends BaseAdapter {

        private ArrayList<ClientSideEvaluationListInfo> arrayList;

        public MyCommentAdapter(ArrayList<ClientSideEvaluationListInfo> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public ClientSideEvaluationListInfo getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated once and then recycled, with their child views cached in the
            // ViewHolder tag.
            if (convertView == null) {
                convertView = View.inflate(ClientSideRestaurantComment.this, R.layout.client_restaurant_detail_comment_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ClientSideEvaluationListInfo info = getItem(position);
            if (info != null) {

                // A missing avatar URL sets the default icon explicitly, so a recycled row never
                // keeps the previous reviewer's picture.
                if (!TextUtils.isEmpty(info.getMemImg())){
                    mLoad.displayImage(info.getMemImg(),holder.ivIcon,mOptionIcon);
                }else{
                    holder.ivIcon.setImageResource(R.drawable.user_icon);
                }
                holder.tvName.setText(info.getMemName());
                holder.tvTime.setText(info.getInsertDate());
                holder.tvContent.setText(info.getScoreRemark());
                String strScore =info.getScore();
                // The score arrives as text and is parsed into the star count, e.g. "4.5" shows
                // four and a half stars.
                float soure = Float.parseFloat(strScore);
                holder.rbStar.setRating(soure);
                // The reply block is shown only for a non-empty merchant reply and hidden
                // otherwise, so a recycled row drops the previous row's reply.
                if (!TextUtils.isEmpty(info.getMerRe())){
                    holder.llReplay.setVisibility(View.VISIBLE);
                    holder.tvName2.setText(merchantName+"回复 ："  );
                    holder.tvContent2.setText(info.getMerRe());
                }else{
                    holder.llReplay.setVisibility(View.GONE);
                }
                // Each bind gives the grid a fresh adapter over this review's URLs, and the grid
                // is hidden when there are none.
                if (info.getImgUrls() != null && info.getImgUrls().size() > 0){
                    holder.agv_show_image.setVisibility(View.VISIBLE);
                    holder.agv_show_image.setAdapter(new ShowImageAdapter(info.getImgUrls()));
                }else{
                    holder.agv_show_image.setVisibility(View.GONE);
                }

            }

            return convertView;
        }

        /**
         * Appends in place to the list the adapter already holds.
         */
        public void setLoadMoreData(ArrayList<ClientSideEvaluationListInfo> arrayList) {
            this.arrayList.addAll(arrayList);
        }

        /**
         * Empties the old list, then switches the adapter to the new one.
         */
        public void setRefreshData(ArrayList<ClientSideEvaluationListInfo> arrayList) {

            this.arrayList.clear();
            this.arrayList = arrayList;
        }
    }
    /**
     * Grid adapter for one review's photos. getImages hands the same list to the full-screen
     * viewer.
     */
    class ShowImageAdapter extends BaseAdapter{


        private ArrayList<String> imgUrls;

        public ArrayList<String> getImages(){
            return imgUrls;
        }

        public ShowImageAdapter(ArrayList<String> imgUrls) {
            this.imgUrls = imgUrls;
        }

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public String getItem(int position) {
            return imgUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new ImageView is built for every call, and convertView is not reused.
            ImageView iv = new ImageView(ClientSideRestaurantComment.this);

            // Three thumbnails fit across the screen width minus 100dp. For example, if 100dp is
            // 300 px on a 1080 px screen, all is 780 and each square is 260 px.
            int all = mScreenWidth - DensityUtil.dip2px(ClientSideRestaurantComment.this, 100);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(all/3,all/3);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mLoad.displayImage(getItem(position),iv,mOption);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter itself is passed so the dialog can page over this review's
                    // photos starting at the tapped one.
                    showImage(position,ShowImageAdapter.this);
                }
            });
            return iv;
        }


    }
    /**
     * Pager adapter for the full-screen dialog: one ImageView per URL, loaded through BitmapUtils.
     * Tapping any page dismisses the dialog.
     */
    class TopImageAdapter extends PagerAdapter{

        private ArrayList<String> selectedImages;
        private BitmapUtils bitmapUtils;
        private  Dialog dialog;

        public TopImageAdapter(ArrayList<String> selectedImages,Dialog dialog) {
            this.selectedImages = selectedImages;
            this.bitmapUtils = new BitmapUtils(ClientSideRestaurantComment.this);
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return selectedImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view the pager no longer keeps, matching the addView in
            // instantiateItem.
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView iv = new ImageView(ClientSideRestaurantComment.this);

            //设置宽高
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);

            iv.setLayoutParams(params);
            String imageInfo = selectedImages.get(position);
            bitmapUtils.display(iv, imageInfo);
            // The view must be added to the container before it is returned, as the PagerAdapter
            // contract expects.
            container.addView(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return iv;
        }
    }
    /**
     * Holds a row's child views, looked up once when the row is inflated and reused on every later
     * bind.
     */
    class ViewHolder {

        ImageView ivIcon;//头像
        TextView tvName;//姓名
        RatingBar rbStar;
        TextView tvTime;//时间
        TextView tvContent;
        LinearLayout llReplay;//回复
        TextView tvName2;//回复者
        TextView tvContent2;
        AutoHeightGridView agv_show_image;

        public ViewHolder(View view) {

            ivIcon = (ImageView) view.findViewById(R.id.iv_restaurant_detail_comment_icon);
            tvName = (TextView) view.findViewById(R.id.tv_restaurant_detail_comment_name);
            rbStar = (RatingBar) view.findViewById(R.id.rb_comment_detail_star);
            tvTime = (TextView) view.findViewById(R.id.tv_restaurant_detail_comment_time);
            tvContent = (TextView) view.findViewById(R.id.tv_restaurant_detail_comment_content);
            llReplay = (LinearLayout) view.findViewById(R.id.ll_restaurant_detail_comment2);
            tvName2 = (TextView) view.findViewById(R.id.tv_restaurant_detail_comment_name2);
            tvContent2 = (TextView) view.findViewById(R.id.tv_restaurant_detail_comment_content2);
            agv_show_image = (AutoHeightGridView) view.findViewById(R.id.agv_show_image);


        }
    }
}
