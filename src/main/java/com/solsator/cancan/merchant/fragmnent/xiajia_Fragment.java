/*
 * Inflates the xiajia_fragment layout and returns it; initview runs once the view exists and makes
 * no changes to it.
 */
package com.solsator.cancan.merchant.fragmnent;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solsator.cancan.R;
import com.solsator.cancan.merchant.adapter.MyListviewAdapter;

public class xiajia_Fragment extends Fragment {
    private View mview;
    private Context context;
    private ListView xiajia_listview;
    private MyListviewAdapter mAdapter;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview=inflater.inflate(R.layout.xiajia_fragment,container,false);
        // mview is assigned before this call, so initview can reach the inflated layout.
        initview();
        return mview;
    }

    private void initview() {
    }
}
