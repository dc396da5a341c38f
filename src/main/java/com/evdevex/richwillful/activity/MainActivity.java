/*
 * Hosts four tabs: two LotteryFragment instances (type 0 and type 1), a BBSFragment and a
 * PersonalFragment. The user switches between them with four clickable bars. mrls, mtvs, mivs and
 * fragments are parallel lists, so index i in each refers to the same tab. onClick finds the tab
 * from the clicked view's position in mrls. A first-launch overlay image stays up until it is
 * tapped, which stores IsFirst as "1". Back must be pressed twice within two seconds to leave.
 */
package com.evdevex.richwillful.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.BaseFragment;
import com.evdevex.richwillful.fragment.BBSFragment;
import com.evdevex.richwillful.fragment.LotteryFragment;
import com.evdevex.richwillful.fragment.PersonalFragment;
import com.evdevex.richwillful.utils.StringUtil;
import com.evdevex.richwillful.utils._SaveData;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab bars in the same order as fragments; a bar's position here is the tab index.
     */
    private List<View> mrls;
    /**
     * Labels shown for unselected tabs and hidden for the selected one.
     */
    private List<View> mtvs;
    /**
     * Icons shown only for the selected tab.
     */
    private List<View> mivs;
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * -1 means no tab is shown yet, so the first onClick neither returns early nor removes a
     * fragment.
     */
    private int currentIndex = -1;

    /**
     * Time of the last back press that showed the toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long lastclicktime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String isFirst = _SaveData.get("IsFirst");
        // The overlay appears when the flag is missing, blank or anything other than "1".
        if (StringUtil.isBlank(isFirst) || !isFirst.equals("1")) {
            final ImageView ivImageView = (ImageView) findViewById(R.id.iv_main_bg);
            ivImageView.setVisibility(View.VISIBLE);
            ivImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _SaveData.save("IsFirst", "1");
                    ivImageView.setVisibility(View.GONE);
                }
            });
        }

        LotteryFragment everydayFragment = new LotteryFragment();
        Bundle bundle = new Bundle();
        // The type argument, 0 here and 1 below, is what separates the first two tabs, which are
        // both LotteryFragment.
        bundle.putInt("type", 0);
        everydayFragment.setArguments(bundle);

        LotteryFragment everyweekFragment = new LotteryFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 1);
        everyweekFragment.setArguments(bundle1);
        fragments.add(everydayFragment);
        fragments.add(everyweekFragment);

        fragments.add(new BBSFragment());
        fragments.add(new PersonalFragment());

        mrls = new ArrayList<View>();
        mrls.add(findViewById(R.id.main_rl_everyday));
        mrls.add(findViewById(R.id.main_rl_everyweek));
        mrls.add(findViewById(R.id.main_rl_ps));
        mrls.add(findViewById(R.id.main_rl_personal));

        mtvs = new ArrayList<View>();
        mtvs.add(findViewById(R.id.main_tv_everyday));
        mtvs.add(findViewById(R.id.main_tv_everyweek));
        mtvs.add(findViewById(R.id.main_tv_ps));
        mtvs.add(findViewById(R.id.main_tv_personal));

        mivs = new ArrayList<View>();
        mivs.add(findViewById(R.id.main_iv_everyday));
        mivs.add(findViewById(R.id.main_iv_everyweek));
        mivs.add(findViewById(R.id.main_iv_ps));
        mivs.add(findViewById(R.id.main_iv_personal));

        for (View view : mrls) {
            view.setOnClickListener(this);
        }

        // Selects the first tab once all four lists are filled, because onClick indexes into them.
        onClick(mrls.get(0));

        getCurrentUser();

    }


    @Override
    public void onClick(View view) {
        int index = mrls.indexOf(view);
        // The fourth tab opens only when islogin() returns true. Otherwise the current selection
        // stays as it is.
        if (index == 3) {
            if (!islogin()) {
                return;
            }
        }
        // Tapping the tab already shown does nothing, which avoids an empty transaction.
        if (currentIndex == index) {
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        for (int i = 0; i < mrls.size(); i++) {
            if (i == index) {
                mivs.get(i).setVisibility(View.VISIBLE);
                mtvs.get(i).setVisibility(View.GONE);
            } else {
                mtvs.get(i).setVisibility(View.VISIBLE);
                mivs.get(i).setVisibility(View.GONE);
            }
        }

        ft.replace(R.id.main_fl_fragment, fragments.get(index));

        // The previous fragment is also removed in the same transaction. This is skipped on the
        // first selection, when currentIndex is -1.
        if (currentIndex != -1) {
            ft.remove(fragments.get(currentIndex));
        }

        currentIndex = index;

        ft.commit();
    }


    @Override
    public void onBackPressed() {

        long currenttime = System.currentTimeMillis();

        // Example: presses at 10000 ms and 11500 ms differ by 1500, which is under 2000, so the
        // second press exits. A press at 13000 instead differs by 3000, so the toast shows again
        // and the timer restarts.
        if (currenttime - lastclicktime < 2000) {
            super.onBackPressed();
        } else {
            toast("再次点击退出");
            lastclicktime = currenttime;
        }

    }

}
