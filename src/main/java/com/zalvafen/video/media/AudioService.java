/*
 * Declares the asynchronous audio-catalogue requests. Each method takes a Context and hands its
 * decoded result to the RequestCallback2 passed in, rather than returning it.
 */
package com.zalvafen.video.media;

import android.content.Context;

import com.zalvafen.request.BaseApi;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.media.bean.Album;
import com.zalvafen.video.media.bean.AlbumList;
import com.zalvafen.video.media.bean.AudioHot;
import com.zalvafen.video.media.bean.AudioLable;
import com.zalvafen.video.media.bean.Track;
import com.zalvafen.video.media.bean.VoiceList;

import java.util.List;

/**
 * cancel(int) comes from BaseApi. Five of the callbacks are typed to a ResponseInfo wrapper. The
 * two keyword searches receive a bare AlbumList instead, ordered tracks then albums for
 * fetchTrackAlbums and albums then tracks for fetchAlbumTracks.
 */
public interface AudioService extends BaseApi {
    /**
     * 获取音频分类
     */
    void fetchVoiceList(Context context, int cid, int lableid, int ptype, int stype,
                        RequestCallback2<ResponseInfo<VoiceList>> callback);

    /**
     * 获取音频分类标签
     */
    void fetchAudioLabel(Context context, int stype, RequestCallback2<ResponseInfo<AudioLable>> callback);


    /**
     * 获取专辑列表
     */
    void fetchAlbumList(Context context, int categoryId, String tag, int page, int pageSize,
                        RequestCallback2<ResponseInfo<AlbumList<List<Album>, List<Album>>>> callback);


    /**
     * 获取微热点专辑列表
     */
    void fetchAudioHot(Context context, RequestCallback2<ResponseInfo<List<AudioHot>>> callback);

    /**
     * 搜索单曲及专辑
     */
    void fetchTrackAlbums(Context context, String keyword, int page, int number,
                          RequestCallback2<AlbumList<List<Track>, List<Album>>> callback);

    /**
     * 获取单曲列表
     */
    void fetchTrackList(Context context, int stype, String albumId, int page, int number,
                        RequestCallback2<ResponseInfo<List<Track>>> callback2);

    /**
     * 搜索单曲列表及专辑
     */
    void fetchAlbumTracks(Context context, String keyword, int page, int number,
                          RequestCallback2<AlbumList<List<Album>, List<Track>>> callback);

}
