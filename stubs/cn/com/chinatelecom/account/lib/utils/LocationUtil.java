// Stand-in for the China Telecom account SDK's LocationUtil (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.utils;

import org.json.JSONObject;

import cn.com.chinatelecom.account.lib.apk.LocationHelper;

/**
 * The last known location (longitude, latitude, city) for the SDK's reports, or null while none
 * is known.
 */
public class LocationUtil {

    public static JSONObject getLocation() {
        JSONObject location = LocationHelper.locationInfo;
        return location.length() == 0 ? null : location;
    }
}
