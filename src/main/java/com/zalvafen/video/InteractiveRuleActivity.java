/*
 * Shows an activity's rule text. The title comes from the title extra, and on every resume a
 * GetActivityRuleTask is started on the thread pool with the rulepath extra. showRules puts the
 * first item's description into the content view as HTML, or shows the no-data view when there is
 * nothing to display.
 */
package com.zalvafen.video;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.video.asynctasks.GetActivityRuleTask;
import com.zalvafen.video.beans.InteractiveEntity;

public class InteractiveRuleActivity extends BaseActivity {

    private Button backButton;
    private TextView contentView;
    private TextView titleView;
    private TextView noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interactive_rule);
        backButton = (Button) findViewById(R.id.interactive_rule_back);
        noDataView = (TextView) findViewById(R.id.interactive_rule_nodata);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.interactive_rule_title);
        contentView = (TextView) findViewById(R.id.interactive_rule_content);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(getIntent().getStringExtra("title"));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so returning to the screen fetches the rules again; the thread-pool
        // executor lets the task run alongside other tasks.
        new GetActivityRuleTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getIntent().getExtras().getString("rulepath"));
    }

    public void showRules(InteractiveEntity entity) {
        // A null entity, null data or empty data all show the no-data view; a null first item
        // hides that view and leaves the content unchanged.
        if (entity == null || entity.getData() == null || entity.getData().size() < 1) {
            noDataView.setVisibility(View.VISIBLE);
        }
        else {
            noDataView.setVisibility(View.GONE);
            if (entity != null && entity.getData() != null && entity.getData().size() > 0 && entity.getData().get(0) != null) {
                contentView.setText(Html.fromHtml(entity.getData().get(0).getDescription()));
            }
        }
    }
}
