package com.zalvafen.video.json;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.video.beans.FreeProductIdListEntity;
import com.zalvafen.video.beans.LiveListEntity;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.ZixunDetailEntity;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Iterator;

/**
 * Turns the JSON replies of the old tasks into beans and bundles. Replies carry "code" (0 for
 * success) and "msg"; another code becomes an {@link ApiException} with that code. The typed
 * parsing is {@link ResponseParser}'s.
 */
public class JsonParser {
    private static JsonParser instance;

    public static synchronized JsonParser getInstance() {
        if (instance == null) {
            instance = new JsonParser();
        }
        return instance;
    }

    private ResponseParser parser() {
        return ResponseParser.getInstance();
    }

    public <T> T parse(String json, Class<T> clazz) throws ApiException {
        return parser().parseAs(json, clazz);
    }

    public <T> T fromJson(String json, Type type) throws ApiException {
        return parser().parseTyped(json, type);
    }

    public VideoEntity parseVideoEntity(String json) throws ApiException {
        return parser().parseVideoEntity(json);
    }

    public LiveListEntity parseLiveList(String json) throws ApiException {
        return parser().parseLiveList(json);
    }

    public FreeProductIdListEntity parseFreeProductList(String json) throws ApiException {
        return parser().parseAs(json, FreeProductIdListEntity.class);
    }

    public ZixunDetailEntity parseZixunDetail(String json) throws ApiException {
        return parser().parseAs(json, ZixunDetailEntity.class);
    }

    /** Checks the reply of adding a favourite; a refusal throws with the server's code. */
    public Bundle parseAddFavorite(String json) throws ApiException {
        return parser().parseResultBundle(json);
    }

    /** The fields of the reply (or of its "info" object) as a bundle, e.g. the update check. */
    public Bundle parseBundle(String json) throws ApiException {
        return toBundle(checked(json));
    }

    /** The start-up values: src, end, phoneNum and RoundTime (seconds, as a long). */
    public Bundle parseInitData(String json) throws ApiException {
        JSONObject data = checked(json);
        Bundle bundle = toBundle(data);
        bundle.putLong("RoundTime", data.optLong("RoundTime"));
        return bundle;
    }

    private JSONObject checked(String json) throws ApiException {
        if (TextUtils.isEmpty(json)) {
            throw new ApiException(5901);
        }
        try {
            JSONObject root = new JSONObject(json);
            int code = root.optInt("code");
            if (code != 0) {
                throw new ApiException(root.optString("msg"), code);
            }
            JSONObject info = root.optJSONObject("info");
            return info != null ? info : root;
        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }

    private static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value != null && value != JSONObject.NULL) {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }
}
