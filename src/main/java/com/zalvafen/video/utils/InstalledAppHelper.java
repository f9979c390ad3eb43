/*
 * Lists installed packages from the PackageManager and keeps those matching an all, system or user
 * filter. It converts each match into an AppInfo2 holding its label, version name and install and
 * update times. getPackagesByFilter does the query and filtering, getAppInfos maps the packages,
 * and joinAppInfos concatenates every app's summary into one string. Nothing is cached, so every
 * call queries the PackageManager again.
 */
package com.zalvafen.video.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InstalledAppHelper {
	/**
	 * Filter codes for getPackagesByFilter; any other value matches no package and yields an empty
	 * list.
	 */
	public static final int FILTER_ALL = 0;
	public static final int FILTER_SYSTEM = 1;
	public static final int FILTER_USER = 2;

	/**
	 * 格式是summary1;summary2;summary3... return null if no installed apps.
	 */
	public String joinAppInfos(Context ctx, int filter) {
		// Starting at null makes an empty app list return null and keeps a separator from
		// preceding the first summary; two apps give "nameA,verA,timeA;nameB,verB,timeB".
		String summary = null;
		List<AppInfo2> appInfos = getAppInfos(ctx, filter);
		for (AppInfo2 appInfo : appInfos) {
			if (summary == null) {
				summary = appInfo.toSummary();
			} else {
				summary += semicolon + appInfo.toSummary();
			}
		}
		return summary;
	}

	public List<AppInfo2> getAppInfos(Context ctx, int filter) {
		List<AppInfo2> appInfos = new ArrayList<AppInfo2>();
		List<PackageInfo> pis = getPackagesByFilter(ctx, filter);
		if (pis != null && pis.size() > 0) {
			for (PackageInfo pi : pis) {
				AppInfo2 appInfo = toAppInfo(ctx, pi);
				appInfos.add(appInfo);
			}
		}
		return appInfos;
	}

	private AppInfo2 toAppInfo(Context ctx, PackageInfo pi) {
		AppInfo2 app = new AppInfo2();
		// loadLabel resolves the user-visible application name through the PackageManager.
		app.appName = pi.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
		app.versionName = pi.versionName;
		app.firstInstallTime = pi.firstInstallTime;
		app.lastUpdateTime = pi.lastUpdateTime;
		return app;
	}

	public List<PackageInfo> getPackagesByFilter(Context ctx, int filter) {
		List<PackageInfo> result = new ArrayList<PackageInfo>();
		PackageManager pm = ctx.getPackageManager();
		// Flags 0 asks for no optional package details; the applicationInfo flags read by the
		// filters come with the default result.
		List<PackageInfo> pis = pm.getInstalledPackages(0);
		if (pis != null && pis.size() > 0) {
			for (int i = 0; i < pis.size(); i++) {
				PackageInfo pi = pis.get(i);
				if (filter == FILTER_ALL) {
					result.add(pi);
				} else if (filter == FILTER_SYSTEM) {
					if (isSystemApp(pi.applicationInfo)) {
						result.add(pi);
					}
				} else if (filter == FILTER_USER) {
					if (isUserApp(pi.applicationInfo)) {
						result.add(pi);
					}
				}
			}
		}
		return result;
	}

	private boolean isSystemApp(ApplicationInfo info) {
		return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	private boolean isUserApp(ApplicationInfo info) {
		// An updated system app carries both flags, so it matches FILTER_USER here and
		// FILTER_SYSTEM in isSystemApp, appearing in both filtered lists.
		if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			return true;
		}
		if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
			return true;
		}

		return false;
	}

	private static final String semicolon = ";";

	/**
	 * A non-static inner class, so each instance is tied to an enclosing helper, as in toAppInfo.
	 */
	public class AppInfo2 {
		public String appName;
		public String versionName;
		public long firstInstallTime;
		public long lastUpdateTime;

		@Override
		public String toString() {
			String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(lastUpdateTime));
			return "[appName : " + appName + ", versionName : " + versionName + ", lastUpdateTime : " + updateTime + "]";
		}

		public String toSummary() {
			// Same fields as toString, but comma-separated with a compact update time;
			// joinAppInfos joins these summaries with the semicolon constant.
			String updateTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(lastUpdateTime));
			return appName + "," + versionName + "," + updateTime;
		}
	}
}
