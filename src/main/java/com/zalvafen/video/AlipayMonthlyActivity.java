package com.zalvafen.video;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.payment.OrderPayService;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.adapter.AlipayRecordAdapter;
import com.zalvafen.video.beans.AlipayWithholdBean;
import com.zalvafen.video.beans.Request;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's Alipay monthly (auto-renew) contract, opened from the settings entry that shows only
 * while one exists: the contract's product, the list of monthly withholdings, and a button that
 * cancels the contract after a confirmation.
 */
public class AlipayMonthlyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AlipayMonthlyActivity";
    private static final int PAGE_SIZE = 20;

    private TextView productText;
    private Button cancelButton;
    private TextView emptyText;
    private AlipayRecordAdapter recordAdapter;
    private final List<AlipayWithholdBean> records = new ArrayList<AlipayWithholdBean>();
    private final OrderPayService payService = new OrderPayService();
    private JSONObject contract;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_monthly);
        findViewById(R.id.title_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.alipay_monthly_title);
        productText = (TextView) findViewById(R.id.tv_alipay_monthly_product);
        cancelButton = (Button) findViewById(R.id.btn_alipay_monthly_cancel);
        cancelButton.setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.tv_alipay_monthly_empty);
        recordAdapter = new AlipayRecordAdapter(records, this);
        ((ListView) findViewById(R.id.lv_alipay_monthly_records)).setAdapter(recordAdapter);
        loadContract();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_btn) {
            finish();
        } else if (v.getId() == R.id.btn_alipay_monthly_cancel) {
            new MessageToast(this).showDialog(new MessageToast.DialogButtonListener() {
                @Override
                public void btnLeftClickListener(View view) {
                    cancelContract();
                }

                @Override
                public void btnRightClickListener(View view) {
                }

                @Override
                public void btnNeutralClickListener(View view) {
                }

                @Override
                public void btnCloseClickListener(View view) {
                }
            }, getString(R.string.alipay_monthly_cancel_confirm));
        }
    }

    /** The first page of contracts: the first one is shown and its withholdings are loaded. */
    private void loadContract() {
        payService.loadAuthStatus(1, PAGE_SIZE, null, null, new RequestCallback<String>() {
            @Override
            public void onRequestSuccess(int what, String result) {
                JSONArray data = readData(result);
                contract = data == null ? null : data.optJSONObject(0);
                if (contract == null) {
                    productText.setText(R.string.alipay_monthly_none);
                    cancelButton.setVisibility(View.GONE);
                    return;
                }
                String productCode = contract.optString(Request.Key.KEY_ALIPAYMONTHLY_PRODUCTCODE);
                String productName = contract.optString("productName");
                productText.setText(StringUtils.isEmpty(productName) ? productCode : productName);
                cancelButton.setVisibility(View.VISIBLE);
                loadRecords(productCode);
            }

            @Override
            public void onRequestFail(int what, Response response) {
                productText.setText(response != null && !StringUtils.isEmpty(response.getMsg())
                        ? response.getMsg() : getString(R.string.alipay_monthly_none));
                cancelButton.setVisibility(View.GONE);
            }
        });
    }

    /** The withholdings of the contract's product, newest page first. */
    private void loadRecords(String productCode) {
        payService.queryOrderState(1, PAGE_SIZE, productCode, null, new RequestCallback<String>() {
            @Override
            public void onRequestSuccess(int what, String result) {
                JSONArray data = readData(result);
                records.clear();
                if (data != null) {
                    List<AlipayWithholdBean> list = new Gson().fromJson(data.toString(),
                            new TypeToken<List<AlipayWithholdBean>>() {
                            }.getType());
                    if (list != null) {
                        records.addAll(list);
                    }
                }
                recordAdapter.notifyDataSetChanged();
                emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRequestFail(int what, Response response) {
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    /** Ends the contract with the keys the contract query gave; the screen closes on success. */
    private void cancelContract() {
        if (contract == null) {
            return;
        }
        payService.queryAuthResult(contract.optString(Request.Key.KEY_ALIPAYMONTHLY_PRODUCTCODE),
                contract.optString(Request.Key.KEY_ALIPAYMONTHLY_SCENE),
                contract.optString(Request.Key.KEY_ALIPAYMONTHLY_ALIPAYUSERID),
                contract.optString(Request.Key.KEY_ALIPAYMONTHLY_SIGNNO), new RequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(int what, String result) {
                        MessageToast toast = new MessageToast(AlipayMonthlyActivity.this);
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.optInt("code", -1) != 0) {
                                toast.show(json.optString("msg"), 1);
                                return;
                            }
                        } catch (Exception e) {
                            LogUtil.error(TAG, "unreadable unsign reply");
                            return;
                        }
                        toast.show(getString(R.string.alipay_monthly_cancel_success), 1);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onRequestFail(int what, Response response) {
                        if (response != null) {
                            new MessageToast(AlipayMonthlyActivity.this).show(response.getMsg(), 1);
                        }
                    }
                });
    }

    /** The info.data array of a reply, or null when the reply has none. */
    private static JSONArray readData(String reply) {
        try {
            JSONObject info = StringUtils.isEmpty(reply) ? null : new JSONObject(reply).optJSONObject("info");
            return info == null ? null : info.optJSONArray("data");
        } catch (Exception e) {
            return null;
        }
    }
}
