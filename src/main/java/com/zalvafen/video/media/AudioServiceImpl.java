/*
 * Implements the audio-catalogue calls on Volley. Every fetch builds an ApiRequest from a URL
 * produced by HttpRequestBuilder, tags it with a fixed request code and adds it to the request
 * queue held by AppState. Parsing uses an anonymous Gson TypeToken subclass, so the full generic
 * response type survives erasure. The listener forwards results to the caller's RequestCallback2
 * together with the same code, so one callback object can serve several requests. A null success
 * or error response is dropped, and then neither callback method runs. The seven methods use the
 * distinct codes 96 to 102.
 */
package com.zalvafen.video.media;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.media.bean.Album;
import com.zalvafen.video.media.bean.AlbumList;
import com.zalvafen.video.media.bean.AudioHot;
import com.zalvafen.video.media.bean.AudioLable;
import com.zalvafen.video.media.bean.Track;
import com.zalvafen.video.media.bean.VoiceList;
import com.zalvafen.video.utils.AppState;

import java.util.List;

public class AudioServiceImpl implements AudioService {

    @Override
    public void cancel(int requestTag) {

    }

    /**
     * Passes the column, label and the two type ids to getVoiceList, and the result comes back
     * through the callback with code 99.
     */
    @Override
    public void fetchVoiceList(Context context, int column, int label, int p_type,
                               int s_type, final RequestCallback2<ResponseInfo<VoiceList>> callback) {
        // This code is both the Volley tag and the first argument of every callback, so it has to
        // stay distinct from the other codes here (96 to 102). Otherwise a shared callback could
        // not tell the responses apart.
        final int what = 99;
        // responseSuccess receives the body decoded as the TypeToken's type. responseError
        // receives a Response, which is passed on to onRequestFail unchanged.
        Request request = new ApiRequest<>(new ApiRequest.ResponseListener<ResponseInfo<VoiceList>>() {

            @Override
            public void responseSuccess(ResponseInfo<VoiceList> response) {
                handleSuccess(response);
            }

            // A plain helper reached only through responseSuccess; it drops a null body instead of
            // passing it on.
            public void handleSuccess(ResponseInfo<VoiceList> response) {
                if (response != null) {
                    callback.onRequestSuccess(what, response);
                }
            }

            @Override
            public void responseError(Response response) {
                // A null error response also ends silently, so a caller waiting on this callback
                // gets neither success nor failure.
                if (response != null) {
                    callback.onRequestFail(what, response);
                }
            }
        }).createRequest(
                HttpRequestBuilder.getInstance().getVoiceList(column, label, p_type, s_type),
                new TypeToken<ResponseInfo<VoiceList>>() {
                });
        // The tag is the same code the callback receives, which ties each queued request to its
        // request type.
        request.setTag(what);
        // Adding the request to the queue starts it; the listener runs later, not within this
        // call.
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Uses code 97, and the URL comes from getRecommendTags using only the stype.
     */
    @Override
    public void fetchAudioLabel(Context context, int stype, final RequestCallback2<ResponseInfo<AudioLable>> callback) {
        final int what = 97;
        Request request = new ApiRequest<>(new ApiRequest.ResponseListener<ResponseInfo<AudioLable>>() {

            @Override
            public void responseSuccess(ResponseInfo<AudioLable> response) {
                handleSuccess(response);
            }

            public void handleSuccess(ResponseInfo<AudioLable> response) {
                if (response != null) {
                    callback.onRequestSuccess(what, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(what, response);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().getRecommendTags(stype), new TypeToken<ResponseInfo<AudioLable>>() {
        });
        request.setTag(what);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Uses code 98. The category, tag and paging values go to getAlbumList, and the reply decodes
     * to a ResponseInfo holding an AlbumList of two Album lists.
     */
    @Override
    public void fetchAlbumList(Context context, int categoryId, String tag, int page, int pageSize, final RequestCallback2<ResponseInfo<AlbumList<List<Album>, List<Album>>>> callback) {
        final int what = 98;
        Request request = new ApiRequest<>(new ApiRequest.ResponseListener<ResponseInfo<AlbumList<List<Album>, List<Album>>>>() {

            @Override
            public void responseSuccess(ResponseInfo<AlbumList<List<Album>, List<Album>>> response) {
                handleSuccess(response);
            }

            public void handleSuccess(ResponseInfo<AlbumList<List<Album>, List<Album>>> response) {
                if (response != null) {
                    callback.onRequestSuccess(what, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(what, response);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().getAlbumList(categoryId, tag, page, pageSize),
                new TypeToken<ResponseInfo<AlbumList<List<Album>, List<Album>>>>() {
                });
        request.setTag(what);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Uses code 96 and is the only fetch whose URL builder takes no arguments. Its URL comes from
     * getVoiceCategories, and the reply decodes as a list of AudioHot inside ResponseInfo.
     */
    @Override
    public void fetchAudioHot(Context context, final RequestCallback2<ResponseInfo<List<AudioHot>>> callback) {
        final int what = 96;
        Request request = new ApiRequest<>(new ApiRequest.ResponseListener<ResponseInfo<List<AudioHot>>>() {
            @Override
            public void responseSuccess(ResponseInfo<List<AudioHot>> response) {
                handleSuccess(response);
            }

            public void handleSuccess(ResponseInfo<List<AudioHot>> response) {
                if (response != null) {
                    callback.onRequestSuccess(what, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(what, response);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().getVoiceCategories(),
                new TypeToken<ResponseInfo<List<AudioHot>>>() {
                });
        request.setTag(what);
        AppState.getInstance().getRequestQueue().add(request);
    }


    /**
     * Uses code 100. The keyword and paging values go to buildVoiceSearchUrl, and the body decodes
     * straight to an AlbumList of tracks then albums, with no ResponseInfo wrapper, matching the
     * interface type.
     */
    @Override
    public void fetchTrackAlbums(Context context, String keyword, int page, int limit,
                                 final RequestCallback2<AlbumList<List<Track>, List<Album>>> callback) {
        final int what = 100;
        Request request = new ApiRequest<>(new ApiRequest.ResponseListener<AlbumList<List<Track>, List<Album>>>() {
            @Override
            public void responseSuccess(AlbumList<List<Track>, List<Album>> response) {
                handleSuccess(response);
            }

            public void handleSuccess(AlbumList<List<Track>, List<Album>> response) {
                if (response != null) {
                    callback.onRequestSuccess(what, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(what, response);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().buildVoiceSearchUrl(keyword, page, limit),
                new TypeToken<AlbumList<List<Track>, List<Album>>>() {
                });
        request.setTag(what);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Uses code 101. It takes the same inputs as fetchTrackAlbums but goes through searchAlbums,
     * and decodes to an AlbumList of albums then tracks.
     */
    @Override
    public void fetchAlbumTracks(Context context, String keyword, int page, int limit,
                                 final RequestCallback2<AlbumList<List<Album>, List<Track>>> callback) {
        final int what = 101;
        Request request = new ApiRequest<>(new ApiRequest.ResponseListener<AlbumList<List<Album>, List<Track>>>() {
            @Override
            public void responseSuccess(AlbumList<List<Album>, List<Track>> response) {
                handleSuccess(response);
            }

            public void handleSuccess(AlbumList<List<Album>, List<Track>> response) {
                if (response != null) {
                    callback.onRequestSuccess(what, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(what, response);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().searchAlbums(keyword, page, limit),
                new TypeToken<AlbumList<List<Album>, List<Track>>>() {
                });
        request.setTag(what);
        AppState.getInstance().getRequestQueue().add(request);
    }

    /**
     * Uses code 102. The stype, albumId and paging values go to buildHotListUrl, and the reply
     * decodes as a ResponseInfo of a Track list.
     */
    @Override
    public void fetchTrackList(Context context, int stype, String albumId, int page, int number,
                               final RequestCallback2<ResponseInfo<List<Track>>> callback) {
        final int what = 102;
        Request request = new ApiRequest<>(new ApiRequest.ResponseListener<ResponseInfo<List<Track>>>() {
            @Override
            public void responseSuccess(ResponseInfo<List<Track>> response) {
                handleSuccess(response);
            }

            public void handleSuccess(ResponseInfo<List<Track>> response) {
                if (response != null) {
                    callback.onRequestSuccess(what, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (response != null) {
                    callback.onRequestFail(what, response);
                }
            }
        }).createRequest(HttpRequestBuilder.getInstance().buildHotListUrl(stype, albumId, page, number),
                new TypeToken<ResponseInfo<List<Track>>>() {
                });
        request.setTag(what);
        AppState.getInstance().getRequestQueue().add(request);
    }
}
