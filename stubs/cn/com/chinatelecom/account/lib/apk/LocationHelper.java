// Stand-in for the China Telecom account SDK's LocationHelper (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.apk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last known location of the device (longitude, latitude; city when known) for the SDK's
 * reports; empty until refreshLocation finds one.
 */
public class LocationHelper {

    public static JSONObject locationInfo = new JSONObject();

    public static void refreshLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return;
        }
        if (best != null) {
            JSONObject info = new JSONObject();
            try {
                info.put("longitude", String.valueOf(best.getLongitude()));
                info.put("latitude", String.valueOf(best.getLatitude()));
                info.put("city", locationInfo.optString("city"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            locationInfo = info;
        }
    }
}
