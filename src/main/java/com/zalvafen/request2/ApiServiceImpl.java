/*
 * Sends user-account, VIP, points and danmaku calls as Volley requests. Each method wraps the
 * caller's RequestCallback2 in an ApiRequest listener and asks HttpRequestBuilder for the request
 * source. ApiRequest then builds a typed Request from a Gson TypeToken, which is tagged with a
 * fixed numeric id and added to the queue held by AppState. That same id is passed to the callback
 * on success and on failure, so one callback object can serve several calls and tell them apart.
 * The class keeps no state of its own and relies on the AppState and StateViewManager singletons
 * for the queue and context. Errors thrown while building a request are only printed and are never
 * passed to the callback.
 */
package com.zalvafen.request2;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.video.beans.AvatarEntity;
import com.zalvafen.video.beans.CanRenewBean;
import com.zalvafen.video.beans.DanmakuInfo;
import com.zalvafen.video.beans.FourGBean;
import com.zalvafen.video.beans.QueryAttendActivityBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.UserInfoEntity;
import com.zalvafen.video.beans.UserIntegral;
import com.zalvafen.video.beans.VipTEMPBean;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StateViewManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so every call works only through the shared singletons and its own arguments.
 */
public class ApiServiceImpl implements UserApi {
    /**
     * The tags set below are 41, 42, 79, 82, 86, 123, 133, 139, 144, 159, 160 and 163, and each is
     * also the id its method reports to the callback.
     */
    @Override
    public void cancelRequest(int reqid) {
        // The id given here has to match the tag set on the request, or nothing is cancelled.
        // consumeIntegral and loadUserIntegral both use 144, so cancelling 144 acts on whichever of
        // them are still queued.
        AppState.getInstance().cancelRequests(reqid);
    }

    @Override
    public void modifyNickname(String nickname, final RequestCallback2<Response> callback) {
        // The callback is optional throughout: with null, the request is still sent, but nothing
        // is reported back.
        if (callback != null) {
            // Only modifyNickname and modifyPassword report onPreRequest; the other methods go straight to
            // success or failure.
            callback.onPreRequest(41);
        }
        // The anonymous listener captures callback and the fixed id 41, and ApiRequest later calls
        // responseSuccess with the parsed Response or responseError with a Response.
        ApiRequest<Response> response = new ApiRequest<Response>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                if (callback != null) {
                    callback.onRequestSuccess(41, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(41, response);
                }

            }
        });
        try {
            // The context from StateViewManager goes to the builder along with the nickname, and
            // the TypeToken's anonymous subclass keeps the generic type so Gson can parse the
            // reply into Response.
            Request<Response> l = response.createRequest(HttpRequestBuilder.getInstance().buildModifyNickNameRequest(StateViewManager.getInstance().getContext(), nickname),
                    new TypeToken<Response>() {
                    });
            // The tag must equal the id given to the callback, so that cancelRequest(41) finds
            // this request while it is still queued.
            l.setTag(41);
            // Adding the request to the queue is what starts the call; this method returns at once
            // and the callbacks come later.
            AppState.getInstance().getRequestQueue().add(l);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as modifyNickname, but the id is 42 and the URL carries both passwords.
     */
    @Override
    public void modifyPassword(String oldPassword, String newPassword, final RequestCallback2<Response> callback) {
        if (callback != null) {
            callback.onPreRequest(42);
        }
        ApiRequest<Response> response = new ApiRequest<Response>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                if (callback != null) {
                    callback.onRequestSuccess(42, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(42, response);
                }

            }
        });
        try {
            // Both passwords and the context go to buildModifyPasswordRequest, old password first
            // and new password second.
            Request<Response> l = response.createRequest(HttpRequestBuilder.getInstance().buildModifyPasswordRequest(StateViewManager.getInstance().getContext(), oldPassword, newPassword),
                    new TypeToken<Response>() {
                    });
            l.setTag(42);
            AppState.getInstance().getRequestQueue().add(l);
        } catch (ApiException e) {
            e.printStackTrace();
        }


    }

    /**
     * Unlike the other methods, this one sends its data as a parameter map through
     * buildRequestWithParams and not through a URL-only createRequest.
     */
    @Override
    public void uploadAvatar(String imageName, String imageData, final RequestCallback2<AvatarEntity> callback) {
        ApiRequest<AvatarEntity> response = new ApiRequest<AvatarEntity>(new ApiRequest.ResponseListener<AvatarEntity>() {
            @Override
            public void responseSuccess(AvatarEntity avatarEntity) {
                if (callback != null) {
                    callback.onRequestSuccess(79, avatarEntity);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(79, response);
                }
            }
        });
        try {
            // The keys "recept" and "log" are the parameter names sent with the image name and the
            // image data, so renaming them changes what the request carries.
            Map<String, String> auth = new HashMap<String, String>();
            auth.put("recept", imageName);
            auth.put("log", imageData);
            // getUploadAvatarUrl takes no arguments, so all per-call data travels in the auth map;
            // the third argument is passed as null.
            Request<AvatarEntity> l = response.buildRequestWithParams(HttpRequestBuilder.getInstance().getUploadAvatarUrl(), auth, null, new TypeToken<AvatarEntity>() {
            });
            l.setTag(79);
            AppState.getInstance().getRequestQueue().add(l);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadUserInfo(final RequestCallback2<UserInfoEntity> callback) {
        ApiRequest<UserInfoEntity> response = new ApiRequest<UserInfoEntity>(new ApiRequest.ResponseListener<UserInfoEntity>() {
            @Override
            public void responseSuccess(UserInfoEntity avatarEntity) {
                if (callback != null) {
                    callback.onRequestSuccess(82, avatarEntity);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(82, response);
                }
            }
        });
        try {
            // getUserInfoUrl takes no arguments, so this request depends on no input from the
            // caller.
            Request<UserInfoEntity> l = response.createRequest(HttpRequestBuilder.getInstance().getUserInfoUrl(),
                    new TypeToken<UserInfoEntity>() {
                    });
            l.setTag(82);
            AppState.getInstance().getRequestQueue().add(l);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadFourGStatus(final RequestCallback2<FourGBean> callback) {
        ApiRequest<FourGBean> response = new ApiRequest<FourGBean>(new ApiRequest.ResponseListener<FourGBean>() {
            @Override
            public void responseSuccess(FourGBean avatarEntity) {
                if (callback != null) {
                    callback.onRequestSuccess(86, avatarEntity);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(86, response);
                }
            }
        });
        try {
            // The result of isFourGVip is passed to createRequest in the same place where the
            // other methods pass their builders' results.
            Request<FourGBean> l = response.createRequest(HttpRequestBuilder.getInstance().isFourGVip(),
                    new TypeToken<FourGBean>() {
                    });
            l.setTag(86);
            AppState.getInstance().getRequestQueue().add(l);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The parameter order here is the callback first and then msisdn, which is the reverse of the
     * other methods; msisdn is used only by getCanRebuild.
     */
    @Override
    public void checkRenewable(final RequestCallback2<CanRenewBean> callback, String msisdn) {
        ApiRequest<CanRenewBean> response = new ApiRequest<CanRenewBean>(new ApiRequest.ResponseListener<CanRenewBean>() {
            @Override
            public void responseSuccess(CanRenewBean avatarEntity) {
                if (callback != null) {
                    callback.onRequestSuccess(133, avatarEntity);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(133, response);
                }
            }
        });
        try {
            Request<CanRenewBean> l = response.createRequest(HttpRequestBuilder.getInstance().getCanRebuild(msisdn),
                    new TypeToken<CanRenewBean>() {
                    });
            l.setTag(133);
            AppState.getInstance().getRequestQueue().add(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadVipInfo(final RequestCallback2<ResponseInfo<VipTEMPBean>> callback) {
        ApiRequest<ResponseInfo<VipTEMPBean>> response = new ApiRequest<ResponseInfo<VipTEMPBean>>(new ApiRequest.ResponseListener<ResponseInfo<VipTEMPBean>>() {
            @Override
            public void responseSuccess(ResponseInfo<VipTEMPBean> vipTEMPBeanResponseInfo) {
                if (callback != null) {
                    callback.onRequestSuccess(123, vipTEMPBeanResponseInfo);
                }

            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(123, response);
                }
            }
        });

        try {
            // The TypeToken names the nested generic ResponseInfo<VipTEMPBean>, so the parsed
            // object keeps its inner type, which a plain class literal could not express.
            Request<ResponseInfo<VipTEMPBean>> l = response.createRequest(HttpRequestBuilder.getInstance().getFreeTrailInfo(),
                    new TypeToken<ResponseInfo<VipTEMPBean>>() {
                    });
            l.setTag(123);
            AppState.getInstance().getRequestQueue().add(l);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both activityId and activityCode go into the URL through buildActivityAttendUrl.
     */
    @Override
    public void queryAttendActivity(String activityId, String activityCode, final RequestCallback2<QueryAttendActivityBean> callback) {
        ApiRequest<QueryAttendActivityBean> response = new ApiRequest<QueryAttendActivityBean>(new ApiRequest.ResponseListener<QueryAttendActivityBean>() {
            @Override
            public void responseSuccess(QueryAttendActivityBean queryAttendActivityBean) {
                if (callback != null) {
                    callback.onRequestSuccess(139, queryAttendActivityBean);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(139, response);
                }
            }
        });
        try {
            // activityId and activityCode are passed in that order, with no check for null or
            // empty values.
            Request<QueryAttendActivityBean> l = response.createRequest(HttpRequestBuilder.getInstance().buildActivityAttendUrl(activityId, activityCode),
                    new TypeToken<QueryAttendActivityBean>() {
                    });
            l.setTag(139);
            AppState.getInstance().getRequestQueue().add(l);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses id 144, the same id as consumeIntegral. Callbacks cannot tell the two results apart by id
     * alone.
     */
    @Override
    public void loadUserIntegral(final RequestCallback2<UserIntegral> callback) {
        ApiRequest<UserIntegral> response = new ApiRequest<UserIntegral>(new ApiRequest.ResponseListener<UserIntegral>() {
            @Override
            public void responseSuccess(UserIntegral userIntegral) {
                if (callback != null) {
                    callback.onRequestSuccess(144, userIntegral);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(144, response);
                }
            }
        });
        try {
            Request<UserIntegral> l = response.createRequest(HttpRequestBuilder.getInstance().getIntegral(),
                    new TypeToken<UserIntegral>() {
                    });
            l.setTag(144);
            AppState.getInstance().getRequestQueue().add(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * value is passed only to HttpRequestBuilder.consumeIntegral; the reply is parsed as a plain
     * Response, not as UserIntegral.
     */
    @Override
    public void consumeIntegral(int value, final RequestCallback2<Response> callback) {
        ApiRequest<Response> response = new ApiRequest<Response>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response result) {
                if (callback != null) {
                    callback.onRequestSuccess(144, result);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(144, response);
                }
            }
        });
        try {
            Request<Response> l = response.createRequest(HttpRequestBuilder.getInstance().consumeIntegral(value),
                    new TypeToken<Response>() {
                    });
            l.setTag(144);
            AppState.getInstance().getRequestQueue().add(l);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * startTime and contentId are passed straight through to build the URL.
     */
    @Override
    public void loadDanmaku(int startTime, String contentId, final RequestCallback2<DanmakuInfo> callback) {
        ApiRequest<DanmakuInfo> response = new ApiRequest<DanmakuInfo>(new ApiRequest.ResponseListener<DanmakuInfo>() {
            @Override
            public void responseSuccess(DanmakuInfo danmakuInfo) {
                if (callback != null) {
                    callback.onRequestSuccess(160, danmakuInfo);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(160, response);
                }
            }
        });
        try {
            Request<DanmakuInfo> l = response.createRequest(HttpRequestBuilder.getInstance().getBarrage(startTime, contentId),
                    new TypeToken<DanmakuInfo>() {
                    });
            // The id 160 is used both as the cancel tag and as the id reported to the callback.
            l.setTag(160);
            AppState.getInstance().getRequestQueue().add(l);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * All danmaku fields are placed in the URL by addBarrage. The 159 reported here differs
     * from the 160 used by loadDanmaku.
     */
    @Override
    public void addDanmaku(String contentId, String title, String type, int timePoint, String text, int color
            , int location, final RequestCallback2<Response> callback) {
        ApiRequest<Response> response = new ApiRequest<Response>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                if (callback != null) {
                    callback.onRequestSuccess(159, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(159, response);
                }
            }
        });
        try {
            // The arguments reach addBarrage in the same order they arrive, including the int
            // values timePoint, color and location.
            Request<Response> l = response.createRequest(HttpRequestBuilder.getInstance().addBarrage(contentId, title, type, timePoint, text, color, location),
                    new TypeToken<Response>() {
                    });
            l.setTag(159);
            AppState.getInstance().getRequestQueue().add(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ids is passed to reportBarrage as a single string and is not split or checked here, so an
     * empty or null value is handed over unchanged.
     */
    @Override
    public void reportDanmaku(String ids, final RequestCallback2<Response> callback) {
        ApiRequest<Response> response = new ApiRequest<Response>(new ApiRequest.ResponseListener<Response>() {
            @Override
            public void responseSuccess(Response response) {
                if (callback != null) {
                    callback.onRequestSuccess(163, response);
                }
            }

            @Override
            public void responseError(Response response) {
                if (callback != null) {
                    callback.onRequestFail(163, response);
                }
            }
        });
        try {
            Request<Response> l = response.createRequest(HttpRequestBuilder.getInstance().reportBarrage(ids),
                    new TypeToken<Response>() {
                    });
            // The tag 163 lets cancelRequest(163) drop a report that has not yet been sent.
            l.setTag(163);
            AppState.getInstance().getRequestQueue().add(l);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
