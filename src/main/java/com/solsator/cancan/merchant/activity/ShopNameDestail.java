/*
 * Lets the merchant rename a shop. The shop id comes from the launching Intent's ShopId extra, and
 * tapping the done button sends a JSON body with Name and Id through NetUtil to the update-name
 * API. onCompleted receives the outcome: on a failed request it shows the generic error toast, and
 * on a success status it checks the response code. A code of 200 closes this screen and starts a
 * new ShopManageActivity.
 */
package com.solsator.cancan.merchant.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.merchant.entity.getBaseMesg;
import com.solsator.cancan.merchant.net.NetUtil;
import com.solsator.cancan.merchant.util.Constants;
import com.solsator.cancan.merchant.util.GsonUtil;
import com.solsator.cancan.merchant.util.StatusUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ShopNameDestail extends BaseActivity implements View.OnClickListener
{
	private ImageView back_img;
	private TextView shopname_wancheng;
	private EditText shopname_xg_edit;
	private String shopname;
	private String MerchanId;
	Intent intent;
	private ProgressDialog loaddialog;
	private getBaseMesg mgetBaseMesg;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopname_destail);
		initview();
		inintdata();
	}
	
	private void initview()
	{
		intent = this.getIntent();
		// The launching Intent must carry extras containing ShopId; getExtras() returns null when
		// no extras were supplied.
		MerchanId=intent.getExtras().getString("ShopId");
		toast(MerchanId);
		back_img = (ImageView) findViewById(R.id.back_img);
		shopname_wancheng = (TextView) findViewById(R.id.shopname_wancheng);
		shopname_xg_edit = (EditText) findViewById(R.id.shopname_xg_edit);

		back_img.setOnClickListener(this);
		shopname_wancheng.setOnClickListener(this);
	}

	private void inintdata()
	{
	}

	@Override
	public void onClick(View v)
	{
			switch (v.getId())
			{
			case R.id.back_img:
				finish();
				break;
			case R.id.shopname_wancheng:
				getShopName();
				break;
			default:
				break;
			}
	}
	
	
	private void getShopName()
	{
		// The name is trimmed before sending; a blank field is still sent as an empty Name.
		shopname = shopname_xg_edit.getText().toString().trim();//获取新的店铺名称
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("Name", shopname);
		parameters.put("Id", MerchanId);
		
		try
		{
			// The parameter map is serialised to JSON and encoded as UTF-8, so non-ASCII shop
			// names keep their characters in the request body.
			StringEntity entity = new StringEntity(
					GsonUtil.convertObject2Json(parameters),"utf-8");
			new NetUtil().sendPost_PutToServer(entity, Constants.API_SHOP_UNDATENAME,
					this);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
	
	public void onCompleted(String result, boolean isSuccess, String api)
	{
		if(loaddialog!=null&&loaddialog.isShowing())
		{
			loaddialog.dismiss();
			Log.i("cancan", "关闭loaddialog");
		}
		if(!isSuccess)
		{
			toast(getResources().getString(R.string.msg_request_error));
				}
				else{
					StatusUtil.Status status=StatusUtil.handleStatus(this, result);
					// Only results whose api string equals the update-name endpoint's url() are
					// processed; results for any other api are ignored after the status has been
					// read.
					if(api.equals(Constants.API_SHOP_UNDATENAME.url()))
					{
						if(status.equals(StatusUtil.Status.STATUS_SUCCESS))
						{toast("解析成功！可以更新店铺名称");
							mgetBaseMesg=(getBaseMesg) GsonUtil.convertJson2Object(result, getBaseMesg.class, 65537);
							// Success needs both the status check above and a response code equal
							// to the string "200"; any other code shows the failure toast and
							// keeps this screen open.
							if(mgetBaseMesg.getCode().equals("200"))
							{
								toast("修改店铺名称成功！");
								// This screen finishes first and then a new ShopManageActivity
								// instance is started rather than returning a result.
								finish();
								intent = new Intent(this, ShopManageActivity.class);
								startActivity(intent);
							}
							else
							{
								toast("修改失败！");
							}
						}
						// Responses the status helper marks as unhandled are passed to
						// StatusUtil.parseStatus with the raw result.
						if(status.equals(StatusUtil.Status.STATUS_UNHANDLE))
						{
							StatusUtil.parseStatus(result);
						}
					}
				}
	}
}
