/*
 * Shows whether four runtime permissions are granted, opens the system settings when any row is
 * tapped, and links to the privacy policy page. The states are re-read in onResume, so changes
 * made in settings appear on return. The activity also tracks whether the system rebuilt it after
 * reclaiming it: onSaveInstanceState writes the "turned" flag and onCreate reads it. When such a
 * recreated screen finishes or is destroyed outside a configuration change, it restarts
 * LoadingActivity in a cleared task, at most once per instance.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.PermissionSettingsHelper;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.AppState;

public class SystemPermissionActivity extends BaseActivity implements View.OnClickListener {

    private TextView backBtn;
    private TextView smsPermissionStateTextView;
    private TextView cameraPermissionStateTextView;
    private TextView fileStorageStateTextView;
    private TextView phoneStateTextView;
    private TextView titleText;
    private TextView tv_permission_secret_policy;
    private View titleLine;
    private PermissionSettingsHelper permissionHelper;

    /**
     * 是否为被系统回收后重建的页面
     */
    private boolean isRecreated = false;

    /**
     * 是否已启动加载页面
     */
    private boolean hasLaunchedLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the system recreated this screen, unless it was only turned
        // by a configuration change. The flag is also stored in preferences so code outside this
        // activity can see it.
        if (savedInstanceState != null && !savedInstanceState.getBoolean("turned")) {
            isRecreated = true;
            PreferencesUtils.setActivityRecreated(true);
        }

        setContentView(R.layout.system_permission_layout);
        initViews();
    }

    private void initViews() {
        permissionHelper = new PermissionSettingsHelper(this);
        backBtn = (TextView) findViewById(R.id.title_back_btn);
        tv_permission_secret_policy = (TextView) findViewById(R.id.tv_permission_secret_policy);
        String str = getString(R.string.permission_policy);
        // start + 1 leaves the character at start out of the link. The span's end index is
        // exclusive, so the character at end is left out too.
        int start = CommonUtils.findIndex(1, "《", str);
        int end = CommonUtils.findIndex(1, "》", str);
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the app's light blue without an underline.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.lightblue_xtysx));
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SystemPermissionActivity.this, InteractiveDetailActivity.class);
                // NEW_TASK is set before opening the privacy policy page, and the click is
                // recorded on AppState.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", ServerConfig.getInstance().getH5HostOrDefault() + "/csite/tysx/spage/privacy-policy");
                startActivity(intent);
                AppState.getInstance().setPrivacyPolicyClicked(true);
            }
        }, start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_permission_secret_policy.setText(spannableString);
        // A highlight colour of 0 is transparent, so no tap highlight is drawn.
        tv_permission_secret_policy.setHighlightColor(0);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv_permission_secret_policy.setMovementMethod(LinkMovementMethod.getInstance());
        smsPermissionStateTextView = (TextView) findViewById(R.id.tv_permission_sms_state);
        cameraPermissionStateTextView = (TextView) findViewById(R.id.tv_permission_camera_state);
        fileStorageStateTextView = (TextView) findViewById(R.id.tv_permission_file_state);
        phoneStateTextView = (TextView) findViewById(R.id.tv_permission_phone_state);
        titleLine = findViewById(R.id.view_title_line);
        titleLine.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.ty_title_tv);
        titleText.setText(getResources().getString(R.string.user_center_user_permission));

        backBtn.setOnClickListener(this);
        smsPermissionStateTextView.setOnClickListener(this);
        cameraPermissionStateTextView.setOnClickListener(this);
        fileStorageStateTextView.setOnClickListener(this);
        phoneStateTextView.setOnClickListener(this);
    }

    /**
     * 更新开关显示状态
     */
    private void updatePermissionState(TextView textView, String permission) {
        // Shows the opened text in light blue when the helper reports the permission, otherwise a
        // grey prompt to go to settings.
        boolean state = getPermissionHelper().hasPermission(permission);
        if (state) {
            textView.setText(R.string.permission_opened);
            textView.setTextColor(getResources().getColor(R.color.lightblue_xtysx));
        } else {
            textView.setText(R.string.permission_to_setting);
            textView.setTextColor(getResources().getColor(R.color.grey));
        }
    }

    private void refreshPermissionStates() {
        // 发送短信权限
        updatePermissionState(smsPermissionStateTextView, "android.permission.SEND_SMS");

        // 拍照权限
        updatePermissionState(cameraPermissionStateTextView, "android.permission.CAMERA");

        // 读写文件权限
        updatePermissionState(fileStorageStateTextView, "android.permission.WRITE_EXTERNAL_STORAGE");

        // 读取手机状态权限
        updatePermissionState(phoneStateTextView, "android.permission.READ_PHONE_STATE");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up changes the user made in system
        // settings.
        refreshPermissionStates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing, for example by back or the title button, triggers the relaunch check here.
        // onDestroy covers destruction that happens without finishing.
        if (isFinishing()) {
            launchLoadingIfRecreated();
        }
    }

    private void launchLoadingIfRecreated() {
        // Both onPause and onDestroy can call this for the same instance. The flag makes the
        // launch happen at most once.
        if (!hasLaunchedLoading) {
            hasLaunchedLoading = true;
            // 重建的页面关闭时重新启动加载页面
            if (isRecreated) {
                Intent intent = new Intent(this, LoadingActivity.class);
                // CLEAR_TASK together with NEW_TASK clears the existing task, so LoadingActivity
                // starts it fresh.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fresh screen turned by a configuration change is rebuilt in the same process.
        outState.putBoolean("turned", isChangingConfigurations() && !isRecreated);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面未经暂停直接被销毁时，同样回到加载页面
        // A configuration change is left out: the system rebuilds the screen itself.
        if (!isChangingConfigurations()) {
            launchLoadingIfRecreated();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.tv_permission_sms_state:
            case R.id.tv_permission_camera_state:
            case R.id.tv_permission_file_state:
            case R.id.tv_permission_phone_state:
                // All four rows open the same settings screen through the helper.
                permissionHelper.openSettings();
                break;
            default:
                break;
        }
    }
}
