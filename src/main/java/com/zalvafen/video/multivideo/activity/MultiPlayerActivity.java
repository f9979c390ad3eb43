package com.zalvafen.video.multivideo.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.multivideo.Video;
import com.zalvafen.video.multivideo.VideoPlayer;
import com.zalvafen.video.multivideo.layout.MultiVideoBigSmallLayout;
import com.zalvafen.video.multivideo.layout.MultiVideoGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays up to four videos together, given as the "path_list" extra. They start in an equal grid;
 * a double tap switches between the grid and one big video over a strip of small ones.
 */
public class MultiPlayerActivity extends BaseActivity implements MultiVideoGridLayout.GridTapCallback,
        MultiVideoBigSmallLayout.BigSmallTapCallback {

    private final List<VideoPlayer> players = new ArrayList<VideoPlayer>();
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ArrayList<Video> videos = getIntent().getParcelableArrayListExtra("path_list");
        if (videos == null || videos.isEmpty()) {
            finish();
            return;
        }
        for (Video video : videos) {
            players.add(new VideoPlayer(video));
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        showGrid();
    }

    private void showGrid() {
        releasePlayers();
        MultiVideoGridLayout grid = new MultiVideoGridLayout(this);
        grid.setCellSize(width, height);
        grid.setVideos(players);
        grid.setTapListener(this);
        setContentView(grid.createView());
    }

    private void showBigSmall() {
        releasePlayers();
        MultiVideoBigSmallLayout bigSmall = new MultiVideoBigSmallLayout(this);
        bigSmall.setCellSize(width, height);
        bigSmall.setVideos(players);
        bigSmall.setTapListener(this);
        setContentView(bigSmall.createView());
    }

    private void releasePlayers() {
        for (VideoPlayer player : players) {
            player.release();
        }
    }

    @Override
    public void onGridDoubleTap() {
        showBigSmall();
    }

    @Override
    public void onBigSmallDoubleTap() {
        showGrid();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (VideoPlayer player : players) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (VideoPlayer player : players) {
            player.start();
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayers();
        super.onDestroy();
    }
}
