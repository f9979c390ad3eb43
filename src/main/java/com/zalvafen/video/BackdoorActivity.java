/*
 * Shows a read-only screen of device and build details, each after a label: model, screen size, OS
 * version, version name and code, the first channel id and the package name. The back button only
 * finishes the activity.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.StateViewManager;

import org.apache.http.NameValuePair;

public class BackdoorActivity extends BaseActivity {
	private Button backBtn;
	private TextView resolution_tv;
	private TextView build_tv;
	private TextView model_tv;
	private TextView platform_tv;
	private TextView clientId_tv;
	private TextView channel_tv;
	private String version_string;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backdoor_layout);
		backBtn=(Button) findViewById(R.id.backdoor_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		model_tv  = (TextView) findViewById(R.id.backdoor_msg_tv1);
		resolution_tv  = (TextView) findViewById(R.id.backdoor_msg_tv2);
		platform_tv  = (TextView) findViewById(R.id.backdoor_msg_tv3);
		build_tv  = (TextView) findViewById(R.id.backdoor_msg_tv4);
		channel_tv  = (TextView) findViewById(R.id.backdoor_msg_tv5);
		clientId_tv  = (TextView) findViewById(R.id.backdoor_msg_tv6);
		
		String channel_string = "";
		// Only the first entry's value is shown; with no entries the label is followed by an empty
		// string.
		if (!CommonUtils.loadChannelIds(this).isEmpty())
		{
			channel_string = CommonUtils.loadChannelIds(this).get(0).getValue();
		}
		
		try {
			// A NameNotFoundException leaves the version code empty instead of stopping the screen
			// from filling in.
			version_string = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			version_string = "";
		}
		
		
        model_tv.setText("终端型号: " + CommonUtils.getDeviceModel());
        // Height comes first, then width.
        resolution_tv.setText("分辨率: " + StateViewManager.getInstance().getScreenHeight() + "*" + StateViewManager.getInstance().getScreenWidth());
        platform_tv.setText("系统平台: " + CommonUtils.getOsVersion());
        build_tv.setText("客户端版本（build号）: " + CommonUtils.getAppVersionName((Context) this) + "versionCode: " + version_string);
        channel_tv.setText("渠道号: " + channel_string);
        // The client id line shows the app's package name.
        clientId_tv.setText("客户端id: " + CommonUtils.getAppPackageName(this));
	}
}
