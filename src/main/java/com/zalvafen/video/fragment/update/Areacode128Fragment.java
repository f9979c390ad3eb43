/*
 * Shows a fixed board of seven tiles: it sizes them from the screen width, fetches a page for the
 * fragment's path and fills the tiles from the reply. onCreateView inflates the layout, binds and
 * sizes the views, builds the two request objects, then queues the path request through loadPage.
 * A path reply either carries the tile data itself or, when its autoRecommend flag is 1, names a
 * category that loadPage fetches with a second, gateway request. Both kinds of reply end in
 * bindChildrenItems, which routes each section by its index to the tile binders. A failed request
 * shows an error view whose click reruns the path request.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.ChildrenIntelligenceStaticEntity;
import com.zalvafen.video.beans.staticbean.DataStaticChildrenEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Tile clicks use their own listeners, so the fragment's own onClick is reached only from the
 * error view, as its retry target.
 */
public class Areacode128Fragment extends BaseFragment implements
        OnClickListener {

    private static final int FIRST_ROW_HEIGHT = 206;
    private static final int SECOND_ROW_HEIGHT = 190;
    /**
     * Design-unit sizes read by bindViews: 640 and 541 are tile widths out of a 1181-unit content
     * width, and ASPECT_HEIGHT, ASPECT_HEIGHT_WIDE, TILE_HEIGHT and SMALL_TILE_HEIGHT are paired
     * with them as the sizes passed to ViewUtil.setViewSizeByWidth.
     */
    private static final int ASPECT_HEIGHT = 240;
    private static final int ASPECT_HEIGHT_WIDE = 314;
    private static final int ASPECT_WIDTH = 640;
    private static final int TILE_HEIGHT = 360;
    private static final int TILE_WIDTH = 541;
    private static final int SMALL_TILE_HEIGHT = 360;

    /**
     * Values of getIndex() that bindChildrenItems routes: 1 goes to the third tile, 2 to the
     * fourth and seventh, 3 to the first, second, fifth and sixth, and any other index is skipped.
     */
    private static final int SECTION_ONE = 1;
    private static final int SECTION_TWO = 2;
    private static final int SECTION_THREE = 3;
    /**
     * loadType values for loadPage: by path queues childrenRequest with the fragment's path, by
     * category queues gatewayRequest with parsed recommendParam.
     */
    private static final int LOAD_BY_PATH = 0;
    private static final int LOAD_BY_CATEGORY = 1;
    private static final String TAG = "Areacode128Fragment";
    private View rootView;
    /**
     * Created once in initRequests and reused for the first load and every retry; its listener
     * sends replies to handleChildrenResponse.
     */
    private ApiRequest<ChildrenIntelligenceStaticEntity<List<DataStaticChildrenEntity>>> childrenRequest;
    private ChildrenIntelligenceStaticEntity<List<DataStaticChildrenEntity>> childrenData;
    /**
     * Used only for the category load that a path reply with autoRecommend 1 triggers; its replies
     * go to handleGatewayResponse.
     */
    private ApiRequest<BaseGateWayInterfaceEntity<List<DataStaticChildrenEntity>>> gatewayRequest;
    /**
     * Container whose gravity loadPage centres at the start of each load and section-two binding
     * resets; its params must be FrameLayout.LayoutParams for the casts in those two methods.
     */
    private RelativeLayout todayLayout;
    private RelativeLayout firstLayout;
    private TextView firstText;
    private MyImageView firstPic;
    private RelativeLayout secondLayout;
    private TextView secondText;
    private MyImageView secondPic;
    private RelativeLayout thirdLayout;
    private TextView thirdTitle;
    private MyImageView thirdPic;
    private RelativeLayout fourLayout;
    private TextView fourTitle;
    private MyImageView fourPic;
    private RelativeLayout fiveLayout;
    private TextView fiveText;
    private MyImageView fivePic;
    private RelativeLayout sixLayout;
    private TextView sixText;
    private MyImageView sixPic;
    private RelativeLayout sevenLayout;
    private TextView sevenTitle;
    private MyImageView sevenPic;
    /**
     * Computed once, when the class loads, from the screen width minus 24dp of padding. It does not
     * follow later changes to that value. The tile formulas below treat it as 1181 design units
     * wide.
     */
    private static final int contentWidth = StateViewManager.getInstance().getScreenWidth() - DensityUtils.dip2px(24);

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(
                com.zalvafen.video.R.layout.today_on_the_list, null);
        // initRequests also binds the views, so every field is set before setContentViews and loadPage
        // use them. Keep this order.
        initRequests();
        setRootView(rootView);
        
        setContentViews(firstLayout, secondLayout, thirdLayout, fourLayout, fiveLayout, sixLayout, sevenLayout);   
        // Starts the first load; onClick makes the same call to retry after an error.
        loadPage(LOAD_BY_PATH, null);
        return rootView;
    }

    /**
     * Binds and sizes the views first, then builds both request objects whose listeners feed the
     * handlers below; nothing is queued here.
     */
    private void initRequests() {
        bindViews();
        childrenRequest = new ApiRequest<ChildrenIntelligenceStaticEntity<List<DataStaticChildrenEntity>>>(
                new ApiRequest.ResponseListener<ChildrenIntelligenceStaticEntity<List<DataStaticChildrenEntity>>>() {

                    @Override
                    public void responseSuccess(
                            ChildrenIntelligenceStaticEntity<List<DataStaticChildrenEntity>> responseBody) {
                        handleChildrenResponse(responseBody);
                    }

                    @Override
                    public void responseError(Response body) {
                        // Clears the progress and loading indicators and shows content before
                        // laying the error view over rootView; the error text is formatted from
                        // the reply's message and code, and a click on the view reaches onClick.
                        hideProgress();
                        hideLoading();
                        showContent();
                        StateViewManager.getInstance()
                                .showError(
                                        rootView,
                                        StringUtils.format(StateViewManager
                                                .getInstance().getContext()
                                                .getString(R.string.error),
                                                body.getMsg(), body.getCode()))
                                .setOnClickListener(Areacode128Fragment.this);
                    }
                });
        gatewayRequest = new ApiRequest<BaseGateWayInterfaceEntity<List<DataStaticChildrenEntity>>>(
                new ApiRequest.ResponseListener<BaseGateWayInterfaceEntity<List<DataStaticChildrenEntity>>>() {

                    @Override
                    public void responseSuccess(
                            BaseGateWayInterfaceEntity<List<DataStaticChildrenEntity>> responseBody) {
                        handleGatewayResponse(responseBody);
                    }

                    @Override
                    public void responseError(Response body) {
                        // Same handling as the path request, so a failed category load also
                        // retries from the path rather than the category.
                        hideProgress();
                        hideLoading();
                        showContent();
                        StateViewManager.getInstance()
                                .showError(
                                        rootView,
                                        StringUtils.format(StateViewManager
                                                .getInstance().getContext()
                                                .getString(R.string.error),
                                                body.getMsg(), body.getCode()))
                                .setOnClickListener(Areacode128Fragment.this);
                    }
                });
    }

    /**
     * The inflated layout must contain every id looked up here, since the sizing code below calls
     * getLayoutParams and setImage on the results.
     */
    private void bindViews() {
        todayLayout = (RelativeLayout) rootView.findViewById(R.id.today_on_ll);
        firstLayout = (RelativeLayout) rootView.findViewById(R.id.rl_first);
        firstText = (TextView) rootView.findViewById(R.id.first_text);
        firstPic = (MyImageView) rootView.findViewById(R.id.first_pic);

        secondLayout = (RelativeLayout) rootView.findViewById(R.id.rl_second);
        secondText = (TextView) rootView.findViewById(R.id.second_text);
        secondPic = (MyImageView) rootView.findViewById(R.id.second_pic);

        thirdLayout = (RelativeLayout) rootView.findViewById(R.id.rl_third);
        thirdTitle = (TextView) rootView.findViewById(R.id.third_title);
        thirdPic = (MyImageView) rootView.findViewById(R.id.third_pic);

        fourLayout = (RelativeLayout) rootView.findViewById(R.id.rl_four);
        fourTitle = (TextView) rootView.findViewById(R.id.four_title);
        fourPic = (MyImageView) rootView.findViewById(R.id.four_pic);

        fiveLayout = (RelativeLayout) rootView.findViewById(R.id.rl_five);
        fiveText = (TextView) rootView.findViewById(R.id.five_text);
        fivePic = (MyImageView) rootView.findViewById(R.id.five_pic);

        sixLayout = (RelativeLayout) rootView.findViewById(R.id.rl_six);
        sixText = (TextView) rootView.findViewById(R.id.six_text);
        sixPic = (MyImageView) rootView.findViewById(R.id.six_pic);

        sevenLayout = (RelativeLayout) rootView.findViewById(R.id.rl_seven);
        sevenTitle = (TextView) rootView.findViewById(R.id.seven_title);
        sevenPic = (MyImageView) rootView.findViewById(R.id.seven_pic);

        // Half of (the 640/1181 width scaled by 314/240, minus dip2px(8)), the same width and
        // 240/314 pair the third tile gets below. The bracket is all int arithmetic, so it
        // truncates before the 1.0 factor. Example with contentWidth 1181 and dip2px(8) at 16px:
        // 640*314/240 = 837, (837 - 16) / 2 = 410.5, cast to 410.
        int firstHeight=(int)(1.0*(contentWidth*ASPECT_WIDTH/1181*ASPECT_HEIGHT_WIDE/ASPECT_HEIGHT-DensityUtils.dip2px(8))/2);
        ViewGroup.LayoutParams firstLayoutParams= firstLayout.getLayoutParams();
        // The first and second tiles share this width and firstHeight; with contentWidth 1181 the
        // width is 541.
        firstLayoutParams.width=contentWidth*TILE_WIDTH/1181;
        firstLayoutParams.height=firstHeight;
        firstLayout.setLayoutParams(firstLayoutParams);
        ViewGroup.LayoutParams secondLayoutParams= secondLayout.getLayoutParams();
        secondLayoutParams.width=contentWidth*TILE_WIDTH/1181;
        secondLayoutParams.height=firstHeight;
        secondLayout.setLayoutParams(secondLayoutParams);
        // Third, fourth and seventh tiles are given 640/1181 of contentWidth, fifth and sixth
        // 541/1181; the two ints before each width are the design sizes
        // ViewUtil.setViewSizeByWidth receives with it.
        ViewUtil.setViewSizeByWidth(thirdLayout, ASPECT_HEIGHT, ASPECT_HEIGHT_WIDE,
                (int) ((double)contentWidth * ASPECT_WIDTH / 1181));

        ViewUtil.setViewSizeByWidth(fourLayout, ASPECT_WIDTH, TILE_HEIGHT,
                (int)((double)contentWidth * ASPECT_WIDTH / 1181));

        ViewUtil.setViewSizeByWidth(fiveLayout, TILE_WIDTH, TILE_HEIGHT,
                (int)((double)contentWidth * TILE_WIDTH / 1181));

        ViewUtil.setViewSizeByWidth(sixLayout, TILE_WIDTH, TILE_HEIGHT,
                (int) ((double)contentWidth * TILE_WIDTH / 1181));

        ViewUtil.setViewSizeByWidth(sevenLayout, ASPECT_WIDTH, SMALL_TILE_HEIGHT,
                (int) ((double)contentWidth * ASPECT_WIDTH / 1181));

        // Only these three pictures are given covers later, in bindThirdItem and
        // bindFourAndSevenItems, so they start with a null image before any reply arrives.
        thirdPic.setImage(null);
        fourPic.setImage(null);
        sevenPic.setImage(null);
    }

    /**
     * Chooses by the reply's autoRecommend flag: 0 binds the tiles from its own children, 1 queues
     * a category fetch through the gateway with recommendParam, and any other value leaves the
     * page with only the progress indicator hidden.
     */
    private void handleChildrenResponse(
            ChildrenIntelligenceStaticEntity<List<DataStaticChildrenEntity>> responseBody) {
        hideProgress();
        // A null reply shows the empty text, formatted with the category name.
        if (responseBody == null) {
            showEmptyView(StringUtils.format(StateViewManager.getInstance()
                    .getContext().getString(R.string.empty), getCategoryName()));
        } else if (responseBody.getAutoRecommend() == 0) {
            bindChildrenItems(responseBody.getChildren());
        } else if (responseBody.getAutoRecommend() == 1) {
            loadPage(LOAD_BY_CATEGORY, responseBody.getRecommendParam());
        }
    }

    /**
     * Shared by both replies. Sections are handled in list order and each is bound by its index; a
     * repeated index binds the same tiles again, so the later section's data stays.
     */
    private void bindChildrenItems(List<DataStaticChildrenEntity> children) {
        if (!ListUtils.isEmpty(children)) {
            for (DataStaticChildrenEntity childrenEntity : children) {
                switch (childrenEntity.getIndex()) {
                    case SECTION_ONE:
                        bindThirdItem(childrenEntity.getData());
                        break;
                    case SECTION_TWO:
                        bindFourAndSevenItems(childrenEntity.getData());
                        break;
                    case SECTION_THREE:
                        bindFirstSecondFiveSixItems(childrenEntity.getData());
                        break;
                }
            }
        } else {
            // With no sections, loading and content are hidden and the empty view is shown in
            // their place.
            hideLoading();
            hideContent();
            showEmptyView(StringUtils.format(StateViewManager.getInstance()
                    .getContext().getString(R.string.empty), getCategoryName()));
        }
    }

    /**
     * 绑定3号位的数据
     * 
     * @param datas
     */
    private void bindThirdItem(List<RecommendData> datas) {
        if (!ListUtils.isEmpty(datas)) {
            try {
                // Only the first item is used; a null item leaves the tile as it was, and any
                // exception while binding is logged and dropped.
                final RecommendData item = datas.get(0);
                if (item != null) {
                    thirdPic.setImage(item.getCover());
                    thirdTitle.setText(item.getTitle());
                    thirdLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            item.dealWithClickType(getActivity(), null, getFragmentManager());
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * 绑定4号和7号的数据
     * 
     * @param datas
     */
    private void bindFourAndSevenItems(List<RecommendData> datas) {
        // Item 0 goes to the fourth tile and item 1 to the seventh, each in its own try, so a
        // one-item list still binds the fourth tile while get(1) throws and is logged.
        if (!ListUtils.isEmpty(datas)) {
            try {
                final RecommendData item = datas.get(0);
                if (item != null) {
                    fourPic.setImage(item.getCover());
                    fourTitle.setText(item.getTitle());
                    fourLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            item.dealWithClickType(getActivity(), null, getFragmentManager());
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
           try {
                final RecommendData item = datas.get(1);
                if (item != null) {
                    sevenPic.setImage(item.getCover());
                    sevenTitle.setText(item.getTitle());
                    sevenLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            item.dealWithClickType(getActivity(), null, getFragmentManager());
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
        }
        // Runs even for an empty list; section two is the only path that returns todayLayout to
        // NO_GRAVITY after loadPage centred it.
        resetLayoutGravity();
    }

    /**
     * 绑定1，2，5，6号位置的数据
     * 
     * @param datas
     */
    private void bindFirstSecondFiveSixItems(List<RecommendData> datas) {
        // Items 0 to 3 fill the first, second, fifth and sixth tiles, with text and click only.
        // Example: a two-item list binds first and second, then get(2) and get(3) each throw and
        // are logged, leaving the fifth and sixth tiles unchanged.
        if (!ListUtils.isEmpty(datas)) {
            try {
                final RecommendData item = datas.get(0);
                if (item != null) {
                    firstText.setText(item.getTitle());
                    firstLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            item.dealWithClickType(getActivity(), null, getFragmentManager());
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
           try {
                final RecommendData item = datas.get(1);
                if (item != null) {
                    secondText.setText(item.getTitle());
                    secondLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            item.dealWithClickType(getActivity(), null, getFragmentManager());
                        }
                    });
                }
            } catch (Exception e) {
               LogUtil.error(TAG, e.getMessage());
            }
           try {
                final RecommendData item = datas.get(2);
                if (item != null) {
                    fiveText.setText(item.getTitle());
                    fiveLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            item.dealWithClickType(getActivity(), null, getFragmentManager());
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
            try {
                final RecommendData item = datas.get(3);
                if (item != null) {
                    sixText.setText(item.getTitle());
                    sixLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            item.dealWithClickType(getActivity(), null, getFragmentManager());
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Gateway replies carry their sections in getInfo() and have no autoRecommend flag, so a
     * non-null reply goes straight to binding; a null reply shows the empty view.
     */
    private void handleGatewayResponse(  
            BaseGateWayInterfaceEntity<List<DataStaticChildrenEntity>> responseBody) {
        hideProgress();
        if (responseBody == null) {
            showEmptyView(StringUtils.format(StateViewManager.getInstance()
                    .getContext().getString(R.string.empty), getCategoryName()));
        } else {
            bindChildrenItems(responseBody.getInfo());
        }
    }

    /**
     * hideLoading and centerLayoutGravity run before the request is queued, so the board stays
     * centred until section two resets it; replies arrive later through the listeners set in
     * initRequests.
     */
    private void loadPage(int loadType, String params) {
        hideLoading();
        centerLayoutGravity();
        switch (loadType) {
            case LOAD_BY_PATH:
                Map<String, String> urlParams = new HashMap<String, String>();
                urlParams.put("path", getPath());
                AppState.getInstance()
                        .getRequestQueue()
                        .add(childrenRequest.createRequest(
                                HttpRequestBuilder.getInstance().buildDefaultIndexUrl(urlParams),
                                new TypeToken<ChildrenIntelligenceStaticEntity<List<DataStaticChildrenEntity>>>() {
                                }));
                break;
            case LOAD_BY_CATEGORY:
                // If building the URL throws ApiException, the trace is printed and no request is
                // queued, so no listener runs for this load.
                try {
                    AppState.getInstance()
                            .getRequestQueue()
                            .add(gatewayRequest.createRequest(
                                    HttpRequestBuilder.getInstance().buildTodayTopListUrl(
                                            parseCategoryParams(params),
                                            10),
                                    new TypeToken<BaseGateWayInterfaceEntity<List<DataStaticChildrenEntity>>>() {
                                    }));
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Splits recommendParam on '&' through URLUtil2.parseQueryParams, passing categoryname as the
     * one key name it is given.
     */
    private List<NameValuePair> parseCategoryParams(String params) {
        return URLUtil2.parseQueryParams(params, "&", new String[] {
            "categoryname"
        });
    }

    @Override
    public void onClick(View v) {
        // Always retries from the path, whichever request failed.
        loadPage(LOAD_BY_PATH, null);
    }

    /**
     * Drops todayLayout's centring and then lets BaseFragment do its part; the change is skipped
     * when the view or its params are absent.
     */
    @Override
    public void resetLayoutGravity() {
        if (todayLayout != null) {
            // The cast holds only if todayLayout's parent is a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) todayLayout.getLayoutParams();
            if (params != null) {
                params.gravity = Gravity.NO_GRAVITY;
                todayLayout.setLayoutParams(params);
            }
        }
        super.resetLayoutGravity();
    }

    @Override
    public void centerLayoutGravity() {
        // Mirror of resetLayoutGravity; loadPage calls it at the start of each load.
        if (todayLayout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) todayLayout.getLayoutParams();
            if (params != null) {
                params.gravity = Gravity.CENTER;
                todayLayout.setLayoutParams(params);
            }
        }
        super.centerLayoutGravity();
    }
}
