/*
 * Pushes a video from the phone to a DLNA media renderer and then controls playback on it. It
 * finds renderers through ServerFinder and lets the user pick one in a popup, or picks one without
 * asking. It then authorises the push, sends the play URL with DIDL metadata, and drives seek,
 * volume, pause/play and stop. One shared instance, created lazily by getInstance and dropped by
 * release, holds the chosen renderer, its AVTransport and RenderingControl services and the
 * playback counters. Network calls run on their own threads and report back only as integer-coded
 * messages to the Handler given to the second init. startPositionPolling posts the TV's times and
 * state once a second, and updatePosition reads a bundle with the same keys to move the
 * ProgressListener, finish seeks and detect the end of playback.
 */
package com.zalvafen.video.dlna;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.dlnalibaray.ServerFinder;
import com.zalvafen.dlnalibaray.devices.MediaRender;
import com.zalvafen.dlnalibaray.services.AVTransport;
import com.zalvafen.dlnalibaray.services.ConnectionManager;
import com.zalvafen.dlnalibaray.services.RenderingControl;
import com.zalvafen.dlnalibaray.types.DIDLNode;
import com.zalvafen.dlnalibaray.utils.ActionNotFoundException;
import com.zalvafen.dlnalibaray.utils.ActionPostErrorException;
import com.zalvafen.dlnalibaray.utils.ServiceException;
import com.zalvafen.dlnalibaray.utils.interfaces.DlnaError;
import com.zalvafen.mediaplayer.popup.PlayerController;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.PushActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.asynctasks.AuthAsyncTask;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.callback.ProgressListener;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.dlna.RenderSearcher.RenderSearchCallback;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.xml.Node;

/**
 * Serves as the seek bar listener as well, so releasing the thumb turns into a relative seek on
 * the TV.
 */
public class DlnaPushController implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Lazily created by getInstance and reset to null by release, so each init after a release
     * configures a fresh controller.
     */
    private static DlnaPushController sInstance = null;

    private Context mContext;

    /**
     * Comes from the second init. prepare, refreshRender and pullToRender finish this activity
     * when no usable renderer or play URL exists.
     */
    private BaseActivity mActivity;

    /**
     * Receives every result from the background threads as a bare message code (0 to 11). Its
     * meaning lives with whoever built the handler.
     */
    private Handler mHandler;

    private String mTag = DlnaPushController.class.getSimpleName();

    private ProgressListener mPlayController;

    private RenderingControl mRenderingControl;

    private AVTransport mAvTransport;

    private String mPlayUrl = "";

    private String mTitle = "";

    /**
     * The last state the renderer reported through updatePosition. handlePlayAndPause reads it to
     * choose between pause and play.
     */
    private String mTransportState;

    private String mItemId;

    private MediaRender mRender;

    /**
     * Holds the productId, contentId and title that authPlay forwards. Only the first init sets
     * it.
     */
    private Bundle mExtras;

    private PopupWindow mDevicePopup = null;

    /**
     * Passed as the instance id in every AVTransport and RenderingControl call this class makes.
     */
    private String mInstanceId = "0";

    /**
     * Stays 0 until pullToRender has started playback, so before that the five-second quiet window
     * in updatePosition never applies.
     */
    private long mLastPlayTime = 0L;

    /**
     * Playback position in seconds as last parsed from RelTime, or the seek target that
     * syncPlayTime reached. stop resets it to 0.
     */
    private int mCurPosition = 0;

    private int mDuration = 0;

    /**
     * Counts reports whose duration parsed to 0. updatePosition raises message 4 once it passes 20
     * while the position is still 0.
     */
    private int mStuckCount = 0;

    /**
     * stop copies the position here so the next playback can seek back to it through syncPlayTime.
     */
    private int mSeekTarget = 0;

    /**
     * mSeekBase, mSeekDistance and mSeekForward describe the last button or drag seek: its start
     * position, its distance in seconds and its direction. updatePosition compares new positions
     * against them.
     */
    private int mSeekBase = 0;

    private int mSeekDistance = 0;

    /**
     * While true, a successful play in pullToRender sends message 0. stop clears it so the resume
     * path in updatePosition (via syncPlayTime) is used instead.
     */
    private boolean mNeedSeek = true;

    private ServerFinder mServerFinder;

    /**
     * Set by the seek thread. While true, updatePosition holds progress updates until the reported
     * position has passed the seek target.
     */
    private boolean mSeeking = false;

    private boolean mSeekForward = false;

    /**
     * Drives only two things in the shown code: prepare skips its "device selected" toast, and a
     * paused state in updatePosition also sends message 5.
     */
    private boolean mIsPushing = false;

    private boolean mSearchIdle = true; //真为暂停搜索，假为执行搜索

    /**
     * Set only by init(Context, Bundle). stopSearch and resumeSearch do nothing until that
     * overload has run.
     */
    private boolean mInitialized = false;

    public static DlnaPushController getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new DlnaPushController();
        }
        return sInstance;
    }

    /**
     * Search setup: keeps the context and the extras that authPlay needs later. It returns the
     * shared instance so calls can be chained after getInstance.
     */
    public DlnaPushController init(Context context, Bundle b)
    {
        mContext = context;
        mExtras = b;
        mInitialized = true;
        return sInstance;
    }

    /**
     * Playback setup: supplies the progress listener, the activity and the handler that the push
     * and control methods depend on. An empty or null title becomes "".
     */
    public DlnaPushController init(Context context, ProgressListener playController, BaseActivity activity, Handler handler, String title)
    {
        mContext = context;
        mPlayController = playController;
        mActivity = activity;
        mHandler = handler;
        mTitle = TextUtils.isEmpty(title) ? "" : title;
        return sInstance;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void startSearch()
    {
        // Marks the search as running before it starts, so stopSearch will act on it and
        // resumeSearch won't start a second one.
        mSearchIdle = false;
        // Empties the static renderer lists first, so devices found by an earlier search never
        // show up mixed with the new results.
        clearRenderList();
        // A new ServerFinder replaces any earlier one. The device search itself runs on the
        // AsyncTask's worker thread, off the caller's thread.
        mServerFinder = new ServerFinder(mContext);
        new AsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] params)
            {
                return searchInBackground((Void[])params);
            }

            protected Void searchInBackground(final Void... params)
            {
                try
                {
                    if (mServerFinder != null)
                    {
                        mServerFinder.startSearchDevice();
                    }
                } catch (Exception e)
                {
                    // A failing search is only logged; no callback or message tells the caller
                    // about it.
                    LogUtil.debug(mTag, e.getMessage());
                }
                return null;
            }

        }.execute(new Void[0]);
    }

    /**
     * Stops any search and drops the singleton. The next getInstance returns a new controller with
     * all fields back to their defaults, so both inits must be called again.
     */
    public void release()
    {
        if (mServerFinder != null)
        {
            mServerFinder.stopSearch();
        }
        mServerFinder = null;
        sInstance = null;
    }

    /**
     * Does nothing when the search is already idle, so calling it twice stops the ServerFinder
     * only once.
     */
    public void stopSearch()
    {
        if (!mInitialized)
        {
            return;
        }
        if (mServerFinder != null && !mSearchIdle)
        {
            mServerFinder.stopSearch();
            mSearchIdle = true;
        }
    }

    /**
     * Three cases: if a search is running, nothing happens. If no ServerFinder exists yet, a full
     * startSearch runs. Otherwise the same finder searches again after the lists are cleared.
     */
    public void resumeSearch()
    {
        if (!mInitialized)
        {
            return;
        }
        if (mSearchIdle)
        {
            if (mServerFinder == null)
            {
                startSearch();
                return;
            }
        }
        else
        {
            return;
        }
        mSearchIdle = false;
        clearRenderList();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The renewed search starts three seconds later on its own thread. The idle
                    // flag is already false by then, so a stopSearch in those three seconds also
                    // stops the finder before it restarts.
                    Thread.sleep(3 * 1000);
                    mServerFinder.startSearchDevice();
                } catch (Exception e)
                {
                }
            }
        }).start();
    }

    /**
     * Unlike resumeSearch, this ignores the idle flag and mInitialized. It only needs an existing
     * ServerFinder.
     */
    public void restartSearch()
    {
        if (mServerFinder == null)
            return;
        clearRenderList();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The renewed search starts only when stopSearch reports success. A false result
                // leaves the lists cleared and no search running.
                if (mServerFinder.stopSearch())
                {
                    try
                    {
                        Thread.sleep(3 * 1000);
                    } catch (Exception e)
                    {
                    }
                    mServerFinder.startSearchDevice();
                }
            }
        }).start();
    }

    /**
     * The renderer list, the UUID list and the selected index are static in ServerFinder and
     * shared with everything else that uses it. An index of -1 means no renderer is selected.
     */
    public void clearRenderList()
    {
        ServerFinder.getMediaRenderList().clear();
        ServerFinder.getMediaRenderUuidList().clear();
        ServerFinder.setMediaRenderSelectedIndex(-1);
    }

    /**
     * This needs mExtras from init. The push is authorised with ptype "1", auth_action "push" and
     * push_type 1 (a title pushed to the TV, the type the push screen sends).
     */
    private void authPlay(Context context)
    {
        // Builds the play-auth request from the extras of the first init. With that init never
        // called, mExtras is null and this line throws.
        Bundle bundle = new Bundle();
        bundle.putString("productId", mExtras.getString("productId"));
        bundle.putString("contentId", mExtras.getString("contentId"));
        bundle.putString("ptype", "1");
        bundle.putString("title", mExtras.getString("title"));
        bundle.putString("auth_action", "push");
        bundle.putInt("push_type", 1);
        AuthAsyncTask.PlayAuth(context, bundle);
    }

    /**
     * 
     * @param from
     *            1. 详情页 2. 播放器
     */
    public void pickRender(int from)
    {
        // from is only used to choose the toast text. Any other value than 1 or 2 shows an empty
        // toast.
        List<MediaRender> mediaRenderList = ServerFinder.getMediaRenderList();
        if (mediaRenderList != null && mediaRenderList.size() != 0)
        {
            // With renderers known, the picker runs with playWhenFound set and no callback, so
            // picking or auto-picking a device starts the authorised push.
            showRenderDialog(mediaRenderList, null, true, mContext);
        }
        else
        {
            String toastStr = "";
            if (from == 1)
            {
                toastStr = mContext.getString(R.string.no_dlna_divece_detail);
            }
            else if (from == 2)
            {
                toastStr = mContext.getString(R.string.no_dlna_divece_player);
            }
            new MessageToast(mContext).show(toastStr, Toast.LENGTH_LONG);
            // No devices: after the toast, the search is restarted so a later call can find the
            // TV.
            restartSearch();
        }
    }

    /**
     * The callback is optional. It hears onNoRenderFound for an empty list and onItemSelected(1)
     * after a manual or automatic pick. With playWhenFound the pick also calls authPlay.
     */
    public void showRenderDialog(List<MediaRender> mediaRenderList, final RenderSearchCallback callback, final boolean playWhenFound, final Context context)
    {
        if (mediaRenderList == null || mediaRenderList.size() == 0)
        {
            if (callback != null)
            {
                callback.onNoRenderFound();
            }
            return;
        }

        // Player popups are dismissed before this one can appear, so the device list isn't
        // covered.
        PlayerController.getInstance().dismissAll();

        // A null result means buildDeviceNames has already selected a renderer itself (and run
        // authPlay and the callback if asked), so no popup is shown.
        final String[] str = buildDeviceNames(mediaRenderList, callback, playWhenFound, context);
        if (str == null)
        {
            return;
        }
        View v = LayoutInflater.from(context).inflate(R.layout.push_devices_dialog, null);
        final ListView lv = (ListView)v.findViewById(R.id.push_listview_content);

        TextView tpguideTv = (TextView)v.findViewById(R.id.tpguide);

        // The adapter starts with selected index 0, so the first row shows the check mark until a
        // row is tapped.
        final DeviceListAdapter adapter = new DeviceListAdapter(context, R.layout.push_devices_item, str);

        lv.setAdapter(adapter);

        // The backing drawable and outside-touchable flag let a tap outside the popup close it.
        mDevicePopup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mDevicePopup.setOutsideTouchable(true);
        mDevicePopup.update();
        mDevicePopup.setTouchable(true);
        mDevicePopup.setFocusable(true);
        mDevicePopup.setBackgroundDrawable(new BitmapDrawable());
        v.setFocusableInTouchMode(true);
        try
        {
            mDevicePopup.showAtLocation(v.getRootView(), Gravity.CENTER, 0, 0);
        } catch (Exception e)
        {
            // If the popup can't be shown, the method returns before any list listener is
            // attached, and nothing is selected.
            return;
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (mDevicePopup != null)
                {
                    mDevicePopup.dismiss();
                }
                // The tapped row's position becomes the selected index. This works because
                // buildDeviceNames fills names in the same order as ServerFinder's list.
                ServerFinder.setMediaRenderSelectedIndex(position);
                String friendlyName = ServerFinder.getMediaRender(ServerFinder.getMediaRenderSelectedIndex()).getFriendlyName();
                LogUtil.info(mTag, "select mediaRender is :" + friendlyName);
                // Saving the friendly name lets buildDeviceNames pick this device again without
                // asking next time.
                PreferencesUtils.saveDlnaFriendlyName(context, friendlyName);
                if (playWhenFound)
                {
                    authPlay(context);
                }
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                if (callback != null)
                {
                    callback.onItemSelected(1);
                }
            }
        });

        // The guide link opens InteractiveDetailActivity with a fixed help page address as the
        // "url" extra.
        tpguideTv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, InteractiveDetailActivity.class);
                intent.putExtra("url", "http://h5.portal.example/csite/app/spage/tpzs");
                context.startActivity(intent);
            }
        });

    }

    /**
     * 收集渲染器名称列表。若上次使用过的渲染器可被自动选中（仅有一个且名称相符，或名称相符且含有 "tv189"），
     * 或只有一个名字里含有 "tv189" 的渲染器，则直接选中该渲染器并返回null
     * @param renders 渲染器集合
     * @return 需要用户选择时返回渲染器名称数组，已自动选中时返回null
     */
    private String[] buildDeviceNames(List<MediaRender> renders, final RenderSearchCallback callback, final boolean playWhenFound, Context context)
    {
        // Example with three devices and no saved name, where only index 1 contains the marker
        // substring: the loop finds it at i=1, and at i=2 (the last index) the marker list has
        // size 1, so index 1 is selected and null is returned. With a saved name, only a device
        // whose name equals it exactly and also holds the marker is taken during the loop.
        String[] names = new String[renders.size()];
        String renderName = PreferencesUtils.getDlnaFriendlyName(context);
        if (!TextUtils.isEmpty(renderName) && renders.size() == 1)
        {
            // 只有单个可用渲染器时
            if (renderName.equalsIgnoreCase(renders.get(0).getFriendlyName()))
            {
                // Case-insensitive match only applies when exactly one renderer exists. With more
                // devices the loop below compares the saved name with equals.
                selectRenderAt(0, context, playWhenFound, callback);
                return null;
            }
        }

        List<Integer> tv189Index = new ArrayList<Integer>();
        for (int i = 0; i < renders.size(); i++)
        {
            names[i] = renders.get(i).getFriendlyName();

            // 首先找出所有名称里含有tv189的渲染器
            if (names[i].contains("tv189"))
            {
                tv189Index.add(i);
            }

            if (!TextUtils.isEmpty(renderName))
            {
                // 存在指定渲染器名称
                if (renderName.equals(names[i]))
                {
                    if (names[i].contains("tv189"))
                    {
                        selectRenderAt(i, context, playWhenFound, callback);
                        return null;
                    }
                }
            }

            // 遍历到最后，且只找到一个名称含有tv189的渲染器时，自动选中它
            if (i == renders.size() - 1)
            {
                // The single-marker rule is checked only on the last pass, after every index is in
                // the list. A list of two marker devices falls through and returns names so the
                // user picks.
                if (tv189Index.size() == 1)
                {
                    selectRenderAt(tv189Index.get(0), context, playWhenFound, callback);
                    return null;
                }
            }
        }

        return names;
    }

    /**
     * Shared by every automatic selection. It does what the popup's item click does, except that
     * it doesn't save the name or update an adapter.
     */
    private void selectRenderAt(int position, Context context, boolean playWhenFound, RenderSearchCallback callback)
    {
        ServerFinder.setMediaRenderSelectedIndex(position);
        if (playWhenFound)
        {
            authPlay(context);
        }
        if (callback != null)
        {
            callback.onItemSelected(1);
        }
    }

    /**
     * Safe to call at any time: it does nothing when no popup exists or it is already hidden.
     */
    public void dismissPopup()
    {
        if (mDevicePopup != null && mDevicePopup.isShowing())
        {
            mDevicePopup.dismiss();
        }
    }

    public AVTransport getAvTransport()
    {
        return mAvTransport;
    }

    public int getCurPosition()
    {
        return mCurPosition;
    }

    /**
     * setActive, isPushActive and isPushing share one flag. isPushing is a second name for
     * isPushActive.
     */
    public void setActive(boolean isPushing)
    {
        mIsPushing = isPushing;
    }

    public boolean isPushActive()
    {
        return mIsPushing;
    }

    public boolean isPushing()
    {
        return isPushActive();
    }

    /**
     * Lets the owner reset or preload the zero-duration counter that updatePosition uses to raise
     * message 4.
     */
    public void setStuckCount(int count)
    {
        mStuckCount = count;
    }

    public void setNeedSeek(boolean flag)
    {
        mNeedSeek = flag;
    }

    /**
     * Checks that a renderer is selected before any push. If getMediaRender throws, the exception
     * is printed and mRender keeps its earlier value, which may be a device from a previous push.
     */
    public void prepare()
    {
        if (ServerFinder.getMediaRenderList() == null)
        {
            new MessageToast(mContext).show(mContext.getString(R.string.dlna_device_error), Toast.LENGTH_SHORT);
            mActivity.finish();
            return;
        }
        try
        {
            mRender = ServerFinder.getMediaRender(ServerFinder.getMediaRenderSelectedIndex());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (mRender != null)
        {
            if (!mIsPushing)
            {
                // The "selected" toast is shown only when this isn't an ongoing push, to avoid
                // repeating it.
                new MessageToast(mContext).show(mContext.getString(R.string.selected_dlna_device) + mRender.getFriendlyName(), Toast.LENGTH_LONG);
            }
        }
        else
        {
            new MessageToast(mContext).show(mContext.getString(R.string.dlna_device_invalid), Toast.LENGTH_SHORT);
            mActivity.finish();
        }
    }

    /**
     * Unlike prepare, this doesn't catch exceptions from getMediaRender or check for a null
     * render. An invalid index reaches the caller.
     */
    public void refreshRender()
    {
        if (ServerFinder.getMediaRenderList() == null)
        {
            new MessageToast(mContext).show(mContext.getString(R.string.dlna_device_error), Toast.LENGTH_SHORT);
            mActivity.finish();
            return;
        }
        mRender = ServerFinder.getMediaRender(ServerFinder.getMediaRenderSelectedIndex());
    }

    /**
     * Refreshes mRender and creates a new AVTransport on the caller's thread. The connection-ID
     * query runs first, and its errors are only logged through the DlnaError callback.
     */
    public void initAvTransport()
    {
        refreshRender();
        try
        {
            ConnectionManager mConnectionManagerActive = new ConnectionManager(mRender);
            String currentConnectionIDs = mConnectionManagerActive.getCurrentConnectionIDs(new DlnaError()
            {
                @Override
                public void onError(String errorMsg)
                {
                    LogUtil.error(mTag, errorMsg);
                }
            });
            TextUtils.isEmpty(currentConnectionIDs);
            mAvTransport = new AVTransport(mRender);
        } catch (Exception e)
        {
            // Any failure, including from getMediaRender, is logged and leaves mAvTransport at its
            // earlier value.
            LogUtil.error(mTag, "initInstanceIdAndAvTransport() exception\n" + e.getMessage());
        }
    }

    /**
     * A null VideoPlayInfo ends the push by finishing the activity. Otherwise seeking is turned
     * off and a thread sends the URL and starts playback.
     */
    public void pullToRender(VideoPlayInfo.VideoPlay vp)
    {
        LogUtil.verbose(mTag, "---> pullToRender()");

        // 播放初始化
        if (vp != null)
        {
            mPlayUrl = vp.getPlayUrl();
            mPlayController.onSeekable(false);
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {
                        ConnectionManager mConnectionManagerActive = new ConnectionManager(mRender);
                        String currentConnectionIDs = mConnectionManagerActive.getCurrentConnectionIDs(new DlnaError()
                        {
                            @Override
                            public void onError(String errorMsg)
                            {
                                LogUtil.error(mTag, errorMsg);
                            }
                        });
                        TextUtils.isEmpty(currentConnectionIDs);
                        mAvTransport = new AVTransport(mRender);
                        // The DIDL item carries the title, a video item class, the play URL as its
                        // res and the instance id. setAVTransportURI receives it wrapped in a
                        // DIDLNode.
                        Node rootNode = new Node("item");
                        rootNode.addAttribute("id", mItemId);
                        rootNode.addAttribute("parentID", "-1");
                        rootNode.addAttribute("restricted", "1");
                        Node titleNode = new Node("dc:title");
                        titleNode.setValue(mTitle);
                        rootNode.addNode(titleNode);
                        Node vTitleNode = new Node("upnp:class");
                        vTitleNode.setValue("object.item.videoItem");
                        rootNode.addNode(vTitleNode);
                        Node resNode = new Node("res");
                        resNode.setValue(mPlayUrl);
                        rootNode.addNode(resNode);
                        Node instanceNode = new Node("InstanceID");
                        instanceNode.setValue(mInstanceId);
                        rootNode.addNode(instanceNode);

                        mAvTransport.setAVTransportURI(new DIDLNode(rootNode));
                        boolean play = mAvTransport.play();
                        // The play time is recorded right after play so that updatePosition
                        // can ignore the next five seconds of reports.
                        mLastPlayTime = System.currentTimeMillis();
                        LogUtil.info(mTag, "Play statu = " + play);

                        // Message 0 follows only a play call that reported true while mNeedSeek is
                        // set. After stop, mNeedSeek is false, so the resume seek comes from
                        // updatePosition instead.
                        if (play && mNeedSeek)
                        {
                            mHandler.sendEmptyMessage(0);
                        }
                    } catch (ServiceException e)
                    {
                        LogUtil.error(mTag, "pullToRender() ServiceException\n" + e.getMessage());
                    } catch (ActionNotFoundException e)
                    {
                        LogUtil.error(mTag, "pullToRender() ActionNotFoundException\n" + e.getMessage());
                    } catch (ActionPostErrorException e)
                    {
                        LogUtil.error(mTag, "pullToRender() ActionPostErrorException\n" + e.getMessage());
                        // Only a post failure is reported to the handler, as message 10. Service
                        // and action-not-found errors are only logged and leave the TV idle with
                        // no message.
                        mHandler.sendEmptyMessage(10);
                    }
                }
            }).start();
        }
        else
        {
            new MessageToast(mContext).show(mContext.getString(R.string.play_address_exception), Toast.LENGTH_SHORT);
            mActivity.finish();
        }
    }

    /**
     * Starts one polling thread per call. Two calls while the flag is true run two loops that each
     * post message 2.
     */
    public void startPositionPolling()
    {
        LogUtil.verbose(mTag, "---> startToGetDMCPosition()");
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The loop runs only while the shared AppConfig.positionPolling is true.
                // updatePosition clears that flag at the end of playback. Each pass sends
                // message 2 with the raw time strings and then sleeps one second.
                while (AppConfig.positionPolling)
                {
                    // A new bundle each pass. When an argument list comes back null, its keys are
                    // left out and updatePosition gets null strings.
                    Bundle data = new Bundle();
                    try
                    {
                        ArgumentList mediaInfoArgumentList = mAvTransport.getCurrentVideoArgumentList(mInstanceId);
                        if (mediaInfoArgumentList != null)
                        {
                            String totalTimeStr = mediaInfoArgumentList.getArgument("TrackDuration").getValue();
                            String curTimeStr = mediaInfoArgumentList.getArgument("RelTime").getValue();
                            data.putString("TrackDuration", totalTimeStr);
                            data.putString("RelTime", curTimeStr);
                        }

                    } catch (Exception e)
                    {
                        LogUtil.error(mTag, "startToGetDMCPosition getCurrentVideoArgumentList Exception : \n" + e.getMessage());
                        // A failed position query posts zero times. With mAvTransport null, the
                        // query throws here and the null check below then ends the thread without
                        // posting.
                        data.putString("TrackDuration", "00:00:00");
                        data.putString("RelTime", "00:00:00");
                    }
                    try
                    {
                        if (mAvTransport == null)
                        {
                            return;
                        }
                        ArgumentList currentTransportStateArgumentList = mAvTransport.getTransportInfoArgumentList(mInstanceId);
                        if (currentTransportStateArgumentList != null)
                        {
                            String curStatu = currentTransportStateArgumentList.getArgument("CurrentTransportState").getValue();
                            data.putString("CurrentTransportState", curStatu);
                        }
                    } catch (ActionNotFoundException e)
                    {
                        LogUtil.error(mTag, "startToGetDMCPosition() ActionNotFoundException\n" + e.getMessage());
                        // Action-not-found is passed on as a pseudo state. updatePosition sends it
                        // to its final else branch, which turns seeking off.
                        data.putString("CurrentTransportState", "ActionNotFoundException");
                    } catch (ActionPostErrorException e)
                    {
                        LogUtil.error(mTag, "startToGetDMCPosition() ActionPostErrorException\n" + e.getMessage());
                        // A network failure is reported as the pseudo state "NetException", which
                        // updatePosition uses to mark the device as offline.
                        data.putString("CurrentTransportState", "NetException");
                    }

                    // The pass sends one message 2 carrying all three keys, then sleeps. The next
                    // pass starts only about a second later, plus the time the two requests took.
                    Message mes = mHandler.obtainMessage();
                    mes.what = 2;
                    mes.setData(data);
                    mHandler.sendMessage(mes);

                    try
                    {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e)
                    {
                        LogUtil.error(mTag, "startToGetDMCPosition InterruptedException:" + e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Reads a message-2 bundle. Order matters: network loss returns first, then the five-second
     * window after play, then the state branches, then duration handling, seek completion, and the
     * end check.
     */
    public void updatePosition(Bundle bundle)
    {
        String totalTimeStr = bundle.getString("TrackDuration");
        String curTimeStr = bundle.getString("RelTime");
        mTransportState = bundle.getString("CurrentTransportState");
        LogUtil.info(mTag, "totalTime : " + totalTimeStr + ", curTime : " + curTimeStr + ", curStatu : " + mTransportState + ",curPlayTime:" + mCurPosition + "title : " + mTitle);
        // "NetException" comes from the polling loop's post failure. The state is still stored in
        // mTransportState, so handlePlayAndPause will try play on the next tap.
        if ("NetException".equalsIgnoreCase(mTransportState))
        {
            mPlayController.onSeekable(false);
            // 连接失败
            if (PushActivity.tvTerminalLoginIcon != null)
            {
                PushActivity.tvTerminalLoginIcon.setImageResource(R.drawable.tv_terminal_login_off);
            }
            return;
        }

        // 播放之后的几秒内，无效更新时间
        if (System.currentTimeMillis() - mLastPlayTime <= 5 * 1000)
        {
            mPlayController.onSeekable(false);
            return;
        }

        // Equal duration and position strings are treated as the end of playback, except the zero
        // times a failed position query posts. This sets the
        // shared polling flag to false, which ends the polling loop, and sends message 3 after one
        // second.
        if (!TextUtils.isEmpty(curTimeStr) && !TextUtils.isEmpty(totalTimeStr) && totalTimeStr.equalsIgnoreCase(curTimeStr) && !"00:00:00".equals(totalTimeStr))
        {
            // The polling flag stops the loop, but this branch doesn't return. The
            // STOPPED/position check further down can send a second message 3.
            AppConfig.positionPolling = false;
            Bundle data = new Bundle();
            data.putString("title", mTitle);
            Message mes = new Message();
            mes.what = 3;
            mes.setData(data);
            mHandler.sendMessageDelayed(mes, 1000);
        }

        // PLAYING turns seeking on, sends messages 5 and 7, sets the terminal icon to on, and one
        // second later sends message 11 with the title and both time strings.
        if ("PLAYING".equalsIgnoreCase(mTransportState))
        {
            mPlayController.onSeekable(true);
            mHandler.sendEmptyMessage(5);
            mHandler.sendEmptyMessage(7);
            // 连接成功
            if (PushActivity.tvTerminalLoginIcon != null)
            {
                PushActivity.tvTerminalLoginIcon.setImageResource(R.drawable.tv_terminal_login_on);
            }
            // 延时1s发送播放进度
            Bundle data = new Bundle();
            data.putString("title", mTitle);
            data.putString("TrackDuration", totalTimeStr);
            data.putString("RelTime", curTimeStr);
            Message mes = new Message();
            mes.what = 11;
            mes.setData(data);
            mHandler.sendMessageDelayed(mes, 1000);

        }
        else if ("PAUSED_PLAYBACK".equalsIgnoreCase(mTransportState))
        {
            // A paused TV stays seekable. Message 5 is sent here only while a push is active.
            mPlayController.onSeekable(true);
            if (mIsPushing)
            {
                mHandler.sendEmptyMessage(5);
            }
        }
        else
        {
            mPlayController.onSeekable(false);
        }

        // The duration is parsed before the zero check, so the stuck counter and resume seek below
        // use this report's value.
        mDuration = TimeUtils.toSeconds(totalTimeStr);

        if (mDuration == 0)
        {
            // The counter starts at 0 and is post-incremented, so with position 0 the 22nd
            // zero-duration report is the first to send message 4. Each report after that sends it
            // again, until setStuckCount or stop resets the counter.
            if (mStuckCount++ > 20 && mCurPosition == 0)
            {
                mHandler.sendEmptyMessageDelayed(4, 1000);
            }
            return;
        }
        else if (!mNeedSeek && mSeekTarget > 0 && mCurPosition == 0)
        {
            syncPlayTime();
            return;
        }
        else if (!mNeedSeek && mSeekTarget > 0 && mCurPosition != 0)
        {
            // If the TV reports a position below the one syncPlayTime set, and no button seek is
            // running, the seek is sent again. Example: target 300 seconds, report at 12 seconds,
            // seek repeated.
            if (TimeUtils.toSeconds(curTimeStr) < mCurPosition && !mSeeking)
            {
                syncPlayTime();
                return;
            }
        }

        mPlayController.onBufferUpdate(mDuration);

        // Example forward seek: base 100, distance 17. A report of 110 keeps mSeeking, and 117 or
        // more ends it. A backward seek from 20 ends once the position drops below 20.
        mCurPosition = TimeUtils.toSeconds(curTimeStr);
        if (mSeeking)
        {
            boolean reach;
            if (mSeekForward)
            {
                reach = mCurPosition - mSeekBase >= mSeekDistance;
            }
            else
            {
                reach = mCurPosition - mSeekBase < 0;
            }
            if (reach)
            {
                mSeeking = false;
                mSeekDistance = 0;
                mSeekBase = 0;
                mPlayController.onProgress(mCurPosition);
            }
        }
        else
        {
            mPlayController.onProgress(mCurPosition);
            // During the first 40 seconds each report also starts fetchTitle, so the title follows
            // the metadata the TV holds for the item.
            if (mCurPosition < 40)
            {
                if (mDuration > 0)
                    fetchTitle();
            }
        }

        // 结束
        if ("STOPPED".equalsIgnoreCase(mTransportState) || (mDuration != 0 && mCurPosition >= mDuration && mCurPosition - mDuration <= 1))
        {
            AppConfig.positionPolling = false;
            Bundle data = new Bundle();
            data.putString("title", mTitle);
            Message mes = new Message();
            mes.what = 3;
            mes.setData(data);
            mHandler.sendMessageDelayed(mes, 1000);
        }
    }

    /**
     * Seeks to mSeekTarget on a new thread. On success, mCurPosition takes the target so the next
     * report compares against it in the resume branch of updatePosition.
     */
    private void syncPlayTime()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    LogUtil.info(mTag, "new syncPlayTime Thread**************");
                    if (mAvTransport == null)
                    {
                        mAvTransport = new AVTransport(mRender);
                    }
                    if (mAvTransport == null)
                    {
                        return;
                    }
                    boolean flag = mAvTransport.seek(mSeekTarget, mInstanceId);
                    LogUtil.info(mTag, "flag:" + flag);
                    if (flag)
                    {
                        mCurPosition = mSeekTarget;
                    }
                } catch (ServiceException e)
                {
                    e.printStackTrace();
                } catch (ActionNotFoundException e)
                {
                    e.printStackTrace();
                } catch (ActionPostErrorException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The synchronized lock covers only starting the thread. The metadata request and title update
     * run unlocked on the new thread.
     */
    public synchronized void fetchTitle()
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    if (mAvTransport == null)
                    {
                        mAvTransport = new AVTransport(mRender);
                    }
                    if (mAvTransport == null)
                    {
                        return;
                    }
                    ArgumentList mediaInfoArgumentList = mAvTransport.getMediaInfoArgumentList(mInstanceId);
                    if (mediaInfoArgumentList == null)
                    {
                        return;
                    }
                    // Reads the title by plain string search, not XML parsing. Example:
                    // "<dc:title>News</dc:title>" gives begin = index + 10 and end at the closing
                    // tag, so the substring is "News".
                    String metaDataStr = mediaInfoArgumentList.getArgument("CurrentURIMetaData").getValue();
                    if (metaDataStr.contains("<dc:title>"))
                    {
                        int beginTitle = metaDataStr.indexOf("<dc:title>") + new String("<dc:title>").length();
                        int endTitle = metaDataStr.indexOf("</dc:title>");
                        // A closing tag before the opening one, or none at all (indexOf gives -1),
                        // ends the method without changing the title.
                        if (endTitle < beginTitle)
                        {
                            return;
                        }
                        String titleStr = metaDataStr.substring(beginTitle, endTitle);
                        LogUtil.info(mTag, "titleStr = " + titleStr);
                        if (!titleStr.equals(mTitle))
                        {
                            mTitle = titleStr;
                        }
                    }
                } catch (ServiceException e)
                {
                    LogUtil.error(mTag, "handleNewVideoPlay() ServiceException");
                } catch (ActionNotFoundException e)
                {
                    LogUtil.error(mTag, "handleNewVideoPlay() ActionNotFoundException\n" + e.getMessage());
                } catch (ActionPostErrorException e)
                {
                    LogUtil.error(mTag, "handleNewVideoPlay() ActionPostErrorException\n" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 按给定秒数偏移跳转播放位置
     * 
     * @param time 偏移秒数，正数为快进，负数为快退
     */
    public synchronized void handleBtnSeek(final int time)
    {
        // Example: position 100, duration 120, time +30 gives 130, which is capped at duration
        // minus 3, so 117. Position 20 with time -30 gives -10, raised to 0. With duration 0 the
        // cap gives -3, which the floor then raises to 0.
        LogUtil.verbose(mTag, "---> handleBtnSeek()");
        int seekTarget = mCurPosition + time;
        seekTarget = seekTarget >= mDuration ? mDuration - 3 : seekTarget;
        seekTarget = seekTarget <= 0 ? 0 : seekTarget;
        mSeekForward = time > 0;
        mSeekBase = mCurPosition;
        mSeekDistance = Math.abs(mCurPosition - seekTarget);
        // The listener jumps to the target straight away. updatePosition then holds further
        // progress updates until the TV reaches the target.
        mPlayController.onProgress(seekTarget);

        mPlayController.onSeekable(false);
        final int seekTime = seekTarget;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtil.info(mTag, "seek time : " + seekTime);
                // mSeeking is set on the worker thread, so a report can reach updatePosition
                // before it is true and move the progress back briefly.
                mSeeking = true;
                try
                {
                    if (mAvTransport == null)
                    {
                        mAvTransport = new AVTransport(mRender);
                    }
                    if (mAvTransport == null)
                    {
                        return;
                    }
                    mAvTransport.seek(seekTime, mInstanceId);
                } catch (ServiceException e)
                {
                    LogUtil.error(mTag, "handleBtnSeek --> seek ServiceException");
                } catch (ActionNotFoundException e)
                {
                    LogUtil.error(mTag, "handleBtnSeek --> seek play ActionNotFoundException\n" + e.getMessage());
                } catch (ActionPostErrorException e)
                {
                    LogUtil.error(mTag, "handleBtnSeek --> seek ActionPostErrorException\n" + e.getMessage());
                }
                // Message 1 is sent whatever the seek outcome, including after an exception. It
                // isn't sent when no transport could be made.
                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Relative volume change on the renderer, clamped to 0..100. Example: volume 95 with +10 sets
     * 100. Volume 100 with +5, or 0 with -5, sends nothing.
     */
    public synchronized void controlVolume(final int incremental)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (mRenderingControl == null)
                    {
                        mRenderingControl = new RenderingControl(mRender);
                    }
                    LogUtil.info(mTag, "volumnCtrl is null : " + (mRenderingControl == null));
                    if (mRenderingControl == null)
                    {
                        return;
                    }
                    int currentVolume = mRenderingControl.getVolume(mInstanceId);

                    LogUtil.info(mTag, "current volumne : " + currentVolume);
                    // Zero counts as a decrease. At volume 0 it returns early, and otherwise it
                    // sets the same volume again.
                    boolean operationIsAdd = incremental > 0 ? true : false;

                    // 边界条件
                    if ((currentVolume == 100 && operationIsAdd) || (currentVolume == 0 && !operationIsAdd))
                    {
                        return;
                    }

                    currentVolume += incremental;

                    LogUtil.info(mTag, "controlVolume volumne : " + incremental);
                    currentVolume = currentVolume >= 100 ? 100 : currentVolume;
                    currentVolume = currentVolume <= 0 ? 0 : currentVolume;

                    boolean operationResult = mRenderingControl.setVolume(currentVolume, mInstanceId);
                    LogUtil.info(mTag, "setVolume : " + operationResult + " -- " + currentVolume);
                } catch (ServiceException e)
                {
                    LogUtil.error(mTag, "initVolume() ServiceException\n" + e.getMessage());
                } catch (ActionNotFoundException e)
                {
                    LogUtil.error(mTag, "initVolume() ActionNotFoundException\n" + e.getMessage());
                } catch (ActionPostErrorException e)
                {
                    LogUtil.error(mTag, "initVolume() ActionPostErrorException\n" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Sends stop and clears the selected renderer index, so a following prepare has to find a
     * newly selected device. The index is cleared only after stop succeeds without an exception.
     */
    public synchronized void handleStopPlay()
    {
        LogUtil.verbose(mTag, "---> handleStopPlay()");
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (mAvTransport == null)
                    {
                        mAvTransport = new AVTransport(mRender);
                    }
                    if (mAvTransport == null)
                    {
                        return;
                    }
                    boolean result = mAvTransport.stop(mInstanceId);
                    LogUtil.debug(mTag, "handleStopPlay result : " + result);
                    ServerFinder.setMediaRenderSelectedIndex(-1);
                } catch (ServiceException e)
                {
                    LogUtil.error(mTag, "handleStopPlay --> pause ServiceException");
                } catch (ActionNotFoundException e)
                {
                    LogUtil.error(mTag, "handleStopPlay --> pause ActionNotFoundException\n" + e.getMessage());
                } catch (ActionPostErrorException e)
                {
                    LogUtil.error(mTag, "handleStopPlay --> pause ActionPostErrorException\n" + e.getMessage());
                }

            }
        }).start();
    }

    /**
     * 播放中则暂停，否则继续播放
     */
    public synchronized void handlePlayAndPause()
    {
        // The choice is made from the last polled mTransportState, not from a fresh query. Seeking
        // stays off until the next PLAYING or PAUSED report turns it back on.
        LogUtil.verbose(mTag, "---> handlePlayAndPause()  statu:" + mTransportState);

        mPlayController.onSeekable(false);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (mAvTransport == null)
                    {
                        mAvTransport = new AVTransport(mRender);
                    }
                    if (mAvTransport == null)
                    {
                        return;
                    }
                    if ("PLAYING".equalsIgnoreCase(mTransportState))
                    {
                        boolean result = mAvTransport.pause(mInstanceId);
                        if (result)
                        {
                            mHandler.sendEmptyMessage(6);
                        }
                    }
                    else
                    {
                        boolean result = mAvTransport.play(mInstanceId);
                        if (result)
                        {
                            mHandler.sendEmptyMessage(7);
                        }
                    }
                    // Message 8 follows every attempt that didn't throw, after message 6 or 7 when
                    // the pause or play succeeded.
                    mHandler.sendEmptyMessage(8);
                } catch (ServiceException e)
                {
                    LogUtil.error(mTag, "handlePlayAndPause --> pause ServiceException");
                } catch (ActionNotFoundException e)
                {
                    LogUtil.error(mTag, "handlePlayAndPause --> pause ActionNotFoundException\n" + e.getMessage());
                } catch (ActionPostErrorException e)
                {
                    LogUtil.error(mTag, "handlePlayAndPause --> pause ActionPostErrorException\n" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Saves the position in mSeekTarget and resets all counters. With mNeedSeek false, the next
     * push resumes there through syncPlayTime, not through message 0.
     */
    public void stop()
    {
        mSeekTarget = mCurPosition;
        mCurPosition = 0;
        mStuckCount = 0;
        mDuration = 0;
        mNeedSeek = false;
    }

    /** Moves the TV's play position by {@code seconds}. */
    public void seekBy(int seconds)
    {
        handleBtnSeek(seconds);
    }

    /**
     * changeVolume and togglePlay are plain forwards to controlVolume and handlePlayAndPause.
     */
    public void changeVolume(int incremental)
    {
        controlVolume(incremental);
    }

    public void togglePlay()
    {
        handlePlayAndPause();
    }

    /** Takes the video back from the TV: the TV stops and no renderer stays picked. */
    public void recycle()
    {
        handleStopPlay();
    }

    /**
     * Only releasing the thumb talks to the TV. Example: progress 50 with position 40 seeks +10. A
     * difference of 1 or 0 seconds is ignored.
     */
    @Override
    public void onStopTrackingTouch(SeekBar sb)
    {
        final int capPosition = sb.getProgress();
        if (Math.abs(capPosition - mCurPosition) > 1)
        {
            handleBtnSeek(capPosition - mCurPosition);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar sb)
    {
    }

    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser)
    {
    }

    /**
     * Shows renderer names with a check mark on the selected row. It uses the outer controller's
     * mContext to inflate rows.
     */
    public class DeviceListAdapter extends ArrayAdapter<String>
    {
        private int mSelectedIndex;

        private String[] mNames;

        public DeviceListAdapter(Context context, int resource, String[] objects)
        {
            super(context, resource, objects);
            mNames = objects;
        }

        public void setSelectedIndex(int position)
        {
            mSelectedIndex = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflates a new row view for every call rather than reusing convertView. Only the row
            // whose position equals mSelectedIndex shows the choose icon.
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.push_devices_item, null);
            TextView deviceNameTv = (TextView)v.findViewById(R.id.push_devices_name);
            ImageView imgPushChoose = (ImageView)v.findViewById(R.id.img_push_choose);
            deviceNameTv.setText(mNames[position]);
            if (mSelectedIndex == position)
            {
                imgPushChoose.setVisibility(View.VISIBLE);
            }
            else
            {
                imgPushChoose.setVisibility(View.INVISIBLE);
            }
            return v;
        }
    }

}
