package com.zalvafen.video.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zalvafen.video.beans.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps installed on the device that the launcher can start, for the share panels that offer
 * the Weibo, Tencent and Renren clients only when present.
 */
public class SystemAppUtil {

    public static List<AppInfo> getLauncherApps(Context context) {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos == null) {
            return apps;
        }
        for (ResolveInfo info : infos) {
            if (info.activityInfo == null) {
                continue;
            }
            AppInfo app = new AppInfo(info.activityInfo.packageName);
            app.setAppLauncherClassName(info.activityInfo.name);
            apps.add(app);
        }
        return apps;
    }
}
