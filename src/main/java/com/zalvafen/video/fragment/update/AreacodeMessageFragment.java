package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.MessageDetailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.MessageListAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.staticbean.StaticLiveBean;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.DateUtils2;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Message list for one message type or for the fixed group of channel ids. The list mixes real
 * messages with header rows that carry only a day label.
 */
public class AreacodeMessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "AreacodeMessageFragment";
    public interface UnreadCountListener {
        void onCountChanged(int count);
    }

    /**
     * DB DAO
     */
    private MessageDao messageDao;
    private ListView listView;
    private LinearLayout deleteLayout;
    private MessageListAdapter adapter;
    private Button btnDeleteSelected;
    private Button btnDeleteAll;
    private TextView tvLiveAlarm;
    private Button btnDeleteCancel;

    private Context context;

    private String type = "";

    private List<MessageBean> messages = new ArrayList<MessageBean>();
    private TabPageIndicator.TabNumListener tabCallback;
    private int tabPosition;
    private List<String> channelIds;
    private PlaybackApi liveRequest;

    private int selectedCount = 0;

    public AreacodeMessageFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        messageDao = new MessageDao(OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class));
        View view = inflater.inflate(R.layout.fragment_usercenter_message, container, false);
        setRootView(view);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * Looks up the list and the bottom delete bar; the list is passed to setContentViews as this
     * fragment's content view.
     */
    private void initViews(View view){
        listView = (ListView) view.findViewById(R.id.lv_usercenter_message);
        deleteLayout = (LinearLayout) view.findViewById(R.id.ll_del_favorite);
        btnDeleteSelected = (Button) view.findViewById(R.id.btn_del_seleted_favorite);
        btnDeleteSelected.setOnClickListener(this);
        btnDeleteAll = (Button) view.findViewById(R.id.btn_del_all_favorite);
        btnDeleteAll.setOnClickListener(this);
        btnDeleteCancel = (Button) view.findViewById(R.id.btn_del_cancel_favorite);
        tvLiveAlarm = (TextView) view.findViewById(R.id.tv_message_live_alarm);
        btnDeleteCancel.setOnClickListener(this);

        setContentViews(new View[]{listView});
    }


    public void setTabPosition(int position){
        this.tabPosition = position;
    }

    public void setTabCallback(TabPageIndicator.TabNumListener back){
        this.tabCallback = back;
    }


    /**
     * Adds a report action only for type "0" (action 36) or "2" (action 38); any other type adds
     * nothing.
     */
    public void reportType(){
        switch (type) {
            case "0":
                ActionReport actionReport = new ActionReport(36, null);
                ActionReportManager.getInstance().getActionReports().add(actionReport);
                break;
            case "2":
                ActionReport actionReport2 = new ActionReport(38, null);
                ActionReportManager.getInstance().getActionReports().add(actionReport2);
                break;
            default:
                break;
        }
    }


    public void setType(String type) {
        this.type = type;
    }

    /**
     * Once this is called, refreshMessages, updateTabBadge and delete-all work on channels 15, 16
     * and 17 together and ignore type.
     */
    public void initChannelIds(){
        channelIds = new ArrayList<String>() {};
        channelIds.add("15");
        channelIds.add("16");
        channelIds.add("17");
    }

    /**
     * Sets every unread (statu 0) item to 1 and writes it back through the DAO. Header rows are
     * created with statu 1, so they never reach the DAO here.
     */
    public void markMessagesRead(){
        if (messages != null){
            for (int i = 0; i < messages.size(); i++){
                if (messages.get(i).getStatu() == 0){
                    messages.get(i).setStatu(1);
                    messageDao.updateMessage(messages.get(i));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload before the adapter check so a new adapter is built on fresh data and an existing
        // one is handed the fresh list.
        refreshMessages();
        if (adapter == null) {
            adapter = new MessageListAdapter(getActivity(), messages);
            adapter.setSelectListener(countListener);
            listView.setAdapter(adapter);
            //--------设置空布局-------------
            ImageView ivEmptyView = new ImageView(getActivity());
            ivEmptyView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivEmptyView.setImageResource(R.drawable.emptypng_message);
            ivEmptyView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The empty image width is 5/7 of the value getScreenWidth returns.
            layoutParams.width=StateViewManager.getInstance().getScreenWidth()*5/7;
            layoutParams.gravity = Gravity.CENTER;
            ivEmptyView.setLayoutParams(layoutParams);
            ((ViewGroup)listView.getParent()).addView(ivEmptyView);
            listView.setEmptyView(ivEmptyView);
            listView.setOnItemClickListener(this);

        } else {
            adapter.updateData(false, messages);
        }
    }

    /**
     * Channel mode merges the messages of every channel id, then sorts them newest first with day
     * headers and marks them read. Type "0" does the same for one type. Type "2" is never marked
     * read; it is filtered by live status instead.
     */
    private void refreshMessages(){
        if (channelIds != null && channelIds.size() > 0) {
            messages.clear();
            for (int i = 0; i < channelIds.size(); i++) {
                // The query runs up to three times per channel. A null or empty result adds
                // nothing.
                if (messageDao.queryByType(channelIds.get(i)) != null && messageDao.queryByType(channelIds.get(i)).size() > 0) {
                    messages.addAll(messageDao.queryByType(channelIds.get(i)));
                }
            }
            sortAndAddTimeGuards();
            markMessagesRead();
        } else {
            if ("0".equals(type)) {
                // This replaces the list object instead of filling it, so an adapter built earlier
                // still holds the old list until updateData hands it the new one.
                messages = messageDao.queryByType(type);
                tvLiveAlarm.setVisibility(View.GONE);
                sortAndAddTimeGuards();
                markMessagesRead();
            } else if ("2".equals(type)){
                messages = messageDao.queryByType(type);
                tvLiveAlarm.setVisibility(View.VISIBLE);
                if (messages != null && messages.size() > 0)
                    loadLivePics();
                messages = filterLiveMessages();
            }
        }
    }

    /**
     * Builds a comma-separated list of content ids in list order, for example "a,b,c". It returns
     * "" for a null or empty list. A null id is appended as "null".
     */
    public String joinContentIds(){
        String contentIds = "";
        if (messages != null && messages.size() > 0){
            for (int j = 0; j < messages.size(); j++) {
                if (TextUtils.isEmpty(contentIds))
                    contentIds += messages.get(j).getContentId();
                else
                    contentIds += "," + messages.get(j).getContentId();
            }
        }
        return contentIds;
    }

    private void loadLivePics(){

        if (liveRequest == null)
            liveRequest = new VideoDataRequester();
        // Failure is only logged, so messages keep whatever cover they had.
        liveRequest.queryStaticLive(joinContentIds(),
                new RequestCallback<ResponseInfo<ArrayList<StaticLiveBean>>>() {
                    @Override
                    public void onRequestSuccess(int requestCode, ResponseInfo<ArrayList<StaticLiveBean>> info) {
                        if (info != null && info.getInfo() != null)
                            applyLiveCovers(info.getInfo());
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response response) {
                        LogUtil.debug(TAG,"getLivePics:-->onRequestFail()");
                    }
                });
    }

    /**
     * Copies cover and live title onto every message whose content id matches a result, comparing
     * every result with every message. Null ids never match. The adapter is refreshed even when
     * nothing matched.
     */
    public void applyLiveCovers(ArrayList<StaticLiveBean> result) {
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                for (int j = 0; j < messages.size(); j++) {
                    if (messages.get(j).getContentId() != null && result.get(i).getContentId() != null && messages.get(j).getContentId().equals(result.get(i).getContentId())) {
                        messages.get(j).setCover(result.get(i).getCover());
                        messages.get(j).setLive_title(result.get(i).getTitle());
                    }
                }
            }
        }
        if (adapter != null)
            adapter.updateData(false, messages);
    }

    /**
     * Sorts by start time, oldest first, and records each item's live status. Items with status 5
     * are dropped. Items with status 0 are kept only if TimeUtils.isWithinDays(start, 7) is true.
     * Every other status is kept.
     */
    private List<MessageBean> filterLiveMessages(){
        List<MessageBean> currentMessages = new ArrayList<>();
        Collections.sort(messages, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareStartTime((MessageBean) lhs, (MessageBean) rhs);
            }

            public int compareStartTime(MessageBean beanA, MessageBean beanB) {
                try {
                    // Removing '-', whitespace and ':' turns a timestamp into one long, so numeric
                    // order matches time order. A null or unparsable time makes the pair compare
                    // equal.
                    long a = Long.valueOf(beanA.getStartTime().replaceAll("[-\\s:]", ""));
                    long b = Long.valueOf(beanB.getStartTime().replaceAll("[-\\s:]", ""));
                    if (a > b) {
                        return 1;
                    } else if (a == b) {
                        return 0;
                    } else {
                        return -1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        for (int i = 0; i < messages.size(); i++) {
            int liveStatus = CommonUtils.getLiveStatus(messages.get(i).getStartTime(), messages.get(i).getEndTime());
            messages.get(i).setLiveStatu(liveStatus);
            if (liveStatus != 5) {
                if (liveStatus == 0) {
                    if (TimeUtils.isWithinDays(messages.get(i).getStartTime(), 7)) {
                        currentMessages.add(messages.get(i));
                    }
                } else {
                    currentMessages.add(messages.get(i));
                }
            }
        }
        return currentMessages;
    }

    /**
     * Sorts newest first, then inserts a header row before the first message of each day label.
     */
    private void sortAndAddTimeGuards(){
        try {
            // 1.按时间降序排列
            Collections.sort(messages, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareTime((MessageBean) lhs, (MessageBean) rhs);
                }

                public int compareTime(MessageBean beanA, MessageBean beanB) {
                    long a;
                    long b;
                    try {
                        // Same digit trick as the start-time sort, with the sign reversed so that
                        // later times come first.
                        a = Long.valueOf(beanA.getTime().replaceAll("[-\\s:]", ""));
                        b = Long.valueOf(beanB.getTime().replaceAll("[-\\s:]", ""));
                        if (a > b) {
                            return -1;
                        } else if (a == b) {
                            return 0;
                        } else {
                            return 1;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });

            // 2.添加时间标记
            for (int i = 0; i < messages.size(); i++) {
                String timeGuard = DateUtils2.getDaysAgoLabel(messages.get(i).getTime());
                boolean isTimeGuardExists = false;
                for (int j = 0; j < i; j++) {
                    if (timeGuard.equals(messages.get(j).getTimeGuard())) {
                        isTimeGuardExists = true;
                        break;
                    }
                }
                if (!isTimeGuardExists) {
                    MessageBean message = new MessageBean();
                    message.setTimeGuard(timeGuard);
                    message.setStatu(1);
                    messages.add(i, message);
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Leaving the tab quits edit mode and hides the delete bar, so selections do not carry
        // over when the user comes back.
        if (!isVisibleToUser && adapter != null) {
            if(adapter.isEditMode()) {
                deleteLayout.setVisibility(View.GONE);
                adapter.updateData(false, messages);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Unread-count callback from the adapter. The button background is set here; the label text is
     * set through countHandler.
     */
    private UnreadCountListener countListener = new UnreadCountListener() {

        @Override
        public void onCountChanged(int count) {

            if (isAdded()){
                // Zero or fewer selected shows the grey button with the plain label.
                if (count <= 0)
                {
                    btnDeleteSelected.setBackgroundResource(R.drawable.btn_new_gray_up);
                    btnDeleteSelected.setText(getResources().getString(R.string.delete));
                }
                else
                    btnDeleteSelected.setBackgroundResource(R.drawable.btn_new_bg);
            }

            // The count is sent as a string under key "number". The handler compares it with "0"
            // to choose between "Delete" and "Delete(n)".
            Message msg = new Message();
            msg.what = MSG_UPDATE_COUNT;
            Bundle bundle = new Bundle();
            bundle.putString("number", String.valueOf(count));
            msg.setData(bundle);
            countHandler.sendMessage(msg);

        }
    };

    /**
     * Overrides dispatchMessage, so the message is handled directly and handleMessage is never
     * reached. The isAdded check keeps getResources from being called while the fragment is
     * detached.
     */
    private Handler countHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_COUNT:
                    String count = msg.getData().getString("number");
                    if (isAdded()) {
                        if (count.equals("0")) {
                            btnDeleteSelected.setText(getResources().getString(R.string.delete));
                        } else
                            btnDeleteSelected.setText(getResources().getString(R.string.delete) + "(" + count + ")");
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Channel mode sums the unread counts of the three channels, skipping those missing from the
     * map. Otherwise it takes the count for type directly. The tab is told the total even when it
     * is zero.
     */
    public void updateTabBadge(){
        int totalUnreadCount = 0;
        if (messageDao != null) {
            Map<String, Integer> map = messageDao.getUnreadCounts();
            if (map != null && !map.isEmpty()) {
                if (channelIds != null && channelIds.size() > 0) {
                    for (int i = 0; i < channelIds.size(); i++) {
                        if (map.get(channelIds.get(i)) != null)
                            totalUnreadCount += map.get(channelIds.get(i));
                    }
                } else {
                    // Unboxes the map value directly, so a type absent from a non-empty map yields
                    // null here.
                    totalUnreadCount = map.get(type);
                }
            }

            if(null != tabCallback){
                tabCallback.onTabNumChanged(tabPosition, totalUnreadCount);
            }
        }
    }

    /**
     * Only message code handled by countHandler.
     */
    private static final int MSG_UPDATE_COUNT = 0;


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Toggles edit mode. It is entered only when the list has items; leaving it always
            // hides the delete bar.
            case R.id.btn_del_history:
                selectedCount = 0;

                if (adapter != null && !adapter.isEditMode()) {
                    if (messages != null && messages.size() > 0) {
                        deleteLayout.setVisibility(View.VISIBLE);
                        updateAlarmVisibility();
                        adapter.updateData(true, messages);
                    }
                }else if(adapter != null && adapter.isEditMode()){
                    deleteLayout.setVisibility(View.GONE);
                    updateAlarmVisibility();
                    adapter.updateData(false, messages);
                }
                break;
            case R.id.btn_del_seleted_favorite:
                deleteSelected();
                updateAlarmVisibility();
                break;

            case R.id.btn_del_all_favorite:
                new DialogFragment().setTitleDefault()
                        .setContent("\u60a8\u786e\u5b9a\u8981\u6e05\u7a7a" + getTitle() + "\u7684\u6240\u6709\u4fe1\u606f\u5417\uff1f")
                        .setButton(1,getResources().getString(R.string.cancel),null)
                        .setButton(2,getResources().getString(R.string.search_delete_history),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Clears the in-memory list, then deletes the rows of each
                                        // channel (or of the single type), so the screen and the
                                        // database end up empty together.
                                        messages.clear();
                                        if (channelIds != null && channelIds.size() > 0) {
                                            for (int i = 0; i < channelIds.size(); i++) {
                                                messageDao.deleteByType(channelIds.get(i));
                                            }
                                        } else {
                                            messageDao.deleteByType(type);
                                        }
                                        deleteLayout.setVisibility(View.GONE);
                                        adapter.updateData(false, messages);
                                        updateTabBadge();
                                        updateAlarmVisibility();
                                    }
                                }).show(getFragmentManager(), AreacodeMessageFragment.class.getSimpleName());
                break;
            case R.id.btn_del_cancel_favorite:
                deleteLayout.setVisibility(View.GONE);
                adapter.updateData(false, messages);
                updateAlarmVisibility();
                break;

        }
    }



    /**
     * Walks the list backwards so removing an item does not shift the ones still to be checked.
     * Each removed item adds report action 15 with its content id.
     */
    public void deleteSelected() {
        String pushIds = "";
        for (int i = messages.size()-1; i >= 0; i--) {
            if (messages.get(i).isSelected) {
                if (TextUtils.isEmpty(pushIds))
                    pushIds += messages.get(i).getId();
                else
                    pushIds += "," + messages.get(i).getId();

                ActionReport actionReport = new ActionReport(15,messages.get(i).getContentId());
                ActionReportManager.getInstance().getActionReports().add(actionReport);
                messages.remove(i);

            }
        }
        // Nothing selected: show a toast and return, leaving the database and edit mode untouched.
        if (TextUtils.isEmpty(pushIds)) {
            new MessageToast(context)
                    .show(getString(R.string.toast_no_selected), 0);
            return;
        }
        messageDao.deleteByIds(pushIds);
        adapter.updateData(false, messages);
        new MessageToast(context).show(getString(R.string.toast_delete_message), 2000);
        deleteLayout.setVisibility(View.GONE);
        selectedCount = 0;
        // Re-reads from the database so the headers match what is left; a header whose group was
        // deleted would otherwise remain.
        refreshMessages();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Header rows are not clickable.
        if (messages.get(position).getTimeGuard() != null)
            return;
        //----------推送上报统计--------------
        final MessageBean bean = messages.get(position);
        LogUtil.error(TAG, "msg.getPushID()=" + bean.getPushId());
        if (bean != null && bean.getPushId() != null) {
            // The push click is reported on a worker thread so the network call does not block the
            // UI. Failures are only logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.info(TAG, "msg.getPushID()=" + bean.getPushId());
                        HttpActions2 actions=new HttpActions2(context);
                        String json = actions.pushLogCallback(context,bean.getPushId());
                        LogUtil.info(TAG, "pushReport--json=" + json);
                    } catch (ApiException e) {
                        LogUtil.error(TAG, "pushReport erroe=" + e.getMessage());
                    }
                }
            }).start();
        }
        // Types "0" and "2" open through the bean's click handling; only "0" adds report action 78
        // with the push id. Type "1" opens the detail screen, and type "3" with click type 2 opens
        // the interactive page. Any other type does nothing.
        if("0".equals(String.valueOf(bean.getType()))){
            bean.dealWithClickType(StateViewManager.getInstance().getContext(), null);
            ActionReport actionReport = new ActionReport(78, null,bean.getPushId());
            ActionReportManager.getInstance().getActionReports().add(actionReport);
        }else if("2".equals(String.valueOf(bean.getType()))){
            bean.dealWithClickType(StateViewManager.getInstance().getContext(), null);
        }else if("1".equals(String.valueOf(bean.getType()))) {
            Intent intent = new Intent(context, MessageDetailActivity.class);
            intent.putExtra("message",bean);
            context.startActivity(intent);
        }else if("3".equals(String.valueOf(bean.getType()))&&2==bean.getClickType()) {
            LogUtil.debug(TAG,"Skip to InteractiveDetailActivity");
            Intent intent = new Intent(context, InteractiveDetailActivity.class);
            intent.putExtra("url",bean.getClickParam());
            intent.putExtra("clickType",bean.getClickType()+"");
            startActivity(intent);

        }
    }

    /**
     * The live hint is shown only for type "2", and only while the delete bar is hidden, so the
     * two never appear together.
     */
    private void updateAlarmVisibility(){
        if ("2".equals(type)){
            if (deleteLayout.getVisibility() == View.GONE)
                tvLiveAlarm.setVisibility(View.VISIBLE);
            else
                tvLiveAlarm.setVisibility(View.GONE);
        }
    }
}
