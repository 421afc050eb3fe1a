/*
 * Shows the signed-in member's finished orders and lets the member rate those not yet rated. It
 * posts the stored member id to the order query endpoint, parses the JSON with Gson and keeps
 * orders whose state is exactly "4". It binds them through the inner adapter, and a tapped row
 * opens ClientSideOrderDetailWebActivity. For an order with no evaluation, or whose first
 * evaluation has neither text nor images, the row shows a remark button that starts
 * ClientSideOrder4Remark for a result. When that screen returns result code 100 or 2111,
 * refreshData reloads the orders into the existing adapter.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.domain.ClientSideEvaluationListInfo;
import com.solsator.cancan.client_side.domain.ClientSideSelectByMemInfo;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.merchant.util.CommonSPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ClientSideOrder4Finish extends BaseActivity {
  private ImageView iv_back;//返回按钮
  private TextView tv_header_title;//标题头
  private ListView lv_order_list;
  private TextView tv_no_data;//暂无数据
  /**
   * Set only by initData on a non-empty reply; refreshData and the item click listener both use
   * this same instance.
   */
  private MyFinishAdapter adapter;//list集合适配器
  /**
   * One of the two result codes that make onActivityResult reload the list.
   */
  private static final int REMARK_OK = 100;
  private ImageLoader mLoader;
  private DisplayImageOptions imageOptions;

  @Override
  public void setContentView() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.client_activity_for_orders);
    mLoader = ImageLoader.getInstance();
    imageOptions = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
  }

  @Override
  public void initView() {
    iv_back = (ImageView) findViewById(R.id.iv_header_back);
    tv_header_title = (TextView) findViewById(R.id.tv_header_title);
    tv_no_data = (TextView) findViewById(R.id.tv_no_data);
    lv_order_list = (ListView) findViewById(R.id.lv_order_list);
    tv_header_title.setText("已完成");
  }

  @Override
  public void initListener() {
    iv_back.setOnClickListener(this);

    lv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current list, which refreshData may have swapped for
        // a newer one.
        ClientSideSelectByMemInfo memInfo = adapter.getItem(position);
        Intent intent = new Intent(ClientSideOrder4Finish.this, ClientSideOrderDetailWebActivity.class);
        intent.putExtra("OrdNo", memInfo.getOrdNo());
        intent.putExtra("State", memInfo.getState());
        startActivity(intent);
      }
    });
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // First load: this creates the adapter, while refreshData later reuses it.
    MUtils.showLoadDialog(this, R.string.load_text);
    HttpParams params = new HttpParams();
    params.putParams("MemId", CommonSPUtils.getString(this, "loginInfo", "Id", ""));
    request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_ORDER_SELECTBYMEN, params, new HttpCallBackListener() {
      @Override
      public void requestSuccess(String data) {
        MUtils.dismissProgressDialog();
        Type listType = new TypeToken<ArrayList<ClientSideSelectByMemInfo>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<ClientSideSelectByMemInfo> arrayList = gson.fromJson(data, listType);
        ArrayList<ClientSideSelectByMemInfo> newDataList = pickData(arrayList);

        // On an empty result only the no-data text appears and no adapter is created.
        if (newDataList.size() <= 0) {
          tv_no_data.setVisibility(View.VISIBLE);
        } else {
          adapter = new MyFinishAdapter(newDataList);
          lv_order_list.setAdapter(adapter);
        }
      }

      @Override
      public void requestFailed(String errorNo, String errorMsg) {
        MUtils.dismissProgressDialog();
        // Only failure code "200" shows the no-data text; other codes leave the screen as it is.
        if ("200".equals(errorNo)) {
          tv_no_data.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  /**
   * The second result code accepted by onActivityResult; either code triggers refreshData.
   */
  private static final int ORDER_REFRESH = 2111;

  /**
   * 获取服务端最新的信息
   */
  private void refreshData() {
    // Repeats the initData request but updates the existing adapter instead of creating a new one,
    // and toggles the no-data text both ways.
    MUtils.showLoadDialog(this, R.string.load_text);
    HttpParams params = new HttpParams();
    params.putParams("MemId", CommonSPUtils.getString(this, "loginInfo", "Id", ""));
    request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_ORDER_SELECTBYMEN, params, new HttpCallBackListener() {
      @Override
      public void requestSuccess(String data) {
        MUtils.dismissProgressDialog();
        Type listType = new TypeToken<ArrayList<ClientSideSelectByMemInfo>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<ClientSideSelectByMemInfo> arrayList = gson.fromJson(data, listType);
        ArrayList<ClientSideSelectByMemInfo> newDataList = pickData(arrayList);

        if (newDataList.size() <= 0) {
          tv_no_data.setVisibility(View.VISIBLE);
          // On an empty reply the old rows are dropped and the list is notified, so no stale
          // finished orders remain.
          adapter.clearData();
          adapter.notifyDataSetChanged();
        } else {
          // Hides the no-data text that an earlier empty reply may have shown.
          tv_no_data.setVisibility(View.GONE);
          adapter.setRefreshData(newDataList);
          adapter.notifyDataSetChanged();
        }
      }

      @Override
      public void requestFailed(String errorNo, String errorMsg) {
        MUtils.dismissProgressDialog();
        // Failure code "200" is treated like an empty reply and clears the rows; other codes keep
        // the old rows on screen.
        if ("200".equals(errorNo)) {
          tv_no_data.setVisibility(View.VISIBLE);
          adapter.clearData();
          adapter.notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * 筛选已完成订单
   */
  protected ArrayList<ClientSideSelectByMemInfo> pickData(ArrayList<ClientSideSelectByMemInfo> arrayList) {
    ArrayList<ClientSideSelectByMemInfo> newData = new ArrayList<>();
    // A null parse result yields an empty list, never null.
    if (arrayList == null) return newData;
    for (ClientSideSelectByMemInfo clientSideSelectByMemInfo : arrayList) {
      // Exact string match with no parsing: only "4" passes, and any other value, numeric or not,
      // is skipped without an exception.
      if ("4".equals(clientSideSelectByMemInfo.getState())) {
        newData.add(clientSideSelectByMemInfo);
      }
    }
    return newData;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_header_back:
        finish();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // requestCode is not checked, so any child returning 100 or 2111 causes a reload. Other codes,
    // including RESULT_OK (-1) and RESULT_CANCELED (0), change nothing.
    if (resultCode == REMARK_OK || ORDER_REFRESH == resultCode) {
      //进行刷新的操作
      refreshData();
    }
  }

  class MyFinishAdapter extends BaseAdapter {
    ArrayList<ClientSideSelectByMemInfo> arrayList;

    public MyFinishAdapter(ArrayList<ClientSideSelectByMemInfo> newDataList) {
      arrayList = newDataList;
    }

    /**
     * Empties the list currently held, then points the adapter at newDataList; the caller must
     * call notifyDataSetChanged afterwards.
     */
    public void setRefreshData(ArrayList<ClientSideSelectByMemInfo> newDataList) {
      arrayList.clear();
      arrayList = newDataList;
    }

    /**
     * 清楚本地数据集合
     */
    public void clearData() {
      // Empties the list in place; the adapter keeps the same list object, and the caller must
      // notify the view.
      arrayList.clear();
    }

    @Override
    public int getCount() {
      return arrayList.size();
    }

    @Override
    public ClientSideSelectByMemInfo getItem(int position) {
      return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
      // The row id is simply the position.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Views are inflated and cached in a ViewHolder only for fresh rows; recycled rows take the
      // holder from their tag.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = View.inflate(ClientSideOrder4Finish.this, R.layout.item_order_4_finish, null);
        holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
        holder.tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
        holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
        holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
        holder.tv_eat_time = (TextView) convertView.findViewById(R.id.tv_eat_time);
        holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
        holder.tv_inner_state = (TextView) convertView.findViewById(R.id.tv_inner_state);
        holder.view_bottom_line = convertView.findViewById(R.id.view_bottom_line);
        holder.rl_remark = (RelativeLayout) convertView.findViewById(R.id.rl_remark);

        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      final ClientSideSelectByMemInfo memInfo = getItem(position);
      holder.tv_merchant_name.setText(memInfo.getShopName());
      holder.tv_order_time.setText("下单时间：" + memInfo.getDateTime());
      // Concatenating with an empty string makes setText receive a String, whatever type getAmount
      // returns.
      holder.tv_amount.setText("" + memInfo.getAmount());
      mLoader.displayImage(memInfo.getMerPicImg(), holder.iv_user_icon, imageOptions);

      // needRemark is set to true by the checks below. remarkScore stays empty unless an existing
      // evaluation with no text and no images supplies a score.
      boolean needRemark = false;
      String remarkScore = "";
      //判断是否已评价
      List<ClientSideEvaluationListInfo> evaluationList = memInfo.getEvaluationList();
      // Only the first evaluation is checked. No evaluations: needs a remark. First entry with
      // score "5" but empty text and no images: needs a remark and carries "5" along. First entry
      // with text or at least one image: shown as finished.
      if (null != evaluationList && evaluationList.size() > 0) {
        ClientSideEvaluationListInfo clientSideEvaluationListInfo = evaluationList.get(0);
        if (null != clientSideEvaluationListInfo) {
          String remark = clientSideEvaluationListInfo.getScoreRemark();
          ArrayList<String> imgUrls = clientSideEvaluationListInfo.getImgUrls();

          if (TextUtils.isEmpty(remark)
              && (null == imgUrls || imgUrls.size() <= 0)) {
            needRemark = true;
            remarkScore = clientSideEvaluationListInfo.getScore();
          }

        } else {
          needRemark = true;
        }
      } else {
        needRemark = true;
      }

      if (needRemark) {
        // A final copy is needed so the anonymous click listener can capture this row's score.
        final String tempScore = remarkScore;
        holder.tv_inner_state.setText("待评价");
        holder.view_bottom_line.setVisibility(View.VISIBLE);
        holder.rl_remark.setVisibility(View.VISIBLE);
        holder.tv_eat_time.setText("就餐时间：" + memInfo.getMealDate());
        // A new listener is attached on every bind and replaces the one from the recycled row, so
        // it always refers to this position's order.
        holder.tv_remark.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            //评价
            Intent intent = new Intent(ClientSideOrder4Finish.this, ClientSideOrder4Remark.class);
            intent.putExtra("OrderNo", memInfo.getOrdNo());
            intent.putExtra("MerId", memInfo.getMerId());
            intent.putExtra("ShopId", memInfo.getShoId());
            intent.putExtra("MemId", memInfo.getMemId());
            String evaluationId = "";
            // The evaluation id stays empty when the list is null or empty, because the exception
            // from the lookup is swallowed.
            try {
              evaluationId = memInfo.getEvaluationList().get(0).getId();
            } catch (Exception e) {
            }
            intent.putExtra("EvaluationId", evaluationId);
            // The score falls back to "0" when no text-free evaluation supplied one.
            intent.putExtra("Score", TextUtils.isEmpty(tempScore) ? "0" : tempScore);
            // Request code 0 is not checked on return; only result codes 100 or 2111 trigger a
            // reload.
            startActivityForResult(intent, 0);
          }
        });

      } else {
        // Rated rows must hide the remark area and bottom line explicitly, because a recycled row
        // may still show them from a row awaiting a remark.
        holder.tv_inner_state.setText("已完成");
        holder.view_bottom_line.setVisibility(View.GONE);
        holder.rl_remark.setVisibility(View.GONE);
      }
      return convertView;
    }
  }

  /**
   * Caches one row's child views, including the remark controls, so recycled rows skip
   * findViewById.
   */
  class ViewHolder {
    TextView tv_merchant_name;
    TextView tv_order_time;
    TextView tv_amount;
    TextView tv_eat_time;
    TextView tv_remark;
    TextView tv_inner_state;
    View view_bottom_line;
    RelativeLayout rl_remark;
    ImageView iv_user_icon;
  }
}
