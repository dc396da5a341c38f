/*
 * Shows the user's favourites in a list that pages on both pull directions. The adapter starts
 * empty. GetData requests the current page for the logged-in user and appends the results. On
 * success it moves pages forward, so the next pull-up fetches the following page. A pull-down
 * clears the adapter and resets pages to 1 before fetching, rebuilding the list from the start.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.adapter.EnshrineAdapter;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.BaseUserPager;
import com.evdevex.richwillful.entity.Enshrine;
import com.evdevex.richwillful.entity.JsonDataList;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.OnPullToRefreshHttpListener;
import com.evdevex.richwillful.utils.gsonUtil;

import java.util.ArrayList;
import java.util.List;

public class EnshrineActivity extends BaseActivity {
    private EnshrineAdapter adapter;
    /**
     * One-based index of the next page to request. It is incremented only after a non-empty page
     * arrives.
     */
    private int pages=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enshrine);
        initTitleIcon("我的收藏",1,0);

        final PullToRefreshListView enshrine_lv_list = (PullToRefreshListView) findViewById(R.id.enshrine_lv_list);
        adapter=new EnshrineAdapter(self, new ArrayList<Enshrine>());
        enshrine_lv_list.setAdapter(adapter);
        enshrine_lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        enshrine_lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current mode tells which end the user pulled from. Mode BOTH allows either
                // gesture.
                if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {       //下拉刷新
                    // The list is cleared before the refetch, so page 1 is not shown twice.
                    adapter.clean();
                    pages = 1;
                    GetData(enshrine_lv_list);
                } else if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_END)) {  //上拉加载
                    GetData(enshrine_lv_list);
                }
            }

        });
        GetData(enshrine_lv_list);
    }

    private void GetData(final PullToRefreshListView enshrine_lv_list) {
        // The request carries the current user and the page number as a string, and is built from
        // the page value at call time. The listener's base class receives the list view, and
        // super.doSuccess is called first.
        HttpSender httpSender=new HttpSender(uurl.favourite,"收藏", new BaseUserPager(getBaseuser(),pages+""),new OnPullToRefreshHttpListener(enshrine_lv_list){
            @Override
            public void doSuccess(String result, String name, String info, int status) {
                super.doSuccess(result, name, info, status);
                JsonDataList<Enshrine> jsonDataList =(JsonDataList<Enshrine>) gsonUtil.getInstance().json2List(result,new TypeToken<JsonDataList<Enshrine>>() {}.getType());
                List<Enshrine> list=jsonDataList.getList();
                // An empty or missing page shows a notice and returns without incrementing pages.
                // Repeated pull-ups then keep asking for the same page.
                if(list==null || list.size()==0){
                    toast("暂无数据");
                    return;
                }
                adapter.add(list);
                // The click listener is reattached after each loaded page. Each one replaces the
                // previous and reads the adapter's current list.
                enshrine_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent=new Intent(self,GoodDetailsActivity.class);
                        // One is subtracted from the clicked position before indexing the adapter
                        // list. Position 1 maps to the first favourite, index 0.
                        intent.putExtra("good",adapter.getList().get(position - 1).getGoods_id());
                        startActivity(intent);
                    }
                });
                pages++;

            }
        });
        httpSender.setContext(self);
        httpSender.send(uurl.get);
    }
}
