/*
 * Shows the now-playing screen for a playlist played by the controller obtained through
 * MediaBaseApplication.initIjkPlayer(). onCreate wires the views, and when the intent has no data
 * URI it hands the intent's serialized Playlist to the controller and starts playback. The
 * PlaylistListener is bound in onResume and unbound in onPause, so track, progress and index
 * callbacks repaint this screen only while it is in the foreground. onResume also repaints from
 * the currently selected entry, because callbacks raised while paused were not delivered. Button
 * clicks and seek bar drags go straight back to the controller.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.callback.TouchSeekListener;
import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.media.PlaylistListener;
import com.zalvafen.video.media.bean.Album;
import com.zalvafen.video.media.bean.Playlist;
import com.zalvafen.video.media.bean.PlaylistEntry;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

/**
 * 播放界面
 */
public class MediaPlayerActivity extends BaseActivity {
	protected static final String TAG = "MediaPlayerActivity";
	// 专辑名
	private TextView artistText;
	// 歌名
	private TextView songText;	
	// 播放时间
	private TextView currentTimeText;
	private TextView totalTimeText;	
	// 封面
	private MyImageView coverImage;
	// 按钮
	private ImageButton prevButton;
	private ImageButton playButton;
	private ImageButton nextButton;
	private ImageButton repeatButton;
	private ImageButton timeButton;
	private TextView titleBackText;
	// 进度条
	private SeekBar seekBar;
	// 手势识别
	private TouchSeekListener forwardListener = new TouchSeekListener(this, getPlayer(), SeekDirection.EForward);
	private TouchSeekListener rewindListener = new TouchSeekListener(this, getPlayer(), SeekDirection.ERewind);
	
	private Playlist playlist; 	
	private Album album;
	/**
	 * Looks the controller up on every call instead of keeping it in a field, so each action uses
	 * whatever initIjkPlayer() returns at that moment.
	 */
	private PlayerControl getPlayer() {
		return MediaBaseApplication.initIjkPlayer().getController();
	}


	public enum SeekDirection { ERewind, EForward }
	SeekDirection direction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.player);
		initViews();
	    handleIntent();	   	
	}

	@Override
	public void onResume() {
		super.onResume();		
		Log.i(MediaBaseApplication.tag, "PlayerActivity.onResume");
		// Rebinds the listener that onPause cleared; without this, no track or progress callback
		// would update the views.
		MediaBaseApplication.initIjkPlayer().bindPlaybackListener(playerListener);
		if (getPlayer() != null) {
			// With no playlist or no selected track the method returns here, so neither the track
			// details nor the repeat icon is refreshed.
			if (getPlayer().getPlaylist() == null || getPlayer().getPlaylist().getSelectedTrack() == null) {
				return;
			}
			// Calls the listener directly to repaint the title, times, cover and play icon for the
			// track that is already selected.
			playerListener.onEntryChanged(getPlayer().getPlaylist().getSelectedTrack());
		}		
		// The repeat icon is on for REPEAT and SHUFFLE_AND_REPEAT and off for NORMAL and SHUFFLE,
		// the same mapping repeatListener applies when it changes the mode.
		if (getPlayer().getPlaylist() != null)
			switch (getPlayer().getPlaylist().getPlaylistPlaybackMode()){
				case NORMAL:
					repeatButton.setImageResource(R.drawable.player_repeat_off);
					break;
				case REPEAT:
					repeatButton.setImageResource(R.drawable.player_repeat_on);
					break;
				case SHUFFLE:
					repeatButton.setImageResource(R.drawable.player_repeat_off);
					break;
				case SHUFFLE_AND_REPEAT:
					repeatButton.setImageResource(R.drawable.player_repeat_on);
					break;
				default:
					break;				
			}
	}	

	private void initViews() {		
		artistText = (TextView) findViewById(R.id.ArtistTextView);		
		songText = (TextView) findViewById(R.id.SongTextView);
		titleBackText = (TextView)findViewById(R.id.title_back_btn);
		// A marquee only scrolls while the TextView is selected, hence horizontal scrolling plus
		// setSelected(true).
		songText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		songText.setHorizontallyScrolling(true);
		songText.setSelected(true);
		currentTimeText = (TextView) findViewById(R.id.CurrentTimeTextView);
		totalTimeText = (TextView) findViewById(R.id.TotalTimeTextView);
		coverImage = (MyImageView) findViewById(R.id.CoverImageView);
		coverImage.setId(R.drawable.no_cd_300);
		seekBar = (SeekBar) findViewById(R.id.mSeekBar);
		titleBackText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		playButton = (ImageButton) findViewById(R.id.PlayImageButton);		
		playButton.setOnClickListener(playPauseListener);
		nextButton = (ImageButton) findViewById(R.id.NextImageButton);
		nextButton.setOnTouchListener(forwardListener);
		prevButton = (ImageButton) findViewById(R.id.PrevImageButton);
		prevButton.setOnTouchListener(rewindListener);
		timeButton = (ImageButton)findViewById(R.id.time_ImageBtn);
		timeButton.setOnClickListener(timerListener);
		repeatButton = (ImageButton) findViewById(R.id.RepeatImageButton);
		repeatButton.setOnClickListener(repeatListener);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private long newposition = 0;
			private long duration = 0;
			
			public void onStopTrackingTouch(SeekBar seekBar) {	
				LogUtil.debug(TAG, "duration    = " + duration );
				LogUtil.debug(TAG, "newposition = " + newposition );				
				// Seeks to the bar's progress, which is in the same unit as the bar maximum set
				// from the track duration in onEntryChanged.
				getPlayer().seekTo(seekBar.getProgress());
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				LogUtil.info(MediaBaseApplication.tag, "seekBar start -->", seekBar.getProgress());
			}

			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromuser) {
				// Only drags by the user are recorded; updates pushed by onProgress through
				// setProgress arrive with fromuser false.
				if (!fromuser)
					// We're not interested in programmatically generated
					// changes to
					// the progress bar's position.
					return;
				newposition = progress;
			}
		});
		album = null;
	}

	public void onFilterCleared() {  		
	}
	
	public void onFilterCleared2() {
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(MediaBaseApplication.tag, "PlayerActivity.onPause");
		// Clearing the listener stops player callbacks from touching this paused activity's views;
		// onResume binds it again.
		MediaBaseApplication.initIjkPlayer().bindPlaybackListener((PlaylistListener) null);
	}
	
	/**
	 * 打开定时界面
	 */
	private View.OnClickListener timerListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MediaPlayerActivity.this, AudioTimerActivity.class);
			startActivity(intent);
		}
	};

	
	private View.OnClickListener playPauseListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (getPlayer().isPlaying()) {
				getPlayer().pause();
			} else
				getPlayer().play();
		}
	};
	private View.OnClickListener repeatListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles only the repeat part of the mode: NORMAL and REPEAT swap, as do SHUFFLE and
			// SHUFFLE_AND_REPEAT, so the shuffle setting is kept. Any other mode value matches no
			// case and nothing changes.
			switch (getPlayer().getPlaylistPlaybackMode()) {
				case NORMAL :					
					getPlayer().setPlaybackMode(Playlist.PlaylistPlaybackMode.REPEAT);
					repeatButton.setImageResource(R.drawable.player_repeat_on); 
				     break;
				case REPEAT :					
					getPlayer().setPlaybackMode(Playlist.PlaylistPlaybackMode.NORMAL);
					repeatButton.setImageResource(R.drawable.player_repeat_off);
					break;
				case SHUFFLE_AND_REPEAT: 
					getPlayer().setPlaybackMode(Playlist.PlaylistPlaybackMode.SHUFFLE);
					repeatButton.setImageResource(R.drawable.player_repeat_off);
					break;
				case SHUFFLE:
					getPlayer().setPlaybackMode(Playlist.PlaylistPlaybackMode.SHUFFLE_AND_REPEAT);
					repeatButton.setImageResource(R.drawable.player_repeat_on);
					break;
			}
		}
	};
	
	private void handleIntent() {
		Log.i(MediaBaseApplication.tag, "PlayerActivity.handleIntent");		
		// An intent that carries a data URI loads no playlist; only intents without data read the
		// "playlist" extra.
		if (getIntent().getData() != null) {
			getIntent().getBooleanExtra("handled", false);
		} else {
			//load whole playlist
			loadPlaylist((Playlist)getIntent().getSerializableExtra("playlist"));
		}	
	}	

	private void loadPlaylist(Playlist t){
		Log.i(MediaBaseApplication.tag, "PlayerActivity.loadPlaylist");
		if (t == null) {return;}
		playlist = t;		
		// This is a reference comparison: the controller gets the playlist and starts playing only
		// when it is not already the same object, so reopening with the current list does not
		// restart it. A null extra returned above and leaves playback untouched.
		if (playlist != getPlayer().getPlaylist()) {
			getPlayer().setPlaylist(playlist);
			getPlayer().play();
		}		
	}	
	
	private PlaylistListener playerListener = new PlaylistListener() {

		@Override
		public void onEntryChanged(PlaylistEntry entry) {
			album = entry.getAlbum();			
			artistText.setText(entry.getAlbum().getTitle());
			songText.setText(entry.getTrack().getTitle());
			currentTimeText.setText(TimeUtils.formatTime(0));
			// Duration is used as both the total label and the seek bar maximum.
			// onProgress feeds seconds, so both are expected to be in the same unit.
			totalTimeText.setText(TimeUtils.formatTime(entry.getTrack().getDuration()));
			coverImage.setImage(entry.getTrack().getCover_url_middle());
			seekBar.setProgress(0);
			// Progress is reset before the maximum changes, so the thumb starts at 0 for the new
			// track.
			seekBar.setMax(entry.getTrack().getDuration());
			coverImage.performClick();
			// The play button shows the pause image while playing and the play image otherwise.
			if (getPlayer() != null) {
				if(getPlayer().isPlaying()){
					playButton.setImageResource(R.drawable.player_pause_light);
				} else{
					playButton.setImageResource(R.drawable.player_play_light);
				}
			}
		}
		
		@Override
		public void onProgress(int seconds) {
			currentTimeText.setText(TimeUtils.formatTime(seconds));
			seekBar.setProgress(seconds);
		};

		@Override
		public void onIndexChanged(int index) {
			// Treats index as a percentage of the track: for index 50 and a maximum of 240, the
			// secondary progress is 50 / 100 * 240 = 120.
			int secondaryProgress = (int)(index / 100.0f * seekBar.getMax());
			seekBar.setSecondaryProgress(secondaryProgress);
		};
		
		@Override
		public void onStart() {
			// onStart and onStop show the play image, while hasNext shows the pause image and
			// always answers true.
			playButton.setImageResource(R.drawable.player_play_light);
		}
		
		@Override
		public boolean hasNext() {
			playButton.setImageResource(R.drawable.player_pause_light);
			return true;
		}

		@Override
		public void onStop() {
			playButton.setImageResource(R.drawable.player_play_light);
		}

		@Override
		public void onComplete() {
            Toast.makeText(MediaPlayerActivity.this, "码流不能识别", Toast.LENGTH_LONG).show();
			
		}
	};

	
	public void onPlayerIdle() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
}
