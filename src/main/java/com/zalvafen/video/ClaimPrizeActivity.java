package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.view.MessageToast;

import org.json.JSONObject;

/**
 * Claims the prize of a won auction (extras "activityId" and "auctionTime"): the prize goes to the
 * user's delivery address, which is shown and can be edited (DeliveryAddressActivity); with an
 * address the claim leads to the user's orders, where the prize order is paid and followed.
 */
public class ClaimPrizeActivity extends BaseActivity implements View.OnClickListener {

    private TextView addressView;
    private JSONObject address;
    private MessageToast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claim_prize_activity);
        toast = new MessageToast(this);
        findViewById(R.id.title_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.acct_claim_title);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.claim_activity_tv)).setText(getString(R.string.acct_claim_activity,
                String.valueOf(intent.getStringExtra("activityId"))));
        ((TextView) findViewById(R.id.claim_time_tv)).setText(getString(R.string.acct_claim_time,
                String.valueOf(intent.getStringExtra("auctionTime"))));
        addressView = (TextView) findViewById(R.id.claim_address_tv);
        addressView.setOnClickListener(this);
        Button submit = (Button) findViewById(R.id.claim_submit_btn);
        submit.setText(R.string.acct_claim_submit);
        submit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        addressView.setText(R.string.acct_claim_no_address);
        DeliveryAddressActivity.queryAddress(new DeliveryAddressActivity.AddressListener() {
            @Override
            public void onAddress(JSONObject found) {
                address = found;
                if (found != null) {
                    addressView.setText(getString(R.string.receiver_address) + found.optString("areaName") + " "
                            + found.optString("mobile") + " " + found.optString("province") + found.optString("city")
                            + found.optString("address"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back_btn) {
            finish();
        } else if (id == R.id.claim_address_tv) {
            startActivity(new Intent(this, DeliveryAddressActivity.class));
        } else if (id == R.id.claim_submit_btn) {
            if (address == null) {
                toast.show(getString(R.string.acct_claim_no_address), 0);
                startActivity(new Intent(this, DeliveryAddressActivity.class));
                return;
            }
            startActivity(new Intent(this, PersonalMyOrderActivity.class));
            finish();
        }
    }
}
