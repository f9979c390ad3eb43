/*
 * Turns server response strings into Bundles, maps or entity objects. Most parsers share one
 * pattern: empty input throws ApiException(5901), the JSON "code" field decides between success
 * and an ApiException carrying "msg" and that code, and a JSONException is wrapped in an
 * ApiException. Entity parsers hand the whole text to Gson once the code check passes, and the
 * NoCheck variants skip the check. parseShareInfo, parseLiveInfo and parseUrlBundle instead
 * swallow JSON errors and return whatever fields they read. parseShareInfo can also show toasts
 * and act on an InteractiveDetailActivity.
 */
package com.zalvafen.video.response;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuthProductEntity;
import com.zalvafen.video.beans.FavoriteEntity;
import com.zalvafen.video.beans.LiveListEntity;
import com.zalvafen.video.beans.SMSAuthEntity;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.MessageToast;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

	/**
	 * Tag used for the debug log in parseLiveInfo.
	 */
	public static final String TAG = "a";

    private static ResponseParser instance;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static ResponseParser getInstance() {
        if (instance == null) {
            instance = new ResponseParser();
        }
        return instance;
    }

    public Bundle parseCodeBundle(String responseText) throws ApiException {
        if (TextUtils.isEmpty(responseText)) {
            throw new ApiException(5901);
        }
        Bundle result = null;
        try {
            JSONObject json = new JSONObject(responseText);
            // getInt and getString throw when "code" or "msg" is missing, so such a response ends
            // in the wrapped JSONException path.
            int code = json.getInt("code");
            String msg = json.getString("msg");

            if (code == 0) {
                result = new Bundle();
                result.putInt("code", code);
                result.putString("msg", msg);

                // optString yields an empty string when a key is absent, so a successful Bundle
                // always holds both keys.
                String transactionId = json.optString("out_trade_no");
                String sign = json.optString("sign");
                result.putString("out_trade_no", transactionId);
                result.putString("sign", sign);
            } else {
                throw new ApiException(msg, code);
            }

        } catch (JSONException e) {
            throw new ApiException(e);
        }

        return result;
    }


    public Bundle parseShareInfo(String responseText, Context context) {

        // Resource strings are the defaults. Each JSON field that is present overrides its
        // default, and a JSON error keeps whatever was read before it.
        String tempTitle = context.getResources().getString(R.string.vip_dialog_title);
        String tempContent = context.getResources().getString(R.string.vip_dialog_content);

        int tmpIsTempVIP = 0;
        int shareType = 0;
        String cover = "";
        String shareUrl = "";
        try {
            JSONObject json = new JSONObject(responseText);
            if (json.has("shareUrl")) {

                shareUrl = json.getString("shareUrl");
            }
            if (json.has("isTempVIP")) {
                tmpIsTempVIP = json.getInt("isTempVIP");
            }
            if (json.has("content"))
            {
                tempContent = json.getString("content");
            }
            if (json.has("title"))
            {
                tempTitle = json.getString("title");
            }

            if (json.has("shareType"))
            {
                shareType = json.getInt("shareType");
            }

            if (json.has("cover"))
            {
                cover = json.getString("cover");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle data = new Bundle();

        // Only an InteractiveDetailActivity context reacts to isTempVIP. 1 stores resource title
        // and content and notifies the activity, 2 shows a toast, notifies the activity and
        // finishes it, and 3 only shows a toast.
        if (context instanceof InteractiveDetailActivity) {
            switch (tmpIsTempVIP) {
                case 0:
                    break;
                case 1:
                    data.putString("title", context.getResources().getString(R.string.vip_dialog_title));
                    data.putString("content", context.getResources().getString(R.string.vip_dialog_content));
                    ((InteractiveDetailActivity) context).notifyResultUpdated();

                    break;
                case 2: {
                    new MessageToast(context).show("您已是尊贵的星河影音会员，可直接观看", Toast.LENGTH_LONG);

                    InteractiveDetailActivity tempActivity = (InteractiveDetailActivity) context;

                    tempActivity.notifyResultUpdated();
                    tempActivity.finish();

                }

                break;
                case 3: {
                    new MessageToast(context).show("领取星河影音会员失败，请重新尝试", Toast.LENGTH_LONG);

                }
                break;
                default:
                    break;


            }
        }

        // Case 1 has already stored resource texts, so the parsed values are used for title and
        // content only otherwise. share_title and share_content always carry the parsed or default
        // values. With isTempVIP 1 and a JSON title "X", "title" is the resource string and
        // "share_title" is "X".
        if (!data.containsKey("title")) {
            data.putString("title", tempTitle);
            data.putString("content", tempContent);
        }
        data.putInt("isTempVIP", tmpIsTempVIP);
        data.putInt("shareType", shareType);
        data.putString("shareUrl", shareUrl);
        data.putString("share_title", tempTitle);
        data.putString("share_content", tempContent);
        data.putString("cover", cover);

        return data;
    }

    public Bundle parseLiveInfo(String response, Context context) {
        Bundle result = new Bundle();

		// Logs the raw response under TAG.
		LogUtil.debug(TAG, "the string is %s", response);

        try {

            JSONObject json = new JSONObject(response);
            // Copies only the keys that are present. A JSON error returns the Bundle as filled so
            // far.
            if (json.has("contentId")) {
                result.putString("contentId", json.getString("contentId"));
            }

            if (json.has("liveId")) {
                result.putString("liveId", json.getString("liveId"));
            }

            if (json.has("url")) {
                result.putString("url", json.getString("url"));
            }
            String start_time_str = null;
            if (json.has("startTime")) {
                start_time_str = json.getString("startTime");

                result.putString("startTime", json.getString("startTime"));

            }

            String end_time_str = null;
            if (json.has("endTime")) {
                end_time_str = json.getString("endTime");

                result.putString("endTime", json.getString("endTime"));

            }
            if (json.has("clickParam")) {
                result.putString("clickParam", json.optString("clickParam"));
            }

            // A missing title is replaced with a fixed default string.
            if (json.has("title")) {
                result.putString("title", json.getString("title"));
            } else {
                result.putString("title", "直播互动");
            }
            // ptype is "3" when either time is missing or empty. Otherwise it is the getLiveStatus
            // result for the two times, turned into a string.
            if (TextUtils.isEmpty(start_time_str) || TextUtils.isEmpty(end_time_str)) {
                result.putString("ptype", "3");
            } else {
                result.putString("ptype", "" + CommonUtils.getLiveStatus(start_time_str, end_time_str));
            }
            

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Returns an empty Bundle when "url" is absent or the text is not valid JSON.
     */
    public Bundle parseUrlBundle(String responseText, Context context) {
        Bundle result = new Bundle();
        try {
            JSONObject json = new JSONObject(responseText);

            if (json.has("url")) {
                result.putString("url", json.getString("url"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public Map<String, String> parseSubscribeMap(String responseText) throws ApiException {
        if (TextUtils.isEmpty(responseText)) {
            throw new ApiException(5901);
        }
        Map<String, String> result = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(responseText);
            // optInt reads a missing "code" as 0, so such a response counts as success. subId is
            // empty when absent.
            int code = json.optInt("code");
            String msg = json.optString("msg");
            if (code == 0) {
                String subId = json.optString("subId");
                result.put("code", String.valueOf(code));
                result.put("msg", msg);
                result.put("subId", subId);
            } else {
                throw new ApiException(msg, code);
            }
        } catch (JSONException e) {
            throw new ApiException(e);
        }
        return result;
    }

    public Map<String, String> parseCodeMap(String responseText) throws ApiException {

        if (TextUtils.isEmpty(responseText)) {
            throw new ApiException(5901);
        }

        HashMap<String, String> result = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(responseText);
            int code = json.optInt("code");
            String msg = json.optString("msg");

            // On success the map holds the code as the string "0" and the message.
            if (code == 0) {
                result.put("code", Integer.toString(code));
                result.put("msg", msg);
            } else {
                throw new ApiException(msg, code);
            }

        } catch (JSONException e) {
            throw new ApiException(e);
        }

        return result;
    }

    public Bundle parseResultBundle(String responseText) throws ApiException {
        if (TextUtils.isEmpty(responseText)) {
            throw new ApiException(5901);
        }

        Bundle result = new Bundle();
        try {
            JSONObject json = new JSONObject(responseText);
            // Same check as parseCodeMap, but the result is a Bundle with the code kept as an int.
            int code = json.optInt("code");
            String msg = json.optString("msg");
            if (code == 0) {
                result.putInt("code", code);
                result.putString("msg", msg);

            } else {
                throw new ApiException(msg, code);
            }

        } catch (JSONException e) {
            throw new ApiException(e);
        }
        return result;
    }

    public VideoEntity parseVideoEntity(String responseText) throws ApiException {
        if (TextUtils.isEmpty(responseText)) {
            throw new ApiException(5901);
        }

        VideoEntity result = null;
        try {
            JSONObject json = new JSONObject(responseText);
            int code = json.optInt("code");
            String msg = json.optString("msg");

            // Code 666 is accepted as success alongside 0. Gson then maps the whole response text
            // onto the entity.
            if (code == 0 || code == 666) {
                result = new Gson().fromJson(responseText, VideoEntity.class);
            } else {
                throw new ApiException(msg, code);
            }

        } catch (JSONException e) {
            throw new ApiException(e);
        }
        return result;
    }

    public LiveListEntity parseLiveList(String responseText) throws ApiException {

        if (TextUtils.isEmpty(responseText)) {
            throw new ApiException(5901);
        }

        LiveListEntity list = null;
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");

            // Only code 0 is accepted. The JSON is read twice: once for the check and once by
            // Gson.
            if (code == 0) {
                list = new Gson().fromJson(responseText, LiveListEntity.class);
            } else {
                throw new ApiException(msg, code);
            }
        } catch (JSONException e) {
            throw new ApiException(e);
        }
        return list;
    }

    public AuthProductEntity parseAuthProduct(String responseText) throws ApiException {

        if (TextUtils.isEmpty(responseText)) {
            throw new ApiException(5901);
        }

        // No code check is made. A Gson parse error is not wrapped, so it reaches the caller as
        // Gson's own runtime exception.
        return new Gson().fromJson(responseText, AuthProductEntity.class);
    }

    public FavoriteEntity parseFavorite(String responseText) throws ApiException {

        // Delegates to parseAs, so it gets the code check and the error wrapping.
        return parseAs(responseText, FavoriteEntity.class);
    }

    public <T> T parseAs(String responseText, Class<T> clazz) throws ApiException {
        if (TextUtils.isEmpty(responseText)) {
            throw new ApiException(5901);
        }

        // Keeps the server-code exception so the broad catch below can rethrow it as it is instead
        // of wrapping it a second time.
        ApiException inner = null;

        try {
            JSONObject json = new JSONObject(responseText);
            int code = json.optInt("code");
            String msg = json.optString("msg");


            if (code == 0) {
                return new Gson().fromJson(responseText, clazz);
            } else {
                inner = new ApiException(msg, code);
                throw new ApiException(msg, code);
            }

        } catch (Exception e) {
            // Both the code-check ApiException and any JSON or Gson failure land here. Only the
            // latter is wrapped with its cause.
            if (inner != null) {
                throw inner;
            } else {
                throw new ApiException(e);
            }
        }
    }

    public boolean hasCode112(String response) throws ApiException {
        if (TextUtils.isEmpty(response)) {
            throw new ApiException(5901);
        }

        int code = 0;
        try {
            JSONObject json = new JSONObject(response);
            // A missing code reads as 0 and gives false. Malformed JSON throws a wrapped
            // ApiException rather than returning false.
            code = json.optInt("code");
            return code == 112;

        } catch (Exception e) {
            throw new ApiException(e);
        }
    }

    /**
     * Takes a Type rather than a Class, so generic targets such as parameterized lists can be
     * parsed.
     */
    public <T> T parseTyped(String responseText, Type type) throws ApiException {
        if (TextUtils.isEmpty(responseText)) {
            throw new ApiException(5901);
        }

        T result = null;
        try {
            JSONObject json = new JSONObject(responseText);
            int code = json.optInt("code");
            String msg = json.optString("msg");
            // Code 110 counts as success. The server-code ApiException thrown here goes to the
            // caller as it is; only a parse failure is wrapped by the broad catch.
            if (code == 0 || 110 == code) {
                result = new Gson().fromJson(responseText, type);
            } else {
                throw new ApiException(msg, code);
            }

        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            throw new ApiException(e);
        }

        return result;
    }

    /**
     * 解析response，直接返回实体，不做errCode检查
     */
    @SuppressWarnings("unchecked")
    public <T> T parseTypedNoCheck(String responseText, Type type) throws ApiException {
        if (TextUtils.isEmpty(responseText)) {
            throw new ApiException(5901);
        }

        T result = null;
        try {

            // Any failure inside Gson, including malformed JSON, becomes ApiException(e). Empty
            // input is rejected before this point.
            result = new Gson().fromJson(responseText, type);

        } catch (Exception e) {
            throw new ApiException(e);
        }

        return result;
    }

    /**
     * 解析response，直接返回实体，不做errCode检查
     */
    public <T> T parseNoCheck(String responseText, Class<T> clazz) throws ApiException {
        if (TextUtils.isEmpty(responseText)) {
            throw new ApiException(5901);
        }

        T result = null;
        try {
            // Same as parseTypedNoCheck, but for a plain Class target.
            result = new Gson().fromJson(responseText, clazz);
        } catch (Exception e) {
            throw new ApiException(e);
        }

        return result;
    }


    /**
     * Scans the "data" array for the first element whose "type" equals the given type and builds
     * an entity from it. Returns null when the array is absent or nothing matches.
     */
    public SMSAuthEntity parseSmsAuth(String responseText, String type) throws ApiException {
        if (TextUtils.isEmpty(responseText)) {
            throw new ApiException(5901);
        }
        SMSAuthEntity entity = null;
        try {
            JSONObject json = new JSONObject(responseText);
            JSONArray array = json.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    if (array.optJSONObject(i).optString("type").equals(type)) {
                        JSONObject data = array.getJSONObject(i);
                        entity = new SMSAuthEntity();
                        entity.setTitle(data.optString("title"));
                        entity.setDescription(data.optString("description"));
                        entity.setTitle(data.optString("type"));
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            throw new ApiException(e);
        }
        return entity;
    }
}
