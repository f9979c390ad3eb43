/*
 * Shows a titled screen holding a ViewPagerFragment with two tabs, taking their names from string
 * resources and their types from 66 and 67. onCreate runs initView first because it builds mTabs,
 * which createFragment then hands to the fragment.
 */
package com.zalvafen.moviebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.fragment.update.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class SquareActivity extends BaseActivity implements OnClickListener {
    private List<LiveInteractTab> mTabs;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private TextView mTitle;
    private TextView mBt_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.square_layout);
        initView();
        createFragment();
    }

    /**
     * Reuses a ViewPagerFragment the manager already holds in the container, as after recreation,
     * and gives it the new tab list. Adding a new one without this check would put a second
     * fragment in the same container.
     */
    public void createFragment() {
        mFragmentManager = getSupportFragmentManager();
        Fragment existing = mFragmentManager.findFragmentById(R.id.square_fragment_layout);
        if (existing instanceof ViewPagerFragment) {
            ((ViewPagerFragment) existing).setTabs(mTabs);
            return;
        }
        mFragmentTransaction = mFragmentManager.beginTransaction();
        ViewPagerFragment viewPagerFragment = new ViewPagerFragment();
        viewPagerFragment.setTabs(mTabs);
        mFragmentTransaction.add(R.id.square_fragment_layout, viewPagerFragment);
        // The fragment is added only when none was restored after recreation.
        mFragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mBt_back = (TextView) findViewById(R.id.title_back_btn);
        mBt_back.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.ty_title_tv);
        mTitle.setText(getResources().getString(R.string.tianyi_laboratory) + "  " +
                getResources().getString(R.string.interactive_tv));

        // Tabs are added in this order, so in mTabs the newest tab comes before the hottest one.
        LiveInteractTab liveInteractTab1 = new LiveInteractTab();
        liveInteractTab1.setType(66);
        liveInteractTab1.setName(getResources().getString(R.string.newest));
        LiveInteractTab liveInteractTab2 = new LiveInteractTab();
        liveInteractTab2.setType(67);
        liveInteractTab2.setName(getResources().getString(R.string.hottest));
        mTabs = new ArrayList<LiveInteractTab>();
        mTabs.add(liveInteractTab1);
        mTabs.add(liveInteractTab2);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so other ids fall through to default.
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;

            default:
                break;
        }
    }
}
