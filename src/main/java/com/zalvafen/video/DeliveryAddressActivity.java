package com.zalvafen.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.MessageToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's delivery address (receiver, mobile, province, city, address): the first address the
 * service keeps is shown and saved back (updateAddress), or a new one is created (createAddress).
 */
public class DeliveryAddressActivity extends BaseActivity {

    /** Told the user's first address, or null when there is none or it can't be read. */
    public interface AddressListener {
        void onAddress(JSONObject address);
    }

    private EditText receiverEdit;
    private EditText mobileEdit;
    private EditText provinceEdit;
    private EditText cityEdit;
    private EditText addressEdit;
    private String addressNo;
    private MessageToast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_address_activity);
        toast = new MessageToast(this);
        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.acct_address_title);
        receiverEdit = field(R.id.address_receiver_edit, R.string.acct_address_receiver);
        mobileEdit = field(R.id.address_mobile_edit, R.string.acct_address_mobile);
        provinceEdit = field(R.id.address_province_edit, R.string.acct_address_province);
        cityEdit = field(R.id.address_city_edit, R.string.acct_address_city);
        addressEdit = field(R.id.address_detail_edit, R.string.acct_address_detail);
        Button save = (Button) findViewById(R.id.address_save_btn);
        save.setText(R.string.acct_address_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        queryAddress(new AddressListener() {
            @Override
            public void onAddress(JSONObject address) {
                if (address != null) {
                    addressNo = address.optString("addressNo");
                    receiverEdit.setText(address.optString("areaName"));
                    mobileEdit.setText(address.optString("phone"));
                    provinceEdit.setText(address.optString("provinceName"));
                    cityEdit.setText(address.optString("cityName"));
                    addressEdit.setText(address.optString("address"));
                }
            }
        });
    }

    private EditText field(int id, int hint) {
        EditText edit = (EditText) findViewById(id);
        edit.setHint(hint);
        return edit;
    }

    private void save() {
        String receiver = receiverEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String province = provinceEdit.getText().toString().trim();
        String city = cityEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(receiver) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(address)) {
            toast.show(getString(R.string.acct_address_incomplete), 0);
            return;
        }
        HttpRequestBuilder builder = HttpRequestBuilder.getInstance();
        String url = TextUtils.isEmpty(addressNo)
                ? builder.buildCreateAddressUrl(province, city, address, mobile, receiver, "", 1)
                : builder.buildUpdateAddressUrl(province, city, address, mobile, receiver, "", 1, addressNo);
        AppState.getInstance().getRequestQueue().add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("code", -1) == 0) {
                        toast.show(getString(R.string.acct_address_saved), 0);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        toast.show(TextUtils.isEmpty(json.optString("msg")) ? getString(R.string.acct_request_failed) : json.optString("msg"), 0);
                    }
                } catch (JSONException e) {
                    toast.show(getString(R.string.acct_request_failed), 0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast.show(getString(R.string.acct_request_failed), 0);
            }
        }));
    }

    /** Asks the service for the user's addresses and hands over the first one. */
    public static void queryAddress(final AddressListener listener) {
        String url = HttpRequestBuilder.getInstance().buildQueryAddressUrl(1, 1);
        AppState.getInstance().getRequestQueue().add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                listener.onAddress(firstAddress(body));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onAddress(null);
            }
        }));
    }

    /** The first address of an answer whose info is the list, or holds it under "result". */
    static JSONObject firstAddress(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            Object info = json.opt("info");
            JSONArray list = info instanceof JSONArray ? (JSONArray) info
                    : info instanceof JSONObject ? ((JSONObject) info).optJSONArray("result") : null;
            return list == null || list.length() == 0 ? null : list.optJSONObject(0);
        } catch (JSONException e) {
            return null;
        }
    }
}
