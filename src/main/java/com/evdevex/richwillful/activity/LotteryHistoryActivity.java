/*
 * Shows the user's lottery records in a list fetched from the server, with an optional keyword
 * filter that reloads when Enter is pressed in the search box. loadData reads the box and sends a
 * GET request through HttpSender, carrying a Serach built from the base user and the keyword. On
 * success it parses the JSON into Haslotterylist items and binds them to the list. Tapping a row
 * opens GoodDetailsActivity with that item's gid. onCreate must find et_keywords before the first
 * loadData call, because loadData reads it.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.adapter.LotteryHistoryAdapter;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.Haslotterylist;
import com.evdevex.richwillful.entity.JsonDataList;
import com.evdevex.richwillful.entity.Serach;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.gsonUtil;

import java.util.List;

/**
 *
 *抽奖记录
 */
public class LotteryHistoryActivity extends BaseActivity {

    private ListView history_lv_list;
    private EditText et_keywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_history);
        initTitleIcon("抽奖记录",R.drawable.back,0);

        // Assigned before loadData runs, since loadData reads this field's text.
        et_keywords= (EditText) findViewById(R.id.et_keywords);
        loadData();
        et_keywords.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down of Enter reloads. The key-up also carries KEYCODE_ENTER, so
                // without the action check each press would send two requests.
                if (i == KeyEvent.KEYCODE_ENTER&&keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    loadData();
                }
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // key itself.
                return false;
            }
        });
    }
    private void  loadData(){
        String keyword=et_keywords.getText().toString();
        // An empty box is sent as a null keyword rather than an empty string.
        if (keyword.length()==0)
            keyword=null;
        // The result listener below reads this field when the response arrives.
        history_lv_list= (ListView) findViewById(R.id.history_lv_list);
        HttpSender sender=new HttpSender(uurl.haslotterylist, "抽奖记录", new Serach(getbaseuser(),keyword), new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                JsonDataList<Haslotterylist> lotterylist= (JsonDataList<Haslotterylist>) gsonUtil.getInstance().json2List(data, new TypeToken<JsonDataList<Haslotterylist>>() {
                }.getType());
                final List<Haslotterylist> haslotterylists=lotterylist.getList();
                // Each successful load replaces the adapter, so a new search shows only the new
                // results.
                history_lv_list.setAdapter(new LotteryHistoryAdapter(self,haslotterylists));
                // The listener captures this response's list, so row index i maps to the item at i
                // in the currently shown results.
                history_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent=new Intent(self,GoodDetailsActivity.class);
                        intent.putExtra("good",haslotterylists.get(i).getGid());
                        startActivity(intent);
                    }
                });
            }
        });
        sender.setContext(self);
        sender.send(uurl.get);
    }
}
