package com.zalvafen.video;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.update.ViewPagerFragment;

public class SubscribeActivity extends BaseActivity {
    private TextView titleView;
    private TextView subtitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        addHotFragment();
    }

    private void addHotFragment() {
        FragmentTransaction tran = getSupportFragmentManager()
                .beginTransaction();
        ViewPagerFragment tf = new ViewPagerFragment();
        tf.setPath(AppConfig.dyuePath);
        tf.setTitle(getResources().getString(R.string.menu_hot));
        tran.add(R.id.activity_contentview, tf);
        tran.addToBackStack(null);
        if(!this.getSupportFragmentManager().isDestroyed()) {
            tran.commit();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
