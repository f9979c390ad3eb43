/*
 * Opens a web page under a title bar, choosing the page and the title from the integer extra
 * "key_gold". onCreate removes the window title, inflates the layout, binds the title bar and then
 * loads the page. The back control's view id is overwritten with a local constant, and onClick
 * matches that constant to finish the activity.
 */
package com.zalvafen.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MyWebView;

public class RedMallActivity extends BaseActivity implements View.OnClickListener
{
    private Context context;

    private TextView titleText;
    private TextView backButton;

    private final static int BACK_BUTTON_ID = 1;
    
    private int goldType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.context = this;
        // Android requires the window feature to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.red_envelope_mall);
        Bundle bundle = getIntent().getExtras();
        // getInt yields 0 when the key is absent; 0 matches no case in loadMallPage, so the title
        // and the page stay unset.
        goldType = bundle.getInt("key_gold");
        initTitleBar();
        loadMallPage();
    }

    private void loadMallPage()
    {
        MyWebView webView = (MyWebView) findViewById(R.id.mywebview);
        webView.getSettings().setBuiltInZoomControls(false);
        String url = context.getString(R.string.gold_redpacket_mall);
        // Values 1 and 3 both load the mall URL after signing it with buildSignedUrl and differ
        // only in title; 2 loads the zone URL unsigned.
        switch (goldType)
        {
        case 1: // 红包商城
            titleText.setText(context.getResources().getString(R.string.red_envelope_mall));
            webView.loadUrl(CommonUtils.buildSignedUrl(context, url));
            break;
        case 2: // 金币活动规则
            titleText.setText(context.getResources().getString(R.string.gold_activity_rules));
            webView.loadUrl(context.getString(R.string.gold_zone_url));
            break;
        case 3: // 金币专区
            titleText.setText(context.getResources().getString(R.string.gold_zone));
            webView.loadUrl(CommonUtils.buildSignedUrl(context, url));
            break;
        }
    }

    private void initTitleBar()
    {
        titleText = (TextView) findViewById(R.id.ty_title_tv);
        backButton = (TextView) findViewById(R.id.title_back_btn);
        // Replacing the layout id with BACK_BUTTON_ID is what lets onClick recognise this view.
        backButton.setId(BACK_BUTTON_ID);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case BACK_BUTTON_ID:
            RedMallActivity.this.finish();
            break;

        }

    }
}
