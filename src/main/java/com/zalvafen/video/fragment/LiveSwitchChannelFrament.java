package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.staticbean.LiveChannel;
import com.zalvafen.video.callback.SaveStateListener;
import com.zalvafen.video.database.ChannelDao;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.view.adp.LiveChannelAdapter;

import java.util.List;

/**
 * The live screen's channel switcher: the stored live channels in two columns, the playing one
 * marked. Tapping a channel hands its play data to the channel listener.
 */
public class LiveSwitchChannelFrament extends BaseFragment {

	private FavoriteCallback callback;
	private SaveStateListener channelListener;
	private LiveChannelAdapter adapter;

	/** Told the live id of each channel the user picks. */
	public void setCallback(FavoriteCallback callback) {
		this.callback = callback;
	}

	/** Receives the play data of the picked channel. */
	public void setChannelListener(SaveStateListener channelListener) {
		this.channelListener = channelListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_live_switch_channel, container, false);
		GridView grid = (GridView) rootView.findViewById(R.id.live_switch_channel_grid);
		List<LiveChannel> channels = new ChannelDao(
				OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class)).queryAll();
		if (ListUtils.isEmpty(channels)) {
			rootView.findViewById(R.id.live_switch_channel_empty).setVisibility(View.VISIBLE);
			return rootView;
		}
		Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
		adapter = new LiveChannelAdapter(getActivity(), channels, arguments, channelListener, callback);
		grid.setAdapter(adapter);
		return rootView;
	}

	/** The screen switched channel: mark the one now playing. */
	public void refreshData(Bundle arguments) {
		if (adapter != null && arguments != null) {
			adapter.setArguments(arguments);
		}
	}
}
