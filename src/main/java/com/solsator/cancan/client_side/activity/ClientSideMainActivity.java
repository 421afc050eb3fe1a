/*
 * Home screen that fills a list with 30 generated labels, "item_1" through "item_30", and shows
 * them in a RefreshListView through an inner adapter that reads the same list.
 */
package com.solsator.cancan.client_side.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.merchant.wiget.RefreshListView;

import java.util.ArrayList;

/**
 * @ClassName: ClientSideMainActivity
 * @Description: 客户端首页activity，展示一个列表
 */
public class ClientSideMainActivity extends BaseActivity {

    private ArrayList<String> arrayList;
    private RefreshListView rlv_content;

    @Override
    public void setContentView() {
        setContentView(R.layout.client_activity_new_main);
    }

    @Override
    public void initView() {
        rlv_content = (RefreshListView) findViewById(R.id.rlv_content);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        arrayList = new ArrayList<String>();
        for (int i = 1; i <= 30; i++) {
            arrayList.add("item_" + i);
        }
        // The adapter is attached only after the list is filled, because getCount and getView read
        // arrayList directly.
        rlv_content.setAdapter(new myDiscoverAdapter());
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Every row is a plain TextView showing the string at its position.
     */
    class myDiscoverAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public String getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh TextView is built on each call rather than reusing convertView.
            TextView tv = new TextView(ClientSideMainActivity.this);
            tv.setText(arrayList.get(position));
            return tv;
        }
    }
}
