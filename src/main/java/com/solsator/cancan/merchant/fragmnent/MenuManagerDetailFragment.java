/*
 * Shows one of four dish lists for the merchant's shop. The list is chosen by a tab type fixed
 * when the fragment is built and kept in its arguments. onCreateView restores that type and takes
 * the shared request object and the shop id, and onStart sends the restaurant detail request and
 * wires up the pull-to-refresh list. A successful reply replaces info, and setListData picks this
 * tab's list and gives it to an adapter whose rows are built by listIten. A tap reads the same
 * list from info again and sends the dish's fields to an edit screen, while pull-to-refresh
 * repeats the request.
 */
package com.solsator.cancan.merchant.fragmnent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.adapter.ListItem;
import com.solsator.cancan.client_side.adapter.ListItemObjAdapter;
import com.solsator.cancan.client_side.domain.ClientSideMenusInfo;
import com.solsator.cancan.client_side.domain.ClientSideRestaurantDetailInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.httputil.HttpRequest;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.LocalDataUtil;
import com.solsator.cancan.client_side.utils.LogUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.view.XListView;
import com.solsator.cancan.merchant.activity.MenuManagerDetailEditActivity;
import com.solsator.cancan.merchant.activity.MenuMangerCustomSetActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单管理的详情
 */
@SuppressLint("ValidFragment")
public class MenuManagerDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private static final String TAG = "MenuManagerDetailFragment";

    /**
     * Root view from onCreateView; initView looks the list up inside it, so initView only works
     * once a view has been created.
     */
    private View view;

    private XListView xListView;

    /**
     * Nothing here sets this to true, so pull-up loading stays disabled on every setPullLoadEnable
     * call, and onLoadMore has no body.
     */
    private boolean isMore = false;

    private HttpRequest getReQuest;

    private MyApp app;

    private LayoutInflater inflater;

    /**
     * Starts as an empty object rather than null, so a tap before the first reply still passes the
     * null check in onItemClick; each successful reply replaces it whole.
     */
    private ClientSideRestaurantDetailInfo info = new ClientSideRestaurantDetailInfo();

    /**
     * Reassigned from info by both setListData and onItemClick; each listIten copies whatever
     * reference this field holds when it is created.
     */
    private List<ClientSideMenusInfo> lists = new ArrayList<ClientSideMenusInfo>();//当前需要显示的菜单数据

    private int page = 0;

    /**
     * Picks which of the four menu lists this tab shows. It is fixed at construction, kept in the
     * arguments for a restore, and also sent to the edit screen as "pageIndex".
     */
    private int type = 0;//0，售罄菜单，1特色菜单，2普通菜单，3，简餐菜单tab

    private String shopId;

    private ImageLoader mLoad;
    private DisplayImageOptions mOption;

    /** Used when the system restores the fragment; the type comes back from its arguments. */
    public MenuManagerDetailFragment() {
    }

    @SuppressLint("ValidFragment")
    public MenuManagerDetailFragment(int type) {
        this.type = type;
        // The "type" key must match the one onCreateView reads, because a fragment rebuilt by the
        // system comes back through the no-arg constructor and has only its arguments.
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Reading the type from the arguments rather than the field gives a recreated fragment the
        // same tab it had before.
        type = getArguments().getInt("type");
        view = inflater.inflate(R.layout.menu_manager_detail_fragment, container, false);
        mLoad = ImageLoader.getInstance();
        mOption = ImageLoderUtil.getImageOptions();
        app = MyApp.getInstance();
        getReQuest = app.GetReQuest();
        // Every request from this fragment uses this shop id, read from the static merchant login
        // info each time the view is built.
        shopId = MyApp.merchantLoginInfo.getShopId();
        return view;
    }

    private void initView() {
        xListView = (XListView) view.findViewById(R.id.lv_menu_manager);
        xListView.setOnItemClickListener(this);
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(isMore);
        xListView.setRefreshTime(MUtils.getFriendlyTime(getActivity(), TAG));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The request is sent on every start, not only the first, so coming back to this screen
        // reloads the list; setListData and stopLoad, which its callbacks call, use the xListView
        // that initView assigns.
        getDetailData();
        initView();
    }

    /**
     * 获取 菜式服务详情
     */
    public void getDetailData() {
        // The reply carries all four dish lists, so every tab makes the same request and keeps
        // only its own part in setListData.
        HttpParams params = new HttpParams();
        params.putParams("MemId", "");
        params.putParams("ShopId", shopId);
        getReQuest.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_DETAIL, params, new HttpCallBackListener() {
            @Override
            public void requestSuccess(String data) {
                MUtils.dismissProgressDialog();
                Gson gson = new Gson();
                // The whole JSON reply becomes the new info, dropping the lists from any earlier
                // reply.
                info = gson.fromJson(data, ClientSideRestaurantDetailInfo.class);
                setListData(info);
            }

            @Override
            public void requestFailed(String errorNo, String errorMsg) {
                MUtils.dismissProgressDialog();
                // A failure only stops the pull indicators; the adapter is not touched, so rows
                // from the last good reply stay on screen.
                stopLoad();
                Log.i("test_i", "errorMsg   11" + errorMsg);
                LogUtil.e("test_i", "errorNo   " + errorNo + "  errorMsg  " + errorMsg);
            }
        });
    }

    /**
     * 展示listView
     *
     * @param info
     */
    public void setListData(ClientSideRestaurantDetailInfo info) {
        // An unknown type hits default and keeps the previous lists, so the adapter is rebuilt
        // from whatever that field already held.
        switch (type) {
            case 0://售罄菜单
                lists = info.getUnavailablelMenus();
                break;
            case 1://特色菜单
                lists = info.getSpecialMenus();
                break;
            case 2://普通菜单
                lists = info.getNormalMenus();
                break;
            case 3://打包简餐<电餐>
                lists = info.getPackageMenus();
                break;
            default:
                break;
        }
        xListView.setPullLoadEnable(isMore);
        // Stops both indicators and records this moment as the last refresh time, whether or not
        // any rows follow.
        stopLoad();
        // A null or empty list replaces the previous adapter with an empty one, so no old rows stay.
        if (lists != null && lists.size() > 0) {
            xListView.setAdapter(new ListItemObjAdapter(getActivity(), lists, new listIten(lists)));
        } else {
            xListView.setAdapter(new ListItemObjAdapter(getActivity(), new ArrayList<ClientSideMenusInfo>(), new listIten(lists)));
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging state and updates the refresh label from the saved time before asking
        // again; new rows arrive through setListData in the callback.
        page = 0;
        xListView.setRefreshTime(MUtils.getFriendlyTime(getActivity(), TAG));
        isMore = false;
        getDetailData();
    }

    @Override
    public void onLoadMore() {

    }

    public void stopLoad() {
        // Saves under TAG, the same key initView and onRefresh pass to MUtils.getFriendlyTime, so
        // the label read there follows this save.
        LocalDataUtil.saveTime(getActivity(), TAG);
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * Row builder for ListItemObjAdapter; it reads dishes from listInfo, which is filled from the
     * outer lists field when the object is created, and uses the inflater and image loader set in
     * onCreateView.
     */
    class listIten implements ListItem {
        private List<ClientSideMenusInfo> listInfo = lists;

        public listIten(List<ClientSideMenusInfo> listInfo) {

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // The holder is stored as the view's tag, so a recycled row skips the six findViewById
            // lookups and is only refilled below.
            if (view == null) {
                view = inflater.inflate(R.layout.merchant_menu_manager_list_item, parent, false);
                holder = new ViewHolder();
                holder.ivIcon = (ImageView) view.findViewById(R.id.iv_menu_manager_list_item_icon);
                holder.tvName = (TextView) view.findViewById(R.id.tv_menu_manager_list_item_name);
                holder.tvPrice = (TextView) view.findViewById(R.id.tv_menu_manager_list_item_price);
                holder.tvSales = (TextView) view.findViewById(R.id.tv_menu_manager_list_item_sales);
                holder.tvInventory = (TextView) view.findViewById(R.id.tv_menu_manager_list_item_inventory);
                holder.ivIsSpecial = (ImageView) view.findViewById(R.id.iv_menu_manager_list_item_special);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // position indexes listInfo directly, so it must be within that list's size, which the
            // adapter built from the same list provides.
            ClientSideMenusInfo menusInfo = listInfo.get(position);
            mLoad.displayImage(menusInfo.getImgUrls(), holder.ivIcon, mOption);
            holder.tvName.setText(menusInfo.getName());
            holder.tvPrice.setText("￥" + menusInfo.getPrice());
            holder.tvSales.setText("销量10");
            holder.tvInventory.setText("库存" + menusInfo.getCount());
            // Only tabs 0, 1 and 3 can show a badge, and tab 2 always hides it. Dish type "1"
            // hides it, and "2", "3" and "4" each pick an image; any other value leaves it visible
            // with the reused row's last image. Example: a type "3" dish on tab 1 shows gu_ding.
            if (type == 1 || type == 3 || type == 0) {//1特色菜单，3，简餐菜单tab,0，售罄菜单
                if ("1".equals(menusInfo.getType())) { // 普通
                    holder.ivIsSpecial.setVisibility(View.GONE);
                } else { // 特殊
                    holder.ivIsSpecial.setVisibility(View.VISIBLE);
                    // 2特色 3固定，4自选
                    if ("2".equals(menusInfo.getType())) { // 特色
                        holder.ivIsSpecial.setImageResource(R.drawable.tese);
                    } else if ("3".equals(menusInfo.getType())) { // 固定
                        holder.ivIsSpecial.setImageResource(R.drawable.gu_ding);
                    } else if ("4".equals(menusInfo.getType())) { // 自选一
                        holder.ivIsSpecial.setImageResource(R.drawable.zi_ding_yi);
                    }
                }
            } else {//2普通菜单
                holder.ivIsSpecial.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Holds one row's six views so getView can refill a recycled row without searching its
         * layout again.
         */
        class ViewHolder {
            ImageView ivIcon;
            ImageView ivIsSpecial;
            TextView tvName;
            TextView tvPrice;
            TextView tvSales;
            TextView tvInventory;
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every path sends pageIndex, the tab type; the dish fields are added only when info holds
        // a non-empty list for this tab.
        Bundle bundle = new Bundle();
        bundle.putInt("pageIndex", type);
        boolean isSet = false;
        //进入编辑界面传的参数
        if (info != null) {
            // The list is read from info again rather than from lists, and only tab 3 adds isSet,
            // both to the bundle and to the local flag.
            switch (type) {
                case 0:
                    lists = info.getUnavailablelMenus();
                    break;
                case 1:
                    lists = info.getSpecialMenus();
                    break;
                case 2:
                    lists = info.getNormalMenus();
                    break;
                case 3:
                    lists = info.getPackageMenus();
                    //是否是打包简餐或者电子餐,,此处用于激活自选菜单一的设置界面
                    bundle.putBoolean("isSet", true);
                    isSet = true;
                    break;
                default:
                    break;
            }
            if (lists != null && lists.size() > 0) {
                // Example: the first dish row arrives as position 1 and maps to index 0.
                ClientSideMenusInfo cuurntInfo = lists.get(position - 1);//列表有头部，位置需减一
                bundle.putString("name", cuurntInfo.getName());
                bundle.putString("image", cuurntInfo.getImgUrls());
                bundle.putString("exp", cuurntInfo.getExp());
                bundle.putString("price", cuurntInfo.getPrice());
                bundle.putString("quantization", cuurntInfo.getQuantization());
                bundle.putString("saleStates", cuurntInfo.getSaleStates());
                bundle.putString("type", cuurntInfo.getType());
                bundle.putString("unit", cuurntInfo.getUnit());
                bundle.putString("count", cuurntInfo.getCount());
                bundle.putString("id", cuurntInfo.getId());
                bundle.putString("shopId", shopId);
                // Only a type "4" dish on tab 3 goes to the custom-set screen, which also gets its
                // price bounds, Unit and Minp, and returns there. Example: on tab 3, a type "2"
                // dish falls through to MenuManagerDetailEditActivity with isSet true.
                if (isSet) {
                    if("4".equals(cuurntInfo.getType())){
                        //自选菜单一
                        bundle.putString("MaxPrice", cuurntInfo.getMaxPrice());
                        bundle.putString("MinPrice", cuurntInfo.getMinPrice());
                        bundle.putString("Unit", cuurntInfo.getUnit());
                        bundle.putString("Minp", cuurntInfo.getMinp());
                        MUtils.startActivity(getActivity(), MenuMangerCustomSetActivity.class, bundle);
                        return;
                    }
                }
            }
        }
        // Reached by every tap except the custom-set case, including when no list is available;
        // the bundle then holds only pageIndex and, on tab 3 with info present, isSet.
        MUtils.startActivityForResult(getActivity(), MenuManagerDetailEditActivity.class, bundle);
    }
}
