package com.welnelio;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计记录的发送与缓存：实时策略且有网络时立即发送，否则（或发送失败时）追加到本地文件，
 * 由 {@link HistoryLogTask} 稍后批量发送。
 */
class LogManager {
    private static final String FILE = "bi_history.log";
    private static LogManager instance;
    private final Context context;

    private LogManager(Context context) {
        this.context = context.getApplicationContext();
    }

    static synchronized LogManager get(Context context) {
        if (instance == null) {
            instance = new LogManager(context);
            BiAgent.usinglogManager = instance;
        }
        return instance;
    }

    /** 记录一条 type 类型的数据。 */
    void record(String type, JSONObject data) {
        try {
            data.put("type", type).put("appKey", BiAgent.appKey).put("deviceId", DeviceHelper.getDeviceId())
                    .put("time", System.currentTimeMillis());
        } catch (JSONException ignore) {
        }
        if (BiConfig.reportPolicy == SendPolicy.REALTIME && NetworkUtils.isNetworkConnected(context)
                && post(new JSONArray().put(data).toString())) {
            return;
        }
        store(data);
    }

    /** 只保存，不发送。 */
    synchronized void store(JSONObject data) {
        try {
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), FILE), true);
            writer.write(data.toString() + "\n");
            writer.close();
        } catch (IOException e) {
            BiLog.log("BIAgent", "store failed: " + e.getMessage());
        }
    }

    /** 发送本地缓存的全部记录，成功后删除。 */
    synchronized void sendHistory() {
        File file = new File(context.getFilesDir(), FILE);
        if (!file.exists()) {
            return;
        }
        JSONArray records = new JSONArray();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    records.put(new JSONObject(line));
                } catch (JSONException ignore) {
                    // 损坏的行跳过
                }
            }
            reader.close();
        } catch (IOException e) {
            return;
        }
        if (records.length() == 0 || post(records.toString())) {
            file.delete();
        }
    }

    private boolean post(String body) {
        String url = BiConfig.serverUrl();
        if (url == null || url.length() == 0) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
