/*
 * Defines a static statistics-reporting API covering app start and exit, events, timed actions,
 * errors, activity resume and pause, and reporting settings. Every method body is empty, so each
 * call returns at once without reading its arguments or changing any field.
 */
package com.zalvafen.video.stats;

import android.content.Context;

import com.zalvafen.video.stats.db.StatsDbHelper;

public class TysxStats {
	/**
	 * Not assigned by any method in this class; appStart's app_id parameter shadows this field and
	 * is not stored.
	 */
	public static String app_id;
	private static boolean isInit = false;
	@SuppressWarnings("unused")
	private static StatsDbHelper dbHelper;
	public static void startReport(Context con){
	}
	public static void setServerUrl(String url){
	}
	public static void setDebugMode(boolean show_log){
	}
	public static void setReportStatu(boolean send_it){
	}
	public static void appStart(Context con,String app_id,String version){
	}
	public static void appExit(String uid){
	}
	public static void onEvent(int type,String data){
	}
	public static void onActionBegin(int type,String data){
	}
	public static void onAtionEnd(int type,String data){
	}
	public static void onError(int type,String data){
	}
	public static void onActivityResume(String uid, String Name){
	}
	public static void onActivityPause(String uid, String Name){
	}
}
