/*
 * Shows a fixed list of entry rows and opens a different screen for each one tapped. onCreateView
 * inflates found_layout, then bindViews looks up each row and points its click listener at this
 * fragment, then showEntries forces six of the rows visible. bindViews must run before
 * showEntries, because showEntries uses the fields that bindViews fills. onClick switches on the
 * tapped view id. Most branches launch ComplexActivity with a "title" and a "clickParam" path, and
 * some first set flags on the shared AppState singleton. The near row checks GPS first and may
 * route through the system location settings, coming back through onActivityResult with request
 * code 16.
 */
package com.zalvafen.video.fragment.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvafen.video.ComplexActivity;
import com.zalvafen.video.FoundAboutActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.SubscriptionActivity;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MessageToast;

public class FoundFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Held so bindViews can look up child rows after onCreateView inflates the layout.
	 */
	private View rootView;

	/**
	 * Filled by bindViews. Only the first six are forced visible by showEntries; rank, hot subject
	 * and audio keep the visibility set in the layout XML.
	 */
	private LinearLayout nearLayout, guessLayout, vipMarketLayout, subscribeLayout, appRecommendLayout, gameCenterLayout,
			rankLayout, hotSubjectLayout, audioLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself, and a view that already has a parent cannot be added again.
        rootView = inflater.inflate(R.layout.found_layout, container, false);

        setRootView(rootView);

        bindViews();
        
        // Must follow bindViews, since it dereferences the row fields that bindViews assigns.
        showEntries();

        return rootView;
    }
	
	/**
	 * Overrides whatever visibility the XML gives these six rows.
	 */
	private void showEntries() {
		nearLayout.setVisibility(View.VISIBLE);
		guessLayout.setVisibility(View.VISIBLE);
		vipMarketLayout.setVisibility(View.VISIBLE);
		subscribeLayout.setVisibility(View.VISIBLE);
		appRecommendLayout.setVisibility(View.VISIBLE);
		gameCenterLayout.setVisibility(View.VISIBLE);
	}

    private void bindViews() {
        nearLayout = (LinearLayout) rootView.findViewById(R.id.ll_found_near);
        nearLayout.setOnClickListener(this);
        guessLayout = (LinearLayout) rootView.findViewById(R.id.ll_found_guess);
        guessLayout.setOnClickListener(this);
        vipMarketLayout = (LinearLayout) rootView.findViewById(R.id.ll_found_vip_market);
        vipMarketLayout.setOnClickListener(this);
        subscribeLayout = (LinearLayout) rootView.findViewById(R.id.ll_found_subscribe);
        subscribeLayout.setOnClickListener(this);
        appRecommendLayout = (LinearLayout) rootView.findViewById(R.id.ll_found_app_recommend);
        appRecommendLayout.setOnClickListener(this);
        gameCenterLayout = (LinearLayout) rootView.findViewById(R.id.ll_found_game_center);
        gameCenterLayout.setOnClickListener(this);
        rankLayout = (LinearLayout) rootView.findViewById(R.id.ll_found_rank);
        rankLayout.setOnClickListener(this);
        hotSubjectLayout = (LinearLayout) rootView.findViewById(R.id.ll_found_hot_subject);
        hotSubjectLayout.setOnClickListener(this);
        audioLayout = (LinearLayout) rootView.findViewById(R.id.ll_found_audio);
        audioLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single Intent is filled by whichever branch matches; an id with no case leaves it
        // unused and nothing is launched.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_found_vip_market:
                intent.putExtra("title", getString(R.string.market));
                intent.putExtra("clickParam", "/clt4/4G/ak4G/hd/4gviphdsc/index.json");
                intent.setClass(getActivity(), ComplexActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_found_app_recommend:
                // App recommend and game center both set the VIP flag on AppState before
                // launching.
                AppState.getInstance().setVip(true);
                intent.putExtra("title", getString(R.string.found_app_recommend));
                intent.putExtra("clickParam", "/clt4/4G/2015ak4g/fx/yytjzhy/index.json");
                intent.setClass(getActivity(), ComplexActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_found_game_center:
                AppState.getInstance().setVip(true);
                intent.putExtra("title", getString(R.string.found_game_center));
                intent.putExtra("clickParam", "/clt4/4G/2015ak4g/fx/yxzxzhy/index.json");
                intent.setClass(getActivity(), ComplexActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_found_guess:
                // The guess row turns ads off and sets the refresh count to 40 on AppState before
                // opening its screen.
                AppState.getInstance().setAdEnabled(false);
                AppState.getInstance().setRefreshCount(40);
                intent.putExtra("title", getString(R.string.found_guess));
                intent.putExtra("clickParam", "/clt4/4G/2015ak4g/fx/cnxhzhy/index.json");
                intent.setClass(getActivity(), ComplexActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_found_rank:
                intent.putExtra("title", getString(R.string.menu_rankinglist));
                // Rank, topic and audio take their path from AppConfig fields rather than
                // literals.
                intent.putExtra("clickParam", AppConfig.phbSyPath);
                intent.setClass(getActivity(), ComplexActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_found_hot_subject:
                intent.putExtra("title", getString(R.string.menu_topic));
                intent.putExtra("clickParam", AppConfig.sydhPath);
                intent.setClass(getActivity(), ComplexActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_found_audio:
                intent.putExtra("title", getString(R.string.audio));
                intent.putExtra("clickParam", AppConfig.xpdrmDtPath);
                intent.setClass(getActivity(), ComplexActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_found_subscribe:
                // Subscription opens its own activity with no extras.
                intent.setClass(getActivity(), SubscriptionActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_found_talk:
                // Talk and tickets both open FoundAboutActivity without the title, type and path
                // extras that openNearby supplies.
                intent.setClass(getActivity(), FoundAboutActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_found_tickets:
                intent.setClass(getActivity(), FoundAboutActivity.class);
                getActivity().startActivity(intent);
                break;
            // When GPS is on, the broadcast is sent and nearby opens at once. Otherwise a dialog
            // appears: the left button opens location settings, the right button opens nearby
            // without GPS, and close and neutral do nothing.
            case R.id.ll_found_near: {
            	// 检测GPS是否开启
            	if(CommonUtils.isGpsEnabled(getActivity())) {
            		getActivity().sendBroadcast(new Intent("com.zalvafen.video.gps.lisenter"));
            		openNearby();
            	} else {
            		MessageToast messageToast = new MessageToast(getActivity());
                    messageToast.show( new MessageToast.DialogButtonListener() {

                        @Override
                        public void btnLeftClickListener(View v) {
                            getActivity().sendBroadcast(new Intent("com.zalvafen.video.gps.lisenter"));
                            // Request code 16 is the value onActivityResult matches to continue
                            // into openNearby.
                            startActivityForResult(new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 16);
                        }

                        @Override
                        public void btnRightClickListener(View v) {
                            openNearby();
                        }
                        @Override
                        public void btnCloseClickListener(View v) {
                        }

                        @Override
                        public void btnNeutralClickListener(View v) {
                        }
                    });
            	}
            }   break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return with code 16 opens nearby, whether or not the
        // user turned GPS on.
        if (requestCode == 16) {
            openNearby();
        }
    }
    
	/**
	 * Opens FoundAboutActivity with found_type 0 and a fixed path. The same values are used by
	 * openNearby in FoundNewFragment.
	 */
	private void openNearby() {
		Intent intent = new Intent();
        intent.putExtra("title", getString(R.string.found_near));
        intent.putExtra("found_type", 0);
        intent.putExtra("path", "/clt4/4G/ak4goct/sywhq/sy/4Gmf/djdzk/index.json");
        intent.setClass(getActivity(), FoundAboutActivity.class);
        getActivity().startActivity(intent);
	}

}
