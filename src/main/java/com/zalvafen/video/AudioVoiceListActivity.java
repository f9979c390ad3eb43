/*
 * Shows one album's tracks as a paged pull-to-refresh list. Title, description and albumId come
 * from the starting intent's extras, and loadVoiceList asks the AudioService for page number page
 * with pageSize items. A good reply stores the album, sets the cover, appends the tracks and
 * records the total, while an empty reply or a failure steps page back. Pulling down restarts at
 * page 1; pulling up fetches the next page only while fewer tracks are held than the total.
 */
package com.zalvafen.video;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.adapter.AudioTrackAdapter;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.fragment.AudioBottomFrament;
import com.zalvafen.video.media.AudioService;
import com.zalvafen.video.media.AudioServiceImpl;
import com.zalvafen.video.media.bean.Album;
import com.zalvafen.video.media.bean.Track;
import com.zalvafen.video.media.bean.VoiceList;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class AudioVoiceListActivity extends BaseActivity implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<ListView >{

    private Album album;
    private TextView backBtn;
    public ListView listView;
    private AudioService voiceLoader = new AudioServiceImpl();
    /**
     * 1-based. Pull-up raises it before the request and an empty or failed reply lowers it again,
     * so the next pull-up retries the same page.
     */
    private int page = 1;
    /**
     * Stays 0 until a reply arrives, so a pull-up before that finds tracks.size() < 0 false and
     * only ends the refresh.
     */
    private int totalCount = 0;
    private int pageSize = 10;
    private List<Track> tracks = new ArrayList<Track>();
    private PullToRefreshListView pullToRefreshList;
    private AudioTrackAdapter adapter;
    private TextView titleView;
    private int albumId;
    private MyImageView headImage;
    private TextView descView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list_activity_layout);
        initViews();
        loadVoiceList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBottomBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showBottomBar() {
        // Without a playlist the bar container is hidden and no fragment is added.
        if (MediaBaseApplication.initIjkPlayer().getController().getPlaylist() != null) {
            findViewById(R.id.main_layout_bottombar).setVisibility(View.VISIBLE);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Looked up by tag so that resuming again does not stack a second fragment in the
            // container.
            if (manager.findFragmentByTag("mBittomFragment") == null) {
                AudioBottomFrament bottomFragment = new AudioBottomFrament();
                transaction.add(R.id.main_layout_bottombar, bottomFragment, "mBittomFragment");
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.setTransitionStyle(R.style.Animations_PopDownMenu);
            // The transaction is skipped once the fragment manager is destroyed;
            // commitAllowingStateLoss lets it commit even after state was saved.
            if (!getSupportFragmentManager().isDestroyed()) {
                transaction.commitAllowingStateLoss();
            }
            refreshList();
        } else {
            findViewById(R.id.main_layout_bottombar).setVisibility(View.GONE);
        }
    }

    
    private void initViews() {
        showLoadingView();
        titleView  = (TextView) findViewById(R.id.ty_title_tv);
        // getExtras() must not be null here; a missing title shows as empty text.
        titleView.setText(getIntent().getExtras().getString("title")==null?"":getIntent().getExtras().getString("title"));
        headImage = (MyImageView) findViewById(R.id.voicer_headimg);
        descView = (TextView) findViewById(R.id.tv_description);
        // Falls back to the title when the description is null or empty.
        descView.setText(!TextUtils.isEmpty(getIntent().getExtras().getString("description"))?
                         getIntent().getExtras().getString("description"):getIntent().getExtras().getString("title"));
        backBtn = (TextView)findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);
        // Bundle.getInt yields 0 when the key is absent.
        albumId=  getIntent().getExtras().getInt("albumId");
        /**
         * 获取ListView
         */
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = pullToRefreshList.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        pullToRefreshList.setOnRefreshListener(this);
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        headImage.setImageResource(R.drawable.icon_def_photo);
    }

    public void appendTracks(List<Track> tracks2) {
        // Page 1 means a fresh load, so earlier rows are dropped; later pages add to the end.
        // Example: 10 rows held, page 2 brings 10 more, giving 20.
        if(page == 1&&!ListUtils.isEmpty(tracks)){
            tracks.clear();
        }
        tracks.addAll(tracks2);
        if (adapter == null) {
            // The adapter is built once around the tracks list itself; later pages change that
            // same list and only notify. The album handed over is the one set just before the
            // first append.
            adapter = new AudioTrackAdapter(AudioVoiceListActivity.this, tracks,album);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    
    private void loadVoiceList() {
        voiceLoader.fetchVoiceList(this, albumId, 0, page, pageSize, new RequestCallback() {

            @Override
            public void onRequestSuccess(int reqCode, Object result) {
                handleVoiceList(reqCode, (ResponseInfo<VoiceList>) result);
            }

            public void handleVoiceList(int reqCode, ResponseInfo<VoiceList> result) {
                // The refresh indicator and loading view are cleared whatever the reply holds.
                pullToRefreshList.onRefreshComplete();
                hideLoadingView();
                // Tracks are taken only when the reply, its info, the album and a non-empty track
                // list are all present; otherwise, past page 1, the page number is undone.
                if (result!=null&& result.getInfo()!=null&&result.getInfo().getAlbum()!=null && !ListUtils.isEmpty(result.getInfo().getAlbum().getTracks())) {
                    album = result.getInfo().getAlbum();
                    headImage.setImage(result.getInfo().getAlbum().getCover_url_large());
                    appendTracks(result.getInfo().getAlbum().getTracks());
                    totalCount = result.getInfo().getTotal();
                } else if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onRequestFail(int reqCode, Response errMsg) {
                pullToRefreshList.onRefreshComplete();
                hideLoadingView();
                if (page > 1) {
                    page--;
                }
                if(errMsg!=null){
                    showErrorView(errMsg.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView > refreshView) {
        // Resetting to 1 makes appendTracks clear the old rows when the reply arrives.
        page = 1;
        loadVoiceList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView > refreshView) {
        // Example: totalCount 25 with 20 held loads page 3; with 25 held, finishPullToRefresh is
        // called with true instead of loading.
        if(tracks.size()<totalCount){
            page++;
            loadVoiceList();
        }else{
            StateViewManager.getInstance().finishPullToRefresh(refreshView, true);
        }
    }

    /**
     * Does nothing before the first page has created the adapter.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
