/*
 * Shows a privacy menu with two rows: one opens SystemPermissionActivity, and the other opens the
 * privacy policy page, built from the configured H5 host, in InteractiveDetailActivity. The title
 * back button finishes the screen.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.config.ServerConfig;

public class UserSecretActivity extends BaseActivity implements View.OnClickListener {

    private TextView backBtn;
    private TextView titleText;
    private TextView permissionItem;
    private TextView policyItem;
    private View titleLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_setting_secret_layout);
        initViews();

    }

    private void initViews() {
        backBtn = (TextView) findViewById(R.id.title_back_btn);
        permissionItem = (TextView) findViewById(R.id.user_center_user_permission);
        policyItem = (TextView) findViewById(R.id.user_center_user_secretpolicy);
        titleLine = findViewById(R.id.view_title_line);
        titleLine.setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.ty_title_tv);
        titleText.setText(getResources().getString(R.string.user_center_user_secret));

        backBtn.setOnClickListener(this);
        permissionItem.setOnClickListener(this);
        policyItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.user_center_user_permission:
                Intent it = new Intent(this, SystemPermissionActivity.class);
                startActivity(it);
                break;
            case R.id.user_center_user_secretpolicy:
                Intent intent = new Intent(this, InteractiveDetailActivity.class);
                // NEW_TASK is set before opening the policy page, as in SystemPermissionActivity's
                // policy link.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault() + "/csite/tysx/spage/privacy-policy");
                // The case falls through into default, which only breaks, so the result is the
                // same as having its own break.
                startActivity(intent);
            default:
                break;
        }

    }
}
