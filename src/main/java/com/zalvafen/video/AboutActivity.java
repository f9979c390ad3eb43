package com.zalvafen.video;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;


public class AboutActivity extends BaseActivity {
    private ImageView logoView;
    private TextView versionView;
    private TextView copyrightView;
    private TextView channelView;
    private String versionName;
    private String versionCode;
    private TextView hiddenInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.about_layout);

        getChannelId();
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }

        logoView = (ImageView) findViewById(R.id.iv_logo);
        hiddenInfoView = (TextView) findViewById(R.id.tv_hidden_info);
        copyrightView = (TextView) findViewById(R.id.tv_copyright);
        versionView = (TextView) findViewById(R.id.tv_versionname);
        channelView = (TextView) findViewById(R.id.tv_channel_no);

        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            // 长按logo显示隐藏信息
            @Override
            public boolean onLongClick(View v) {
                try {
                    versionCode = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    versionCode = "";
                }
                // This text shows device identifiers and network details. It is built only on a
                // long press of the logo.
                String deviceInfo = "\nIMSI : "
                        + CommonUtils.getImsi(StateViewManager.getInstance().getContext())
                        + "\nIMEI : "
                        + CommonUtils.getDeviceId(StateViewManager.getInstance().getContext())
                        // 网络类型
                        + "\nNET : "
                        + NetworkUtil.getNetworkLabel(StateViewManager.getInstance().getContext())
                        // qas标志
                        + "\nQAS : "
                        + (PreferencesUtils.getQasFlag().equals("1") ? "ON" : "OFF")
                        // 版本号
                        + "\n versionCode: "
                        + versionCode
                        + "\n Operator: "
                        + CommonUtils.getNetworkOperatorCode(StateViewManager.getInstance().getContext())
                        + "\n IMSI2: "
                        + CommonUtils.getSimSubscriberId(StateViewManager.getInstance().getContext())
                        + "\n currentProvider(电信1、移动2、联通3): "
                        + NetworkUtil.getApnCategory(StateViewManager.getInstance().getContext()) + "\n 可用移动网络: "
                        + NetworkUtil.getNetworkDisplayName(StateViewManager.getInstance().getContext());
                hiddenInfoView.setText(getAppNameLine() + deviceInfo);
                hiddenInfoView.setVisibility(View.VISIBLE);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        copyrightView.setText(getString(R.string.about_copyright_1)
                + getString(R.string.about_copyright_2, "" + year));

        // The cached path is added to the version label only when it is non-empty, for example
        // "1.0_path" instead of "1.0".
        if (AppConfig.cachedPath.equals("")) {
            versionView.setText(getString(R.string.about_versionname) + versionName);
        } else {
            versionView.setText(getString(R.string.about_versionname) + versionName
                    + "_" + AppConfig.cachedPath);
        }

        // The channel id is looked up again for each call, up to three times here. The view keeps
        // its layout text when the id is empty, because an empty string is what the lookup returns
        // when no entry matches.
        if (getChannelId().equals("") || getChannelId().equals(null)) {
        } else {
            channelView.setText(getChannelId());
        }
        TextView backButton = (TextView) findViewById(R.id.title_back_btn);
        TextView titleView = (TextView) AboutActivity.this.findViewById(R.id.ty_title_tv);
        titleView.setText(this.getResources().getString(R.string.about_title));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * This returns the value of the first name-value pair whose name equals "channelID" ignoring
     * case, or an empty string if there is none.
     */
    public String getChannelId() {
        ArrayList<NameValuePair> loadChannelIds = CommonUtils
                .loadChannelIds(this);
        System.out.println("list.size() = " + loadChannelIds.size());
        for (int i = 0; i < loadChannelIds.size(); i++) {
            if ("channelID"
                    .equalsIgnoreCase(loadChannelIds.get(i).getName())) {
                return loadChannelIds.get(i).getValue();
            }
        }
        return "";
    }

    /**
     * The app name line depends on the package name, and any other package gets an empty string.
     */
    private String getAppNameLine() {
        if (StateViewManager.getInstance().getContext().getPackageName().equals("com.zalvafen.video.ikan4g")) {
            return "\nAppName : 爱看4G";
        }
        if (StateViewManager.getInstance().getContext().getPackageName().equals("com.zalvafen.video")) {
            return "\nAppName : 天翼视讯5.3版本";
        }
        return "";
    }
}
