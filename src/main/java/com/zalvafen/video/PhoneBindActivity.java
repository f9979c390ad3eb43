package com.zalvafen.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.video.fragment.PhoneBindFragment;

/**
 * Binds a phone number to the account: hosts PhoneBindFragment, whose handler the SMS task
 * (SendMessageTask) reaches through getPhoneBindFragment().
 */
public class PhoneBindActivity extends BaseActivity {

    private PhoneBindFragment phoneBindFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_bind_activity);
        TextView back = (TextView) findViewById(R.id.title_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.ty_title_tv)).setText(R.string.acct_phone_bind_title);
        if (savedInstanceState != null) {
            phoneBindFragment = (PhoneBindFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.phone_bind_container);
        }
        if (phoneBindFragment == null) {
            phoneBindFragment = new PhoneBindFragment();
            phoneBindFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.phone_bind_container, phoneBindFragment)
                    .commitAllowingStateLoss();
        }
    }

    public Fragment getPhoneBindFragment() {
        return phoneBindFragment;
    }
}
