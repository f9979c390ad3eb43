/*
 * Hosts the download screen as a ViewPagerFragment with three tabs shown in the order downloading,
 * downloaded, local video. It also restyles the title bar and asks for external storage write
 * permission with request code 101 if it is missing. The back key is debounced and can be vetoed
 * by an optional BackInterceptor registered by other code.
 */
package com.zalvafen.video;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.fragment.adapter.PageTabFragmentAdapter;
import com.zalvafen.video.fragment.update.ViewPagerFragment;
import com.zalvafen.video.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class OffLineActivity extends BaseActivity implements BaseActivity.PermissionsResultCallback {

    private TextView titleView;
    private TextView backButton;

    private View titleLayout;
    private View titleLine;

    /**
     * When canExit() returns false, the back key leaves the activity open.
     */
    public interface BackInterceptor {
        boolean canExit();
    }

    private BackInterceptor backInterceptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.off_line);
        titleView = (TextView) findViewById(R.id.ty_title_tv);
        titleView.setText(R.string.user_center_mydownload);

        backButton = (TextView) findViewById(R.id.title_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleLine = findViewById(R.id.view_title_line);
        titleLayout = findViewById(R.id.title_layout);
        titleLine.setVisibility(View.GONE);
        titleLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        // Layout param margins are in pixels, so this is 30 px whatever the screen density.
        layoutParams.topMargin = 30;
        titleLayout.setLayoutParams(layoutParams);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ViewPagerFragment fragment = new ViewPagerFragment();
        fragment.setOffscreenLimit(5);
        List<LiveInteractTab> list = new ArrayList<LiveInteractTab>();
        LiveInteractTab localTab = new LiveInteractTab();
        localTab.setAreaType(PageTabFragmentAdapter.AREA_LOCAL_VIDEO);
        localTab.setName(getResources().getString(R.string.download_downloaded_local));
        LiveInteractTab downloadingTab = new LiveInteractTab();
        downloadingTab.setAreaType(PageTabFragmentAdapter.AREA_DOWNLOADING);
        downloadingTab.setName(getResources().getString(R.string.download_downloading_text));
        LiveInteractTab downloadedTab = new LiveInteractTab();
        downloadedTab.setAreaType(PageTabFragmentAdapter.AREA_DOWNLOADED);
        downloadedTab.setName(getResources().getString(R.string.download_downloaded_text));
        // The tab order follows the add order, so the local tab comes last even though it is
        // created first.
        list.add(downloadingTab);
        list.add(downloadedTab);
        list.add(localTab);
        fragment.setTabList(list);
        fragment.setTitle(getResources().getString(R.string.user_center_mydownload));

        transaction.add(R.id.ll_offline_content, fragment);
        transaction.commitAllowingStateLoss();

        setPermissionCallback(this);

        // The result of this request arrives in onPermissionsResult, which is empty, so nothing
        // here reacts to a grant or a refusal.
        if (!getPermissionHelper().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getPermissionHelper().requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 101);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies to every key: a key that isRepeatedClick(1200) reports as a repeat is consumed
        // before any other handling.
        if (CommonUtils.isRepeatedClick(1200)) {
            return true;
        }
        // Back finishes the screen when there is no interceptor or when it allows exit, and still
        // passes on to the default handling afterwards. A veto returns false without calling the
        // default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backInterceptor != null) {
                if (backInterceptor.canExit()) {
                    finish();
                } else {
                    return false;
                }
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only one interceptor is held at a time; passing null removes it.
     */
    public void setBackInterceptor(BackInterceptor backInterceptor) {
        this.backInterceptor = backInterceptor;
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] grantedPermissions) {
    }
}
