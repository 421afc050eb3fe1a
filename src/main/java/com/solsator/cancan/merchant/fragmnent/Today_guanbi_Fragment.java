/*
 * Lists closed orders for the merchant's shop over a date range starting today. Each row shows the
 * member's nickname, order and close times, amount, close reason and avatar. onCreateView builds
 * the view, starts the request through initdata and sets a click handler that opens
 * OrderClosedDetailActivity with the tapped order's OrdNo. The reply is parsed as a list of
 * OrderStateBean, and the first element's Orders fill the list through MyAdapter; an empty reply
 * or a failure shows the tv_show text instead.
 */
package com.solsator.cancan.merchant.fragmnent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.activity.OrderClosedDetailActivity;
import com.solsator.cancan.merchant.adapter.TodayOrderAdapter;
import com.solsator.cancan.merchant.entity.OrderStateBean;
import com.solsator.cancan.merchant.util.CalendarUtils;
import com.solsator.cancan.merchant.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class Today_guanbi_Fragment extends Fragment {
    /**
     * Set only by a successful, non-empty reply, at the same moment the adapter is set, so a row
     * can only be tapped after this list exists.
     */
    private ArrayList<OrderStateBean.InnerStateBean> mArrayList;
    private ListView lv_order;
    private TextView tv_show;

    /**
     * Created before initdata runs, so rows built from the reply can load avatars with it and
     * mOptionIcon.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions mOptionIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewfragment = inflater.inflate(R.layout.today_order_fragment,
                container, false);
        tv_show = (TextView) viewfragment.findViewById(R.id.tv_today_order);
        lv_order = (ListView) viewfragment
                .findViewById(R.id.lv_today_order);

        imageLoader = ImageLoader.getInstance();
        mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);

        // The request starts before the click listener is attached; the listener matters only once
        // the callback has set an adapter.
        initdata();

        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), OrderClosedDetailActivity.class);
                // position indexes mArrayList directly; no header view is added to this ListView,
                // so no offset is needed.
                intent.putExtra("OrdNo", mArrayList.get(position).OrdNo);
                startActivity(intent);
            }
        });
        return viewfragment;
    }

    private void initdata() {
        // Shows the loading dialog; both callbacks dismiss it before doing anything else.
        MUtils.showLoadDialog(getActivity(), R.string.load_text);
        HttpRequest httpRequest = MyApp.getInstance().GetReQuest();
        HttpParams params = new HttpParams();
        // Both dates are sent as yyyy-MM-dd strings, today as StartDate and
        // CalendarUtils.getDataFromToday(5, 1) as EndDate, computed when the request is built.
        params.putParams("StartDate", Utils.formatDate(new Date(), "yyyy-MM-dd"));
        params.putParams("ShopId", MyApp.getInstance().merchantLoginInfo.getShopId());
        params.putParams("EndDate", Utils.formatDate(CalendarUtils.getDataFromToday(5, 1), "yyyy-MM-dd"));

        String apiName = Constants.API_NAME_CLOSE_ORDER;

        httpRequest.doQuestByPostMethod(apiName, params,
                new HttpCallBackListener() {

                    @Override
                    public void requestSuccess(String data) {
                        MUtils.dismissProgressDialog();
                        // The TypeToken keeps the generic element type, so Gson builds a list of
                        // OrderStateBean and not a list of raw maps.
                        Type listType = new TypeToken<ArrayList<OrderStateBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<OrderStateBean> mDataList = gson.fromJson(data, listType);
                        // A null or empty result shows tv_show and leaves the list without an
                        // adapter; for example, a reply of [] parses to an empty list and stops
                        // here.
                        if (mDataList == null || mDataList.isEmpty()) {
                            tv_show.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Only the first element's Orders are shown; any further elements in the
                        // reply are ignored.
                        mArrayList = mDataList.get(0).Orders;
                        MyAdapter adapter = new MyAdapter(getActivity(), mArrayList);
                        lv_order.setAdapter(adapter);
                    }

                    @Override
                    public void requestFailed(String errorNo, String errorMsg) {
                        MUtils.dismissProgressDialog();
                        // The empty/failure text is made visible on failure or an empty reply; a
                        // successful reply never hides it again.
                        tv_show.setVisibility(View.VISIBLE);
                        System.out.println("errorNo:" + errorNo);
                        System.out.println("errorMsg:" + errorMsg);
                    }
                });
    }

    /**
     * Holds one row's six views and is kept as the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tv_Info;
        TextView tv_orderTime;
        TextView tv_abortTime;
        TextView tv_price;
        TextView tv_abortReason;
        ImageView iv_photo;
    }

    /**
     * Supplies the closed-order row layout; the list goes to TodayOrderAdapter, and each row's
     * bean is read back through its getItem.
     */
    class MyAdapter extends TodayOrderAdapter {

        public MyAdapter(Context context, ArrayList<OrderStateBean.InnerStateBean> mArrayList) {
            super(context, mArrayList);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                // Inflated with no parent, using the fragment's activity as the context.
                convertView = View.inflate(getActivity(), R.layout.merchant_order_item_abort, null);
                mViewHolder = new ViewHolder();
                mViewHolder.tv_Info = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_name);
                mViewHolder.tv_orderTime = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_ordertime);
                mViewHolder.tv_abortTime = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_aborttime);
                mViewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_price);
                mViewHolder.tv_abortReason = (TextView) convertView.findViewById(R.id.tv_merchant_order_item_abort);
                mViewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_merchant_order_item_photo);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            OrderStateBean.InnerStateBean inBean = getItem(position);

            mViewHolder.tv_Info.setText(inBean.MemNickName);
            // Values are joined to their labels as they are, so a null field shows as the text
            // null.
            mViewHolder.tv_orderTime.setText("下单时间：" + inBean.DateTime);
            mViewHolder.tv_abortTime.setText("关闭时间：" + inBean.CloseDate);
            mViewHolder.tv_price.setText("￥" + inBean.Amount);
            mViewHolder.tv_abortReason.setText("关闭原因：" + inBean.CloseReason);

            // A null or empty avatar URL sets the default icon directly, which also replaces a
            // photo left in a recycled row; any other value is loaded into the view by the image
            // loader.
            if (TextUtils.isEmpty(inBean.MemPicImg)) {
                mViewHolder.iv_photo.setImageResource(R.drawable.user_icon);
            } else {
                imageLoader.displayImage(inBean.MemPicImg, mViewHolder.iv_photo, mOptionIcon);
            }
            return convertView;
        }
    }
}
