/*
 * Lists audio tracks in a pull-to-refresh list, either as a daily feed or as the track results of
 * an album search for a keyword. Tracks are fetched through AudioServiceImpl in pages of pageSize.
 * Callers set the daily flag and keyword before the view is created, because onCreateView starts
 * the first load. Each successful page is appended to the shared tracks list, which the lazily
 * created TrackAdapter reads directly. Pulling down reloads page 1, pulling up asks for the next
 * page while fewer than totalCount tracks are held, and errors show a retry view that repeats
 * loadData.
 */
package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.MediaPlayerActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.media.AudioService;
import com.zalvafen.video.media.AudioServiceImpl;
import com.zalvafen.video.media.bean.Album;
import com.zalvafen.video.media.bean.AlbumList;
import com.zalvafen.video.media.bean.MediaUtil;
import com.zalvafen.video.media.bean.Track;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class VoiceSearchListFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private View rootView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private TrackAdapter adapter;
	private String keyword;
	private AudioService mediaService = new AudioServiceImpl();
	/**
	 * A 1-based page index sent with each request; pull-down refresh resets it to 1.
	 */
	private int page = 1;
	/**
	 * The total reported by the last successful response; it bounds pull-up paging.
	 */
	private int totalCount = 0;
	private int pageSize = 10;
	/**
	 * Held by TrackAdapter as the same list object, so appending here updates the rows.
	 */
	private List<Track> tracks = new ArrayList<Track>();
	private boolean daily;

	public void setDaily(boolean daily) {
		this.daily = daily;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.specialtopic, null);
		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.telecomListView);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(this);
		setRootView(rootView);
		showProgress();
		loadData();
		return rootView;
	}

	private void loadData() {
		// Daily mode with no keyword loads the daily feed; a keyword, or non-daily mode, searches
		// albums.
		if (daily) {
			if (TextUtils.isEmpty(keyword))
				loadDailyTracks();
			else loadAlbumTracks();
		} else {
			loadAlbumTracks();
		}
	}

	private void loadDailyTracks() {
		mediaService.fetchTrackList(getActivity(), 0, "daily", page, pageSize,
				new RequestCallback() {
					@Override
					public void onRequestSuccess(int id, Object obj) {
						onDailyLoaded(id, (ResponseInfo<List<Track>>) obj);
					}

					public void onDailyLoaded(int requestCode,
						ResponseInfo<List<Track>> response) {
						hideError();
						hideContent();
						// Ends the pull indicator whether or not data came back.
						refreshListView.onRefreshComplete();
						if (response != null
								&& !ListUtils.isEmpty(response.getInfo())) {
							hideProgress();
							appendTracks(response.getInfo());
							totalCount = response.getTotal();
						} else {
							// An empty or missing page shows an empty view naming this fragment's
							// title; tracks already held are kept.
							refreshListView
									.setEmptyView(createEmptyView(StringUtils
											.format(StateViewManager
													.getInstance()
													.getContext()
													.getString(R.string.empty),
													new Object[]{getTitle()})));
						}
					}

					@Override
					public void onRequestFail(int requestCode, Response response) {
						refreshListView.onRefreshComplete();
						if(response != null){
							showError(response);
						}
					}

				});
	}
	private void appendTracks(List<Track> mTracks) {
		// Page 1 replaces the held tracks, so a pull-down refresh does not duplicate them, while
		// later pages append. E.g. two pages of 10 give 20 tracks, and a refresh brings them back
		// to 10.
		if (page == 1 && !ListUtils.isEmpty(tracks)) {
			tracks.clear();
		}
		tracks.addAll(mTracks);
		if (adapter == null) {
			adapter = new TrackAdapter(getActivity(), tracks);
			listView.setAdapter(adapter);
		} else {
			// A notify is enough because the adapter shares the tracks list.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pages through the keyword's results the same way as the daily feed, with the same empty
	 * handling.
	 */
	public void loadAlbumTracks() {
		mediaService.fetchTrackAlbums(getActivity(), keyword, page, pageSize,
				new RequestCallback() {
					@Override
					public void onRequestSuccess(int id, Object obj) {
						onAlbumLoaded(id, (AlbumList<List<Track>, List<Album>>) obj);
					}

				public void onAlbumLoaded(int requestCode,
						AlbumList<List<Track>, List<Album>> response) {
					refreshListView.onRefreshComplete();
					hideError();
					hideContent();

					if (response != null
							&& !ListUtils.isEmpty(response.getInfo())) {
						hideProgress();
						appendTracks(response.getInfo());
						totalCount = response.getTotal();
					} else {
						refreshListView.setEmptyView(createEmptyView(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), new Object[]{getTitle()})));
					}
				}

				@Override
				public void onRequestFail(int id, Response response) {
						refreshListView.onRefreshComplete();
				hideError();
				hideLoading();
				showContent();
				if (response != null) {
						showError(response);
					}
				}

			});
	}

	@Override
	public void onClick(View v) {
	}

	public void showError(Response response) {
		// Clears any shown error view before the new one is added.
		hideError();
		showErrorView(StringUtils.formatError(StateViewManager.getInstance().getContext().getString(R.string.error), response.getMsg(), response.getCode())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideContent();
                hideLoading();
                showProgress();
                // Retry reloads whichever feed is currently shown.
                loadData();
            }
        });
    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts from page 1; appendTracks then drops the old tracks.
		page = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// E.g. with pageSize 10 and totalCount 25, pulls up load pages 2 and 3 to reach 25 tracks,
		// after which the next pull only ends the refresh.
		if (tracks.size() < totalCount) {
			page = page + 1;
			loadData();
		} else {
			StateViewManager.getInstance().finishPullToRefresh(refreshView, true);
		}
	}

	public class TrackAdapter extends BaseListAdapter {
		private Context context;
		private List<Track> tracks;

		public TrackAdapter(Context context, List<Track> tracks) {
			this.context = context;
			this.tracks = tracks;
		}

		@Override
		public int getCount() {
			return tracks.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as an Integer, not the Track.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a row's ViewHolder when the list recycles convertView, so findViewById runs
			// only for new rows.
			final Track track = tracks.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.audio_listview_item, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_search_result_item_title);
				holder.coverView = (MyImageView) convertView
						.findViewById(R.id.iv_search_result_item_img);
				holder.descView = (TextView) convertView
						.findViewById(R.id.tv_search_result_item_desc);
				holder.playCountView = (TextView) convertView
						.findViewById(R.id.tv_playcount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(track.getTitle());
			holder.descView.setText(track.getAlbum_title());
			// More than one play shows the play count; otherwise the track's duration is shown.
			if (track.getPlays_count() > 1) {
				holder.playCountView.setText(getResources().getString(R.string.audio_user_num)
						+ track.getPlays_count());
			} else {
				holder.playCountView.setText(getResources().getString(R.string.audio_time_length)
						+ TimeUtils.formatDuration((int) track.getDuration()));
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.coverView
					.getLayoutParams();
			// Cover is square at one quarter of the screen width; e.g. 800 gives 200x200.
			params.width = StateViewManager.getInstance().getScreenWidth() * 2 / 8;
			params.height = params.width;
			holder.coverView.setLayoutParams(params);
			// The middle-size cover is preferred, with the small cover used when the middle URL is
			// empty or null.
			String img = TextUtils.isEmpty(track.getCover_url_middle()) ? track
					.getCover_url_small() : track.getCover_url_middle();
			holder.coverView.setImage(img);
			// A fresh listener on each bind captures this row's track, so recycled rows open the
			// right one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MediaPlayerActivity.class);
					// Opens the player with a playlist built from this single track.
					intent.putExtra("playlist", MediaUtil.AutoCreatPlaylist(track));
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_up,
							R.anim.my_alpha_action);
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's looked-up views between binds.
		 */
		public class ViewHolder {
			public TextView titleView;
			public TextView subtitleView;
			public TextView descView;
			public MyImageView coverView;
			public ImageView badgeView;
			public TextView playCountView;
		}
	}
}
