/*
 * Shows one business's menus as two lists, package menus and normal menus, each cut to a few rows
 * with a more row that expands or collapses the rest. onCreateView fetches both lists from the
 * host activity by the position argument, and initMenuPackage and initNormal copy them into
 * working lists that the two adapters draw from. Row add and reduce buttons change a menu's
 * selected count and stock string in place, redraw the row and push a ClientSideShoppingCart entry
 * to the activity. Package rows also open a bottom dialog that edits a copy and writes back only
 * on confirm. updateByShopCart carries cart changes back into the lists, recoverData rebuilds both
 * lists, and every click handler shares one twoClickInterval timer that drops rapid taps.
 */
package com.solsator.cancan.client_side.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.activity.ClientSideMenuActivity;
import com.solsator.cancan.client_side.adapter.ClientSideMenuAdapter;
import com.solsator.cancan.client_side.domain.ClientSideMenusInfo;
import com.solsator.cancan.client_side.domain.ClientSideShoppingCart;
import com.solsator.cancan.client_side.utils.AnimUtils;
import com.solsator.cancan.client_side.utils.DateUtil;
import com.solsator.cancan.client_side.utils.MyDialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单列表碎片内容
 */
public class ClientSideMenuContent extends Fragment {
    private ListView lv_menu_package;
    /**
     * Lists as the activity returned them for businessPostion; the working copies below are
     * rebuilt from these each time initMenuPackage or initNormal runs.
     */
    private List<ClientSideMenusInfo> originalPackageMenus;
    private List<ClientSideMenusInfo> originalNormalMenus;
    /**
     * Rows the package adapter currently shows: the first SHOW_COUNT_OF_PACKAGE items of
     * packageMenusFromCopy when collapsed, or all of them when expanded. It holds the same objects
     * as packageMenusFromCopy, so a count change made through either list shows in the other.
     */
    private List<ClientSideMenusInfo> adapterPackageMenuArray;
    /**
     * Every package menu, each a new ClientSideMenusInfo built from the matching original;
     * expanding, updatePackageByShopCart and the dialog write-back all act on these objects.
     */
    private List<ClientSideMenusInfo> packageMenusFromCopy;

    /**
     * Normal-menu counterparts of the two package lists above, with the same sharing of objects
     * between the shown rows and the full working list.
     */
    private List<ClientSideMenusInfo> adapterNormalMenuArray;
    private List<ClientSideMenusInfo> normalMenusFromCopy;

    private LinearLayout ll_menu_package;
    private LinearLayout ll_menu_normal;

    private ListView lv_menu_normal;

    /**
     * Rows shown before the user expands a section: 3 package menus and 10 normal menus. A section
     * with no more items than its limit hides its more row.
     */
    private final int SHOW_COUNT_OF_PACKAGE = 3;
    private final int SHOW_COUNT_OF_NORMAL =10;

    /**
     * The more row is clickable as a whole; its CheckBox only stores the expanded state and label,
     * and the ImageView shows the down or up arrow.
     */
    private RelativeLayout rl_menu_package_more;
    private CheckBox cb_menu_package_more;
    private ImageView iv_menu_package_more;

    private RelativeLayout rl_menu_normal_more;
    private CheckBox cb_menu_normal_more;
    private ImageView iv_menu_normal_more;

    private NormalMenuAdapter normalMenuAdapter;
    private PackageMenuAdapter packageMenuAdapter;

    /**
     * Host activity, cast in onCreate, so this fragment only works inside ClientSideMenuActivity,
     * which supplies the screen width, image loader, menu lists, order time rules and the cart.
     */
    private ClientSideMenuActivity activity;
    private ImageLoader imageLoad;
    private DisplayImageOptions imagemOption;

    private int mScreenWidth;

    /**
     * Row icons are WIDTH_SCREEN_SCALE of the screen wide and HEIGHT_WIDTH_SCALE of that width
     * high, and the enlarged image uses the full screen width with the same ratio. On a 1080 pixel
     * screen a row icon is 432 by 266 and the enlarged image 1080 by 667.
     */
    private final float HEIGHT_WIDTH_SCALE = 0.618f;
    private final float WIDTH_SCREEN_SCALE = 0.4f;
    /**
     * Index read from the arguments under the key "postion" that selects which business's menus to
     * request from the activity; 0 when the key is absent.
     */
    private int businessPostion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ClientSideMenuActivity) getActivity();

        Bundle args = getArguments();
        businessPostion = args.getInt("postion", 0);

        // These activity values are read here, before onCreateView, because the adapters and the
        // icon sizing use them while rows are built.
        mScreenWidth = activity.getmScreenWidth();
        imageLoad = activity.getImageLoad();
        imagemOption = activity.getImagemOption();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the returned view takes no layout params
        // from the container.
        View rootView = View.inflate(getActivity(), R.layout.client_fragment_menu, null);

        ll_menu_package = (LinearLayout) rootView.findViewById(R.id.ll_menu_package);
        lv_menu_package = (ListView) rootView.findViewById(R.id.lv_menu_package);
        rl_menu_package_more = (RelativeLayout) rootView.findViewById(R.id.rl_menu_package_more);
        cb_menu_package_more = (CheckBox) rootView.findViewById(R.id.cb_menu_package_more);
        iv_menu_package_more = (ImageView) rootView.findViewById(R.id.iv_menu_package_more);

        ll_menu_normal = (LinearLayout) rootView.findViewById(R.id.ll_menu_normal);
        lv_menu_normal = (ListView) rootView.findViewById(R.id.lv_menu_normal);
        rl_menu_normal_more = (RelativeLayout) rootView.findViewById(R.id.rl_menu_normal_more);
        cb_menu_normal_more = (CheckBox) rootView.findViewById(R.id.cb_menu_normal_more);
        iv_menu_normal_more = (ImageView) rootView.findViewById(R.id.iv_menu_normal_more);

        // The lists are fetched on every onCreateView, so a recreated view starts from the
        // activity's current data for this business.
        originalPackageMenus = activity.getPackageMenus(businessPostion);
        originalNormalMenus = activity.getNormalMenus(businessPostion);

        // The package section is set up before the normal one; each init hides its whole section
        // when its list is null or empty.
        initMenuPackage();
        initNormal();

        return rootView;
    }

    /**
     * 初始化 套餐菜单
     */
    private void initMenuPackage() {
        // Null or empty input hides the package section and leaves any adapter alone. Otherwise
        // the working list is rebuilt from scratch, so counts and stock changed locally since the
        // last call are replaced by the values built from the originals.
        if ((originalPackageMenus != null) && (originalPackageMenus.size()) > 0) {
            // The same list objects are reused across calls, so the adapter, which was built on
            // adapterPackageMenuArray, sees the refilled content after notifyDataSetChanged.
            if (packageMenusFromCopy == null) {
                packageMenusFromCopy = new ArrayList<>();
            } else {
                packageMenusFromCopy.clear();
            }
            // Each menu gets its own new object, so setters called through the working list change
            // these objects rather than the entries in originalPackageMenus.
            for (ClientSideMenusInfo tempMenu : originalPackageMenus) {
                packageMenusFromCopy.add(new ClientSideMenusInfo(tempMenu));
            }
            if (adapterPackageMenuArray == null) {
                adapterPackageMenuArray = new ArrayList<>();
            } else {
                adapterPackageMenuArray.clear();
            }
            // With more than 3 items the section starts collapsed: only indexes 0 to 2 are shown
            // and the more row reads as collapsed with a down arrow. With 5 items, indexes 3 and 4
            // are held back until the row is expanded.
            if (packageMenusFromCopy.size() > SHOW_COUNT_OF_PACKAGE) {
                rl_menu_package_more.setVisibility(View.VISIBLE);
                cb_menu_package_more.setText("查看更多");
                cb_menu_package_more.setChecked(false);
                iv_menu_package_more.setImageResource(R.drawable.down_blue);
                for (int i = 0; i < SHOW_COUNT_OF_PACKAGE; i++) {
                    adapterPackageMenuArray.add(packageMenusFromCopy.get(i));
                }
                // The listener sits on the whole row layout, so the handler flips the CheckBox
                // itself and uses its state from before the flip to choose between expanding and
                // collapsing.
                rl_menu_package_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean checked = cb_menu_package_more.isChecked();
                        cb_menu_package_more.setChecked(!checked);
                        // The change is made on the adapter's own list and then notified, so the
                        // ListView redraws with the new row count.
                        List<ClientSideMenusInfo> adapterData = packageMenuAdapter.getAdapterData();
                        if (!checked) {
                            cb_menu_package_more.setText("点击收起");
                            iv_menu_package_more.setImageResource(R.drawable.up_blue);
                            // Expanding appends every item from index 3 on, in their original
                            // order, after the 3 already shown.
                            for (int i = SHOW_COUNT_OF_PACKAGE; i < packageMenusFromCopy.size(); i++) {
                                adapterData.add(packageMenusFromCopy.get(i));
                            }
                        } else {
                            cb_menu_package_more.setText("查看更多");
                            iv_menu_package_more.setImageResource(R.drawable.down_blue);
                            // Collapsing first gathers the items from index 3 on into a separate
                            // list, since removing by index inside the loop would shift positions;
                            // removeAll then drops them, leaving the first 3.
                            List<ClientSideMenusInfo> forDelete = new ArrayList<>();
                            for (int i = SHOW_COUNT_OF_PACKAGE; i < adapterData.size(); i++) {
                                forDelete.add(adapterData.get(i));
                            }
                            adapterData.removeAll(forDelete);
                        }
                        packageMenuAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // Three or fewer items are shown in full and the more row is hidden.
                adapterPackageMenuArray.addAll(packageMenusFromCopy);
                rl_menu_package_more.setVisibility(View.GONE);
            }
            // The adapter and the item click listener are created only on the first call; later
            // calls, such as from recoverData, only notify the existing adapter.
            if (packageMenuAdapter == null) {
                packageMenuAdapter = new PackageMenuAdapter(adapterPackageMenuArray);
                lv_menu_package.setAdapter(packageMenuAdapter);

                lv_menu_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap within 500 ms of the previous timed click anywhere in this
                        // fragment is ignored, which stops a double tap from opening two dialogs.
                        // Otherwise the row's menu opens in the detail dialog, with the adapter
                        // passed along so a confirm can refresh it.
                        if (twoClickInterval() >= 500) {
                            ClientSideMenusInfo menusInfo = packageMenuAdapter.getItem(position);
                            shopPackageMenuDetailInfo(menusInfo, packageMenuAdapter);
                        }
                    }
                });
            } else {
                packageMenuAdapter.notifyDataSetChanged();
            }
        } else {
            ll_menu_package.setVisibility(View.GONE);
        }
    }

    /**
     * 计算listview的高度
     */
    private int calcListViewHeight(ListView listView, BaseAdapter baseAdapter) {
        int totalHeight = 0;
        for (int i = 0, len = baseAdapter.getCount(); i < len; i++) {
            View view = baseAdapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        return totalHeight + listView.getDividerHeight() * (baseAdapter.getCount() - 1);
    }

    /**
     * Same flow as initMenuPackage for normal menus with a limit of 10 rows, except that rows get
     * no item click; selection happens only through each row's add and reduce buttons.
     */
    private void initNormal() {
        if ((originalNormalMenus != null) && (originalNormalMenus.size()) > 0) {
            if (normalMenusFromCopy == null) {
                normalMenusFromCopy = new ArrayList<>();
            } else {
                normalMenusFromCopy.clear();
            }
            for (ClientSideMenusInfo tempMenu : originalNormalMenus) {
                normalMenusFromCopy.add(new ClientSideMenusInfo(tempMenu));
            }

            if (adapterNormalMenuArray == null) {
                adapterNormalMenuArray = new ArrayList<>();
            } else {
                adapterNormalMenuArray.clear();
            }

            // With 12 items, indexes 0 to 9 show first; expanding appends 10 and 11 and collapsing
            // removes them again.
            if (normalMenusFromCopy.size() > SHOW_COUNT_OF_NORMAL) {
                rl_menu_normal_more.setVisibility(View.VISIBLE);
                cb_menu_normal_more.setText("查看更多");
                cb_menu_normal_more.setChecked(false);
                iv_menu_normal_more.setImageResource(R.drawable.down_blue);
                for (int i = 0; i < SHOW_COUNT_OF_NORMAL; i++) {
                    adapterNormalMenuArray.add(normalMenusFromCopy.get(i));
                }
                rl_menu_normal_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = cb_menu_normal_more.isChecked();
                        cb_menu_normal_more.setChecked(!isChecked);
                        List<ClientSideMenusInfo> adapterData = normalMenuAdapter.getAdapterData();
                        if (!isChecked) {
                            cb_menu_normal_more.setText("点击收起");
                            iv_menu_normal_more.setImageResource(R.drawable.up_blue);
                            for (int i = SHOW_COUNT_OF_NORMAL; i < normalMenusFromCopy.size(); i++) {
                                adapterData.add(normalMenusFromCopy.get(i));
                            }
                        } else {
                            cb_menu_normal_more.setText("查看更多");
                            iv_menu_normal_more.setImageResource(R.drawable.down_blue);
                            List<ClientSideMenusInfo> forDelete = new ArrayList<>();
                            for (int i = SHOW_COUNT_OF_NORMAL; i < adapterData.size(); i++) {
                                forDelete.add(adapterData.get(i));
                            }
                            adapterData.removeAll(forDelete);
                        }
                        normalMenuAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                adapterNormalMenuArray.addAll(normalMenusFromCopy);
                rl_menu_normal_more.setVisibility(View.GONE);
            }
            if (normalMenuAdapter == null) {
                normalMenuAdapter = new NormalMenuAdapter(adapterNormalMenuArray);
                lv_menu_normal.setAdapter(normalMenuAdapter);
            } else {
                normalMenuAdapter.notifyDataSetChanged();
            }
        } else {
            ll_menu_normal.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a bottom dialog for a package menu and works on a copy, so add, reduce and slider
     * changes are dropped on cancel or back. On confirm the copy's price increase, selected count
     * and stock are written to the original object, the clicked adapter is refreshed and a cart
     * entry goes to the activity. Type "3" uses the fixed layout, "4" the custom layout, and any
     * other type, null included, returns without a dialog.
     */
    protected void shopPackageMenuDetailInfo(final ClientSideMenusInfo originalMenusInfo, final BaseAdapter currentClickAdapter) {
        final ClientSideMenusInfo menusInfo = new ClientSideMenusInfo(originalMenusInfo);
        int layoutResourceId = -1;
        if ("3".equals(menusInfo.getType())) {
            layoutResourceId = R.layout.item_dialog_fixed_menu;
        } else {
            if ("4".equals(menusInfo.getType())) {
                layoutResourceId = R.layout.item_dialog_custom_menu;
            } else {
                return;
            }
        }

        // The callback receives the dialog and its inflated view, so all buttons and fields are
        // wired inside it; 0.95 and 0.8 are passed straight to MyDialogUtils.showBottomDialog.
        MyDialogUtils.showBottomDialog(activity, layoutResourceId, 0.95f, 0.8f, new MyDialogUtils.bottomDialogListener() {
            @Override
            public void dialogListener(final Dialog dialog, View dialogView) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back closes the dialog and consumes the key, and like cancel it leaves
                        // the original menu untouched.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
                TextView tv_dialog_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
                TextView tv_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Only these three fields are copied back to the original; nothing else
                        // edited on the copy reaches the list.
                        originalMenusInfo.setCustomPackPriceIncrease(menusInfo.getCustomPackPriceIncrease());
                        originalMenusInfo.setMySelectedCount(menusInfo.getMySelectedCount());
                        originalMenusInfo.setStockCount(menusInfo.getStockCount());
                        // Refreshing the list adapter shows the written-back count and stock in
                        // the row that opened the dialog.
                        currentClickAdapter.notifyDataSetChanged();

                        // Unit price for the cart: min price plus the chosen increase for type
                        // "4", plain price for type "3", each 0 when its string is empty. For a
                        // custom package with min price 20, increase 10 and 2 selected, the entry
                        // carries 60 as total and 30 as unit price.
                        float currentPrice = 0;
                        if ("4".equals(menusInfo.getType())) {
                            currentPrice = (TextUtils.isEmpty(menusInfo.getMinPrice()) ? 0 : Float.parseFloat(menusInfo.getMinPrice()))
                                    + menusInfo.getCustomPackPriceIncrease();
                        } else if ("3".equals(menusInfo.getType())) {
                            currentPrice = TextUtils.isEmpty(menusInfo.getPrice()) ? 0 : Float.parseFloat(menusInfo.getPrice());
                        }
                        // The minimum order defaults to 1 when empty, and the stock passed is the
                        // copy's stock after the dialog's adds and reduces.
                        ClientSideShoppingCart shoppingCart = new ClientSideShoppingCart(
                                menusInfo.getMySelectedCount() * currentPrice, menusInfo.getMySelectedCount(),
                                currentPrice, TextUtils.isEmpty(menusInfo.getMinp()) ? 1 : Integer.parseInt(menusInfo.getMinp()), menusInfo.getId(),
                                menusInfo.getName(), Integer.parseInt(menusInfo.getStockCount()), menusInfo.getType()
                        );
                        activity.updateShoppingCart(shoppingCart);
                    }
                });

                tv_dialog_title.setText(menusInfo.getName());

                // Each layout has its own ids, so only the setup method that matches the inflated
                // layout is called.
                if ("3".equals(menusInfo.getType())) {
                    fixedPackageMenu(dialog, dialogView, menusInfo);
                } else {
                    if ("4".equals(menusInfo.getType())) {
                        customPackagemenu(dialog, dialogView, menusInfo);
                    }
                }
            }

            /**
             * 固定价格的套餐
             */
            private void fixedPackageMenu(final Dialog dialog, View dialogView, final ClientSideMenusInfo menusInfo) {
                // Fills the fixed package dialog: a red price followed by "/" and the unit, then
                // the red minimum count with its unit followed by 起订. With price "88", unit 份 and
                // an empty minimum, it shows ￥88/份 and 1份起订.
                TextView tv_package_price = (TextView) dialogView.findViewById(R.id.tv_package_price);
                TextView tv_min_number = (TextView) dialogView.findViewById(R.id.tv_min_number);
                TextView tv_package_detail = (TextView) dialogView.findViewById(R.id.tv_package_detail);
                TextView tv_selected_indicator_number = (TextView) dialogView.findViewById(R.id.tv_selected_indicator_number);
                TextView tv_selected_indicator_unit = (TextView) dialogView.findViewById(R.id.tv_selected_indicator_unit);
                ImageView iv_menu_reduse = (ImageView) dialogView.findViewById(R.id.iv_menu_reduse);
                TextView tv_menu_select_number = (TextView) dialogView.findViewById(R.id.tv_menu_select_number);
                ImageView iv_menu_add = (ImageView) dialogView.findViewById(R.id.iv_menu_add);

                SpannableStringBuilder ssb = new SpannableStringBuilder();

                SpannableString ss = new SpannableString("￥" + menusInfo.getPrice());
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3B30")), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(ss);
                ssb.append("/" + menusInfo.getUnit());
                tv_package_price.setText(ssb);

                // The builder is emptied and its spans removed before reuse, so the second line
                // carries neither the first line's text nor its colour.
                ssb.clear();
                ssb.clearSpans();
                SpannableString ss1 = new SpannableString((TextUtils.isEmpty(menusInfo.getMinp()) ? "1" : menusInfo.getMinp()) + menusInfo.getUnit());
                ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3B30")), 0, ss1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(ss1);
                ssb.append("起订");
                tv_min_number.setText(ssb);
                // An empty detail string leaves the layout's default text in place.
                if (!TextUtils.isEmpty(menusInfo.getExp())) {
                    tv_package_detail.setText(Html.fromHtml(menusInfo.getExp()));
                }

                // The count controls start from the copy's current selection; the reduce button
                // and the underlined count only show once something is selected.
                tv_selected_indicator_number.setText("" + menusInfo.getMySelectedCount());
                tv_selected_indicator_unit.setText(menusInfo.getUnit());
                if (menusInfo.getMySelectedCount() <= 0) {
                    iv_menu_reduse.setVisibility(View.INVISIBLE);
                    tv_menu_select_number.setVisibility(View.INVISIBLE);
                } else {
                    iv_menu_reduse.setVisibility(View.VISIBLE);
                    tv_menu_select_number.setVisibility(View.VISIBLE);
                    tv_menu_select_number.setText(Html.fromHtml("<u>" + menusInfo.getMySelectedCount() + "</u>"));
                }

                // 即时订单且已超过所选配送结束时间时隐藏添加按钮
                if (activity.isImmediately() && DateUtil.getCurrentMinute() > activity.getSelectedEndTime()) {
                    iv_menu_add.setVisibility(View.INVISIBLE);
                } else {
                    iv_menu_add.setVisibility(View.VISIBLE);
                }

                // Both listeners change only the dialog's copy and its views; the cart is touched
                // only by confirm.
                iv_menu_reduse.setOnClickListener(new ReduceClickListener4Dialog(menusInfo, tv_selected_indicator_number, iv_menu_reduse, tv_menu_select_number));

                iv_menu_add.setOnClickListener(new AddClickListener4Dialog(menusInfo, tv_selected_indicator_number, iv_menu_reduse, tv_menu_select_number));
            }

            /**
             * 定制价格套餐
             */
            protected void customPackagemenu(final Dialog dialog, View dialogView, final ClientSideMenusInfo menusInfo) {
                // Fills the custom package dialog, where the price is the min price plus an
                // increase chosen on a seek bar that spans the min to max price.
                TextView tv_package_price = (TextView) dialogView.findViewById(R.id.tv_package_price);
                TextView tv_min_number = (TextView) dialogView.findViewById(R.id.tv_min_number);
                TextView tv_custom_price = (TextView) dialogView.findViewById(R.id.tv_custom_price);
                TextView tv_package_price_unit = (TextView) dialogView.findViewById(R.id.tv_package_price_unit);
                TextView tv_min_price = (TextView) dialogView.findViewById(R.id.tv_min_price);
                TextView tv_max_price = (TextView) dialogView.findViewById(R.id.tv_max_price);
                SeekBar seekbar_custom_package = (SeekBar) dialogView.findViewById(R.id.sb_custom_package);
                TextView tv_selected_indicator_number = (TextView) dialogView.findViewById(R.id.tv_selected_indicator_number);
                TextView tv_selected_indicator_unit = (TextView) dialogView.findViewById(R.id.tv_selected_indicator_unit);
                ImageView iv_menu_reduse = (ImageView) dialogView.findViewById(R.id.iv_menu_reduse);
                TextView tv_menu_select_number = (TextView) dialogView.findViewById(R.id.tv_menu_select_number);
                ImageView iv_menu_add = (ImageView) dialogView.findViewById(R.id.iv_menu_add);

                // An empty min price shows 0, without adding any stored increase.
                if (TextUtils.isEmpty(menusInfo.getMinPrice())) {
                    tv_package_price.setText("0");
                } else {
                    // The min price is read with Float.parseFloat, the same as elsewhere for this
                    // field, and cut to whole units like the seek bar.
                    tv_package_price.setText("" + ((int) Float.parseFloat(menusInfo.getMinPrice()) + menusInfo.getCustomPackPriceIncrease()));
                }
                tv_package_price_unit.setText("/" + menusInfo.getUnit());

                SpannableStringBuilder ssb = new SpannableStringBuilder();
                SpannableString ss = new SpannableString((TextUtils.isEmpty(menusInfo.getMinp()) ? "1" : menusInfo.getMinp()) + menusInfo.getUnit());
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3B30")), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(ss);
                ssb.append("起订");
                tv_min_number.setText(ssb);

                tv_selected_indicator_number.setText("0");
                tv_selected_indicator_unit.setText(menusInfo.getUnit());

                // The slider label uses the same whole-unit min price plus increase as the price
                // above, while the min and max labels show the raw strings.
                tv_custom_price.setText(TextUtils.isEmpty(menusInfo.getMinPrice()) ? "0" : ((int) Float.parseFloat(menusInfo.getMinPrice()) + menusInfo.getCustomPackPriceIncrease()) + "");
                tv_min_price.setText("￥" + (TextUtils.isEmpty(menusInfo.getMinPrice()) ? "0" : menusInfo.getMinPrice()));
                tv_max_price.setText("￥" + (TextUtils.isEmpty(menusInfo.getMaxPrice()) ? "0" : menusInfo.getMaxPrice()));

                // The seek bar is only set up when min, max and step all parse as integers; a
                // value such as "20.5" throws, the exception is swallowed and the bar keeps its
                // layout defaults with no listener.
                try {
                    int minPrice = Integer.parseInt(menusInfo.getMinPrice());
                    int maxPrice = Integer.parseInt(menusInfo.getMaxPrice());
                    // 价格步长无法解析时不设置拖动条
                    Integer.parseInt(menusInfo.getIncreaseBy());
                    // Progress is the increase above the min price, so its range is 0 to max minus
                    // min. With min 20 and max 50 the bar runs from 0 to 30.
                    seekbar_custom_package.setMax(maxPrice - minPrice);
                    // The stored increase is restored before the listener is attached, so this
                    // setProgress does not run the listener's price update.
                    if (menusInfo.getCustomPackPriceIncrease() >= 0) {
                        seekbar_custom_package.setProgress(menusInfo.getCustomPackPriceIncrease());
                    }
                    seekbar_custom_package.setOnSeekBarChangeListener(new MySeekBarListener(tv_custom_price, tv_package_price, menusInfo));

                } catch (Exception e) {

                }

                if (menusInfo.getMySelectedCount() <= 0) {
                    iv_menu_reduse.setVisibility(View.INVISIBLE);
                    tv_menu_select_number.setVisibility(View.INVISIBLE);
                } else {
                    iv_menu_reduse.setVisibility(View.VISIBLE);
                    tv_menu_select_number.setVisibility(View.VISIBLE);
                    tv_menu_select_number.setText(Html.fromHtml("<u>" + menusInfo.getMySelectedCount() + "</u>"));
                }

                // 即时订单且已超过所选配送结束时间时隐藏添加按钮
                if (activity.isImmediately() && DateUtil.getCurrentMinute() > activity.getSelectedEndTime()) {
                    iv_menu_add.setVisibility(View.INVISIBLE);
                } else {
                    iv_menu_add.setVisibility(View.VISIBLE);
                }

                // The indicator is set from the copy's count here, replacing the "0" written
                // earlier in this method.
                tv_selected_indicator_number.setText("" + menusInfo.getMySelectedCount());

                iv_menu_reduse.setOnClickListener(new ReduceClickListener4Dialog(menusInfo, tv_selected_indicator_number, iv_menu_reduse, tv_menu_select_number));

                iv_menu_add.setOnClickListener(new AddClickListener4Dialog(menusInfo, tv_selected_indicator_number, iv_menu_reduse, tv_menu_select_number));

            }
        });
    }

    /**
     * Add button handler for the package dialog: it changes only the dialog's copy and its views,
     * with the same stock and minimum order rules as the row add buttons, and never touches the
     * cart or the list.
     */
    class AddClickListener4Dialog implements View.OnClickListener {

        private ClientSideMenusInfo menusInfo;
        private TextView tv_selected_indicator_number;
        private ImageView iv_menu_reduse;
        private TextView tv_menu_select_number;

        public AddClickListener4Dialog(ClientSideMenusInfo menusInfo, TextView tv_selected_indicator_number,
                                       ImageView iv_menu_reduse, TextView tv_menu_select_number) {
            this.menusInfo = menusInfo;
            this.tv_selected_indicator_number = tv_selected_indicator_number;
            this.iv_menu_reduse = iv_menu_reduse;
            this.tv_menu_select_number = tv_menu_select_number;
        }

        @Override
        public void onClick(View v) {
            // Uses the fragment-wide click timer, so this call also resets it; taps under 300 ms
            // apart are dropped.
            if (twoClickInterval() < 300) {
                Log.e("KKK", "Too Fast");
                return;
            }

            // An empty minimum order counts as 1; a minimum or stock that is not a whole number
            // shows a toast and changes nothing.
            int minp;
            int stockCount;
            try {
                minp = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp()) ? "1" : menusInfo.getMinp());
                stockCount = Integer.parseInt(menusInfo.getStockCount());
            } catch (Exception e) {
                Toast.makeText(activity, "数据解析有误", Toast.LENGTH_SHORT).show();
                return;
            }

            int nowCount = menusInfo.getMySelectedCount();
            // The first add must take the whole minimum order at once, so it needs at least minp
            // in stock; later adds need at least 1. With stock 2 and minp 3 the first add is
            // refused.
            if (nowCount == 0) {
                if (stockCount < minp) {
                    Toast.makeText(activity, "库存不足起订量", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if (stockCount <= 0) {
                    Toast.makeText(activity, "已无库存", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The first add jumps from 0 to minp and takes minp from stock; later adds take 1.
            // With minp 3 and stock 10, 0 goes to 3 leaving 7, then 3 goes to 4 leaving 6.
            menusInfo.setMySelectedCount(nowCount == 0 ? minp : nowCount + 1);
            menusInfo.setStockCount("" + (nowCount == 0 ? (stockCount - minp) : (stockCount - 1)));

            // The dialog has no adapter, so its views are updated directly; reduce and the
            // underlined count appear once the count is above 0.
            tv_selected_indicator_number.setText("" + menusInfo.getMySelectedCount());
            if (menusInfo.getMySelectedCount() <= 0) {
                iv_menu_reduse.setVisibility(View.INVISIBLE);
                tv_menu_select_number.setVisibility(View.INVISIBLE);
            } else {
                iv_menu_reduse.setVisibility(View.VISIBLE);
                tv_menu_select_number.setVisibility(View.VISIBLE);
                tv_menu_select_number.setText(Html.fromHtml("<u>" + menusInfo.getMySelectedCount() + "</u>"));
            }

        }
    }

    /**
     * Turns seek bar progress into a price increase over the min price, snapped down to a multiple
     * of the step, and writes it to the menu copy and to both price labels.
     */
    class MySeekBarListener implements SeekBar.OnSeekBarChangeListener {

        private TextView tvCustomPrice;
        private TextView tvPackagePrice;
        private ClientSideMenusInfo menusInfo;
        private int minPrice;
        private int maxPrice;
        private int increaseBy;

        /**
         * The three strings are parsed again here; customPackagemenu only builds this listener
         * after the same three parsed, so these calls do not throw on that path.
         */
        public MySeekBarListener(TextView tv_custom_price, TextView tv_package_price, ClientSideMenusInfo menusInfo) {
            this.tvCustomPrice = tv_custom_price;
            this.tvPackagePrice = tv_package_price;
            this.menusInfo = menusInfo;
            this.minPrice = Integer.parseInt(menusInfo.getMinPrice());
            this.maxPrice = Integer.parseInt(menusInfo.getMaxPrice());
            this.increaseBy = Integer.parseInt(menusInfo.getIncreaseBy());
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.e("KKK", "progress:" + progress);

            // Both ends map exactly to the min and max price, so the max stays reachable even when
            // the range is not a multiple of the step.
            if (progress == 0) {
                tvCustomPrice.setText("" + minPrice);
                tvPackagePrice.setText("" + minPrice);
                menusInfo.setCustomPackPriceIncrease(0);
            } else {
                if (progress == (maxPrice - minPrice)) {
                    tvCustomPrice.setText("" + maxPrice);
                    tvPackagePrice.setText("" + maxPrice);
                    menusInfo.setCustomPackPriceIncrease(progress);
                } else {
                    // Integer division rounds down to the step. With min 20, max 50 and step 7,
                    // progress 17 gives an increase of 14 and a price of 34, while progress 30
                    // gives 50.
                    int increasement = (progress / increaseBy) * increaseBy;
                    tvCustomPrice.setText("" + (minPrice + increasement));
                    tvPackagePrice.setText("" + (minPrice + increasement));
                    menusInfo.setCustomPackPriceIncrease(increasement);
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Reduce button handler for the package dialog, the counterpart of AddClickListener4Dialog: it
     * edits the copy and its views only.
     */
    class ReduceClickListener4Dialog implements View.OnClickListener {

        private ClientSideMenusInfo menusInfo;
        private TextView tv_selected_indicator_number;
        private ImageView iv_menu_reduse;
        private TextView tv_menu_select_number;

        public ReduceClickListener4Dialog(ClientSideMenusInfo menusInfo, TextView tv_selected_indicator_number,
                                          ImageView iv_menu_reduse, TextView tv_menu_select_number) {
            this.menusInfo = menusInfo;
            this.tv_selected_indicator_number = tv_selected_indicator_number;
            this.iv_menu_reduse = iv_menu_reduse;
            this.tv_menu_select_number = tv_menu_select_number;
        }

        @Override
        public void onClick(View v) {
            if (twoClickInterval() < 300) {
                Log.e("KKK", "too fast");
                return;
            }
            int minp;
            int stockCount;
            try {
                minp = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp()) ? "1" : menusInfo.getMinp());
                stockCount = Integer.parseInt(menusInfo.getStockCount());
            } catch (Exception e) {
                Toast.makeText(activity, "数据有误", Toast.LENGTH_SHORT).show();
                return;
            }
            int nowCount = menusInfo.getMySelectedCount();
            // At exactly the minimum order the whole minimum is released at once, dropping the
            // count to 0; above it one unit is returned. With minp 3, going from 4 to 3 adds 1 to
            // stock and from 3 to 0 adds 3. At 0 nothing happens.
            if (nowCount > 0) {
                menusInfo.setMySelectedCount(minp == nowCount ? 0 : nowCount - 1);
                menusInfo.setStockCount("" + (minp == nowCount ? (stockCount + minp) : (stockCount + 1)));
            } else {
                return;
            }
            tv_selected_indicator_number.setText("" + menusInfo.getMySelectedCount());
            if (menusInfo.getMySelectedCount() <= 0) {
                iv_menu_reduse.setVisibility(View.INVISIBLE);
                tv_menu_select_number.setVisibility(View.INVISIBLE);
            } else {
                iv_menu_reduse.setVisibility(View.VISIBLE);
                tv_menu_select_number.setVisibility(View.VISIBLE);
                tv_menu_select_number.setText(Html.fromHtml("<u>" + menusInfo.getMySelectedCount() + "</u>"));

            }

        }
    }

    /**
     * 防止太过频繁的点击
     */
    private long twoClick[] = new long[2];

    /**
     * Returns the milliseconds since the previous call and records now as the new previous time;
     * slot 0 holds the last call and slot 1 this one. Every caller resets the timer, dropped taps
     * included, so taps 200 ms apart keep being dropped. The first call compares against 0 and so
     * returns a very large value.
     */
    private long twoClickInterval() {
        twoClick[0] = twoClick[1];
        twoClick[1] = System.currentTimeMillis();

        return twoClick[1] - twoClick[0];
    }

    /**
     * Rebuilds both sections from the lists fetched in onCreateView, which resets every local
     * count and stock change and collapses both more rows; onCreateView must have run first, since
     * the init methods use its views.
     */
    public void recoverData() {
        Log.e("KKK", "recoverData 被调用");
        initMenuPackage();
        if (packageMenuAdapter != null) {
            packageMenuAdapter.notifyDataSetChanged();
        }

        initNormal();
        if (normalMenuAdapter != null) {
            normalMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据购物车中的变化同步菜单的已选数量和库存
     */
    public void updateByShopCart(ClientSideShoppingCart shoppingCartItem) {
        // Entries without a menu id are ignored. Types "3" and "4" are matched against package
        // menus and every other type against normal menus.
        String menuId = shoppingCartItem.getMenuId();
        if (TextUtils.isEmpty(menuId)) {
            return;
        }
        String menuType = shoppingCartItem.getMenuType();
        if ("3".equals(menuType) || "4".equals(menuType)) {
            updatePackageByShopCart(shoppingCartItem);
        } else {
            updateNormalByShopCart(shoppingCartItem);
        }
    }

    /**
     * Finds the first normal menu with the cart entry's id, sets its selected count to the cart's
     * count and moves stock by the difference. With an old count of 3, stock 7 and a cart count of
     * 5, the difference is 2 and stock becomes 5; a cart count of 0 returns all 3, giving 10.
     */
    private void updateNormalByShopCart(ClientSideShoppingCart shoppingCartItem) {
        if ((normalMenusFromCopy == null) || (normalMenusFromCopy.size() < 1)) {
            return;
        }
        String menuId = shoppingCartItem.getMenuId();
        // The full working list is searched rather than the shown rows, so menus hidden in a
        // collapsed section are updated too and show the new values once expanded.
        for (ClientSideMenusInfo tempInfo : normalMenusFromCopy) {
            if (menuId.equals(tempInfo.getId())) {
                int currentCount = shoppingCartItem.getMenuCount();
                int oldCount = tempInfo.getMySelectedCount();
                int updateCount = currentCount - oldCount;
                int oldStockCount = Integer.parseInt(tempInfo.getStockCount());
                tempInfo.setMySelectedCount(currentCount);
                tempInfo.setStockCount("" + (oldStockCount - updateCount));
                // Only the first match is updated; the return ends the search.
                normalMenuAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Same count and stock sync as updateNormalByShopCart, applied to the package working list and
     * redrawn through the package adapter.
     */
    private void updatePackageByShopCart(ClientSideShoppingCart shoppingCartItem) {
        if ((packageMenusFromCopy == null) || (packageMenusFromCopy.size() < 1)) {
            return;
        }
        String menuId = shoppingCartItem.getMenuId();
        for (ClientSideMenusInfo tempInfo : packageMenusFromCopy) {
            if (menuId.equals(tempInfo.getId())) {
                int currentCount = shoppingCartItem.getMenuCount();
                int oldCount = tempInfo.getMySelectedCount();
                int updateCount = currentCount - oldCount;
                int oldStockCount = Integer.parseInt(tempInfo.getStockCount());
                tempInfo.setMySelectedCount(currentCount);
                tempInfo.setStockCount("" + (oldStockCount - updateCount));
                packageMenuAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Adapter for package rows using item_client_menu; it passes its list to ClientSideMenuAdapter
     * and supplies getCustomView, which builds each row and its add, reduce and image click
     * handlers.
     */
    class PackageMenuAdapter extends ClientSideMenuAdapter {

        public PackageMenuAdapter(List<ClientSideMenusInfo> packageMenus) {
            super(packageMenus);
        }

        @Override
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates its layout, caches its view lookups in a ViewHolder tag and sizes
            // the icon once; recycled rows reuse the holder and keep that size.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_client_menu, null);
                holder = new ViewHolder();
                holder.iv_menu_icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
                holder.tv_menu_name = (TextView) convertView.findViewById(R.id.tv_menu_name);
                holder.tv_menu_total = (TextView) convertView.findViewById(R.id.tv_menu_total);
                holder.tv_menu_ramain_number = (TextView) convertView.findViewById(R.id.tv_menu_ramain_number);
                holder.tv_menu_ramain_unit = (TextView) convertView.findViewById(R.id.tv_menu_ramain_unit);
                holder.tv_menu_price = (TextView) convertView.findViewById(R.id.tv_menu_price);
                holder.iv_menu_reduse = (ImageView) convertView.findViewById(R.id.iv_menu_reduse);
                holder.iv_menu_add = (ImageView) convertView.findViewById(R.id.iv_menu_add);
                holder.tv_menu_select_number = (TextView) convertView.findViewById(R.id.tv_menu_select_number);

                // The params are cast to LinearLayout.LayoutParams, so the icon's parent in the
                // row layout has to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_menu_icon.getLayoutParams();
                params.width = (int) (mScreenWidth * WIDTH_SCREEN_SCALE);
                params.height = (int) (params.width * HEIGHT_WIDTH_SCALE);
                holder.iv_menu_icon.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ClientSideMenusInfo menusInfo = getItem(position);

            if (!TextUtils.isEmpty(menusInfo.getImgUrlb())) {
                imageLoad.displayImage(menusInfo.getImgUrlb(), holder.iv_menu_icon, imagemOption);
            }

            holder.tv_menu_name.setText(menusInfo.getName());
            // The total line reads 共, the count, the unit and /余, with the remaining stock number
            // and unit in their own views after it.
            holder.tv_menu_total.setText("共" + menusInfo.getCount() + menusInfo.getUnit() + "/余");
            holder.tv_menu_ramain_number.setText("" + menusInfo.getStockCount());
            holder.tv_menu_ramain_unit.setText("" + menusInfo.getUnit());

            // Row price: fixed packages use price, custom ones min price plus the stored increase,
            // any other type 0. It is captured as constPrice so the click handlers charge the
            // price shown when the row was bound.
            float thePrice = 0;

            if ("3".equals(menusInfo.getType())) {
                thePrice = TextUtils.isEmpty(menusInfo.getPrice()) ? 0 : Float.parseFloat(menusInfo.getPrice());
            } else {
                if ("4".equals(menusInfo.getType())) {
                    thePrice = TextUtils.isEmpty(menusInfo.getMinPrice()) ? 0 : Float.parseFloat(menusInfo.getMinPrice()) + menusInfo.getCustomPackPriceIncrease();
                }
            }
            final float constPrice = thePrice;
            // One decimal place, so a price of 25 shows as ￥25.0.
            holder.tv_menu_price.setText(String.format("￥%.1f", thePrice));

            if (menusInfo.getMySelectedCount() <= 0) {
                holder.iv_menu_reduse.setVisibility(View.INVISIBLE);
                holder.tv_menu_select_number.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_menu_reduse.setVisibility(View.VISIBLE);
                holder.tv_menu_select_number.setVisibility(View.VISIBLE);
                holder.tv_menu_select_number.setText(Html.fromHtml("<u>" + menusInfo.getMySelectedCount() + "</u>"));

                // The reduce listener is only attached when something is selected, since the
                // button is hidden otherwise.
                holder.iv_menu_reduse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (twoClickInterval() < 300) {
                            Log.e("KKK", "Reduce : 点的太快");
                            return;
                        }

                        int countNow = menusInfo.getMySelectedCount();
                        if (countNow > 0) {
                            int stockCount;
                            int minP;
                            try {
                                stockCount = Integer.parseInt(menusInfo.getStockCount());
                                minP = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp()) ? "1" : menusInfo.getMinp());
                            } catch (Exception e) {
                                Toast.makeText(activity, "数据有误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Same release rule as the dialog reduce: at minP the count drops to 0
                            // and minP goes back to stock, otherwise one unit. The row is redrawn
                            // and the cart gets the new total, count, unit price, minimum, id,
                            // name, stock and type; a count of 0 sends a total of 0.
                            menusInfo.setMySelectedCount(countNow == minP ? 0 : countNow - 1);
                            menusInfo.setStockCount("" + (countNow == minP ? stockCount + minP : stockCount + 1));
                            notifyDataSetChanged();

                            ClientSideShoppingCart shoppingCart = new ClientSideShoppingCart(
                                    (countNow == minP ? 0 : countNow - 1) * constPrice, countNow != minP ? countNow - 1 : 0,
                                    constPrice, minP, menusInfo.getId(), menusInfo.getName(), countNow == minP ? stockCount + minP : stockCount + 1,
                                    menusInfo.getType());
                            activity.updateShoppingCart(shoppingCart);
                        }

                    }
                });
            }

            // 即时订单且已超过所选配送结束时间时隐藏添加按钮
            if (activity.isImmediately() && DateUtil.getCurrentMinute() > activity.getSelectedEndTime()) {
                Log.e("KKK", menusInfo.getName() + ":" + DateUtil.getCurrentMinute() + "--" + activity.getSelectedEndTime());
                holder.iv_menu_add.setVisibility(View.INVISIBLE);
            } else {
                // When adding is allowed, the add button gets a fresh listener on every bind, so
                // it acts on this row's menu and price.
                holder.iv_menu_add.setVisibility(View.VISIBLE);
                holder.iv_menu_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (twoClickInterval() < 300) {
                            Log.e("KKK", "Add : 点的太快");
                            return;
                        }
                        int countNow = menusInfo.getMySelectedCount();
                        int minp;
                        int stockCount;
                        try {
                            minp = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp()) ? "1" : menusInfo.getMinp());
                            stockCount = Integer.parseInt(menusInfo.getStockCount());
                        } catch (Exception e) {
                            Toast.makeText(activity, "数据有误", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (countNow == 0) {
                            if (stockCount < minp) {
                                Toast.makeText(activity, "库存不足起订量", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (stockCount <= 0) {
                                Toast.makeText(activity, "已无库存", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Same add rule as the dialog: the first add takes minp and later ones 1,
                        // each reflected in stock, in the redrawn row and in the cart entry.
                        menusInfo.setMySelectedCount(countNow == 0 ? minp : countNow + 1);
                        menusInfo.setStockCount("" + (countNow == 0 ? (stockCount - minp) : (stockCount - 1)));
                        notifyDataSetChanged();

                        ClientSideShoppingCart shoppingCart = new ClientSideShoppingCart(
                                (countNow == 0 ? minp : countNow + 1) * constPrice, countNow == 0 ? minp : countNow + 1, constPrice,
                                minp, menusInfo.getId(), menusInfo.getName(), countNow == 0 ? stockCount - minp : stockCount - 1,
                                menusInfo.getType());

                        activity.updateShoppingCart(shoppingCart);

                        // A dot image is animated from the tapped button's position in the window
                        // to the activity's cart view.
                        int[] startLocation = new int[2];
                        v.getLocationInWindow(startLocation);
                        ImageView ball = new ImageView(activity);
                        ball.setImageResource(R.drawable.gouwuche_point);
                        AnimUtils animUtils = new AnimUtils(activity);
                        animUtils.setAnim(ball, startLocation, activity.getShoppingCartView());
                    }
                });
            }

            // Tapping the icon opens a full window dialog with the enlarged image, or a default
            // background when the URL is empty; back or a tap anywhere on the dialog view closes
            // it.
            holder.iv_menu_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialogUtils.showFullWindowDialog(activity, R.layout.item_dialog_one_image, new MyDialogUtils.FullWindowDialogListener() {
                        @Override
                        public void dialogListener(final Dialog dialog, View dialogView) {
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog.dismiss();
                                    }
                                    // Back dismisses the dialog but returns false, so the key
                                    // event is not marked as consumed.
                                    return false;
                                }
                            });

                            ImageView iv = (ImageView) dialogView.findViewById(R.id.iv_image);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                            params.width = mScreenWidth;
                            params.height = (int) (mScreenWidth * HEIGHT_WIDTH_SCALE);
                            iv.setLayoutParams(params);
                            if (!TextUtils.isEmpty(menusInfo.getImgUrlb())) {
                                imageLoad.displayImage(menusInfo.getImgUrlb(), iv, imagemOption);
                            } else {
                                iv.setImageResource(R.drawable.background_default);
                            }

                            dialogView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                }
            });
            return convertView;
        }
    }

    /**
     * Adapter for normal rows using item_client_menu2; besides the layout, it differs from the
     * package adapter in taking the price only from the price string.
     */
    class NormalMenuAdapter extends ClientSideMenuAdapter {

        public NormalMenuAdapter(List<ClientSideMenusInfo> menusInfoList) {
            super(menusInfoList);
        }

        @Override
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_client_menu2, null);
                holder = new ViewHolder();
                holder.iv_menu_icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
                holder.tv_menu_name = (TextView) convertView.findViewById(R.id.tv_menu_name);
                holder.tv_menu_total = (TextView) convertView.findViewById(R.id.tv_menu_total);
                holder.tv_menu_ramain_number = (TextView) convertView.findViewById(R.id.tv_menu_ramain_number);
                holder.tv_menu_ramain_unit = (TextView) convertView.findViewById(R.id.tv_menu_ramain_unit);
                holder.tv_menu_price = (TextView) convertView.findViewById(R.id.tv_menu_price);
                holder.iv_menu_reduse = (ImageView) convertView.findViewById(R.id.iv_menu_reduse);
                holder.iv_menu_add = (ImageView) convertView.findViewById(R.id.iv_menu_add);
                holder.tv_menu_select_number = (TextView) convertView.findViewById(R.id.tv_menu_select_number);

                // As in the package rows, the icon's parent in this layout has to be a
                // LinearLayout for the cast to hold.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv_menu_icon.getLayoutParams();
                params.width = (int) (mScreenWidth * WIDTH_SCREEN_SCALE);
                params.height = (int) (params.width * HEIGHT_WIDTH_SCALE);
                holder.iv_menu_icon.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ClientSideMenusInfo menusInfo = getItem(position);

            if (!TextUtils.isEmpty(menusInfo.getImgUrlb())) {
                imageLoad.displayImage(menusInfo.getImgUrlb(), holder.iv_menu_icon, imagemOption);
            }

            holder.iv_menu_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialogUtils.showFullWindowDialog(activity, R.layout.item_dialog_one_image, new MyDialogUtils.FullWindowDialogListener() {
                        @Override
                        public void dialogListener(final Dialog dialog, View dialogView) {
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog.dismiss();
                                    }
                                    return false;
                                }
                            });

                            ImageView iv = (ImageView) dialogView.findViewById(R.id.iv_image);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                            params.width = mScreenWidth;
                            params.height = (int) (mScreenWidth * HEIGHT_WIDTH_SCALE);
                            iv.setLayoutParams(params);
                            if (!TextUtils.isEmpty(menusInfo.getImgUrlb())) {
                                imageLoad.displayImage(menusInfo.getImgUrlb(), iv, imagemOption);
                            } else {
                                iv.setImageResource(R.drawable.background_default);
                            }

                            dialogView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                }
            });

            holder.tv_menu_name.setText(menusInfo.getName());
            holder.tv_menu_total.setText("共" + menusInfo.getCount() + menusInfo.getUnit() + "/余");
            holder.tv_menu_ramain_number.setText("" + menusInfo.getStockCount());
            holder.tv_menu_ramain_unit.setText("" + menusInfo.getUnit());
            // An empty price shows and charges 0; the value is kept in thePrice4ShoppingCart for
            // the click handlers.
            float thePrice = TextUtils.isEmpty(menusInfo.getPrice()) ? 0 : Float.parseFloat(menusInfo.getPrice());
            holder.tv_menu_price.setText(String.format("￥%.1f", thePrice));

            final float thePrice4ShoppingCart = thePrice;

            if (menusInfo.getMySelectedCount() <= 0) {
                holder.iv_menu_reduse.setVisibility(View.INVISIBLE);
                holder.tv_menu_select_number.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_menu_reduse.setVisibility(View.VISIBLE);
                holder.tv_menu_select_number.setVisibility(View.VISIBLE);
                holder.tv_menu_select_number.setText(Html.fromHtml("<u>" + menusInfo.getMySelectedCount() + "</u>"));

                holder.iv_menu_reduse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (twoClickInterval() < 300) {
                            Log.e("KKK", "too fast");
                            return;
                        }
                        int minp;
                        int stockCount;
                        try {
                            minp = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp()) ? "1" : menusInfo.getMinp());
                            stockCount = Integer.parseInt(menusInfo.getStockCount());
                        } catch (Exception e) {
                            Toast.makeText(activity, "数据有误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int nowCount = menusInfo.getMySelectedCount();
                        if (nowCount > 0) {
                            // As in the package rows: at minp the count returns to 0 and minp goes
                            // back to stock, otherwise one unit. With minp 2, count 2 and stock 5,
                            // stock becomes 7 and the cart entry carries count 0 and total 0.
                            menusInfo.setMySelectedCount(minp == nowCount ? 0 : nowCount - 1);
                            menusInfo.setStockCount("" + (minp == nowCount ? (stockCount + minp) : (stockCount + 1)));
                            notifyDataSetChanged();

                            ClientSideShoppingCart shoppingCart = new ClientSideShoppingCart(
                                    (minp == nowCount ? 0 : nowCount - 1) * thePrice4ShoppingCart, minp != nowCount ? nowCount - 1 : 0,
                                    thePrice4ShoppingCart, minp, menusInfo.getId(), menusInfo.getName(), minp == nowCount ? stockCount + minp : stockCount + 1,
                                    menusInfo.getType());
                            activity.updateShoppingCart(shoppingCart);
                        }
                    }
                });
            }

            // 即时订单且已超过所选配送结束时间时隐藏添加按钮
            if (activity.isImmediately() && DateUtil.getCurrentMinute() > activity.getSelectedEndTime()) {
                holder.iv_menu_add.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_menu_add.setVisibility(View.VISIBLE);
                holder.iv_menu_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (twoClickInterval() < 300) {
                            Log.e("KKK", "Too Fast");
                            return;
                        }

                        int minp;
                        int stockCount;
                        try {
                            minp = Integer.parseInt(TextUtils.isEmpty(menusInfo.getMinp()) ? "1" : menusInfo.getMinp());
                            stockCount = Integer.parseInt(menusInfo.getStockCount());
                        } catch (Exception e) {
                            Toast.makeText(activity, "数据解析有误", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        int nowCount = menusInfo.getMySelectedCount();
                        // Add rule as in the package rows: with minp 2, stock 5 and nothing
                        // selected, the count becomes 2, stock 3 and the cart total twice the
                        // price.
                        if (nowCount == 0) {
                            if (stockCount < minp) {
                                Toast.makeText(activity, "库存不足起订量", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (stockCount <= 0) {
                                Toast.makeText(activity, "已无库存", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        menusInfo.setMySelectedCount(nowCount == 0 ? minp : nowCount + 1);
                        menusInfo.setStockCount("" + (nowCount == 0 ? (stockCount - minp) : (stockCount - 1)));
                        notifyDataSetChanged();

                        ClientSideShoppingCart shoppingCart = new ClientSideShoppingCart(
                                ((nowCount == 0) ? minp : (nowCount + 1)) * thePrice4ShoppingCart,
                                nowCount == 0 ? minp : nowCount + 1, thePrice4ShoppingCart,
                                minp, menusInfo.getId(), menusInfo.getName(), nowCount == 0 ? stockCount - minp : stockCount - 1,
                                menusInfo.getType());
                        activity.updateShoppingCart(shoppingCart);

                        // The same fly-to-cart animation as the package rows, starting from this
                        // button.
                        int[] startLocation = new int[2];
                        v.getLocationInWindow(startLocation);
                        ImageView ball = new ImageView(activity);
                        ball.setImageResource(R.drawable.gouwuche_point);
                        AnimUtils animUtils = new AnimUtils(activity);
                        animUtils.setAnim(ball, startLocation, activity.getShoppingCartView());
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Cached lookups for one row view, shared by both adapters; both row layouts must define every
     * id stored here.
     */
    static class ViewHolder {
        ImageView iv_menu_icon;
        TextView tv_menu_name;
        TextView tv_menu_total;
        TextView tv_menu_ramain_number;
        TextView tv_menu_ramain_unit;
        TextView tv_menu_price;
        ImageView iv_menu_reduse;
        ImageView iv_menu_add;
        TextView tv_menu_select_number;
    }
}
