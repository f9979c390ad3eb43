/*
 * Hosts a two-tab history screen: a ViewPager filled by HistoryTabPagerAdapter, a TabPageIndicator
 * driving it, and a delete bar with delete-selected, clear-all and cancel buttons. Child pages
 * reach the bar through VisibilityHandler, which the adapter hands to each page. The selection
 * count arrives through numberListener and is written onto the button by countHandler. Each button
 * click builds a fresh HistoryDeleteController over this fragment and the adapter, and that
 * controller reports back through setState and resetState. setCallbackHandler must run before
 * onCreateView, because initViews passes the callbackHandler held at that moment into the adapter,
 * while postMessage reads the field each time.
 */
package com.zalvafen.video.fragment.update;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.HistoryListAdapter;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.view.TabPageIndicator;

public class HistoryNewFragment2 extends BaseFragment implements View.OnClickListener, ListStateView {
    /**
     * Only countHandler checks this code, so it needs no relation to the MessageCodes values.
     */
    private static final int MSG_UPDATE_COUNT = 0;
    /**
     * 历史记录Adapter
     */
    public HistoryListAdapter historyAdapter = null;
    /**
     * 左右滑动的viewpager
     */
    private ViewPager viewPager = null;
    /**
     * tab 指示器
     */
    private TabPageIndicator tabIndicator = null;
    /**
     * pagerAdapter解析左右滑动的两个fragment
     */
    private HistoryTabPagerAdapter pagerAdapter = null;
    /**
     * 控制删除栏可见状态的handler
     */
    private Handler visibilityHandler = null;
    private Button allHistoryButton;
    /**
     * 删除状态时候的点击事件处理
     */
    private HistoryDeleteController actionHandler = null;
    /**
     * 外部传入的handler，接收状态消息
     */
    private Handler callbackHandler = null;
    /**
     * 删除选中项的按钮
     */
    private Button deleteSelectedButton;
    private boolean loaded = true;
    /**
     * Called with the number of selected items. Zero or less greys the button and resets its label
     * at once. Every count then goes to countHandler, which writes the label with the number, so
     * the text changes on the handler's next turn rather than inside this call.
     */
    private NumberChangeListener numberListener = new NumberChangeListener() {
        @Override
        public void onCountChanged(int selectNum) {
            if (selectNum <= 0) {
                deleteSelectedButton.setBackgroundResource(R.drawable.btn_new_gray_up);
                deleteSelectedButton.setText(getResources().getString(R.string.delete));
            } else {
                deleteSelectedButton.setBackgroundResource(R.drawable.btn_new_bg);
            }
            Message m = new Message();
            m.what = MSG_UPDATE_COUNT;
            Bundle data = new Bundle();
            data.putString("number", String.valueOf(selectNum));
            m.setData(data);
            countHandler.sendMessage(m);
        }
    };
    /**
     * Built with the no-argument Handler constructor while the fragment is instantiated, so it is
     * tied to that thread's Looper. It overrides dispatchMessage, so every message lands here
     * directly, and only MSG_UPDATE_COUNT is acted on.
     */
    private Handler countHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MSG_UPDATE_COUNT) {
                String number = msg.getData().getString("number");
                // The count travels as a string: "0" gives the bare delete label, and for example
                // "3" gives that label followed by "(3)".
                if (number.equals("0")) {
                    deleteSelectedButton.setText(getResources().getString(R.string.delete));
                } else {
                    deleteSelectedButton.setText(getResources().getString(R.string.delete) + "(" + number + ")");
                }
            }
        }
    };
    private View lineView = null;
    private LinearLayout deleteFavoriteLayout;
    public ViewGroup pullToRefreshContainer;
    private Button cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the caller adds the returned view.
        View view = inflater.inflate(R.layout.fragment_new_favorite_new, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so historyAdapter exists before any view is built.
        historyAdapter = new HistoryListAdapter(getActivity());
    }

    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /**
     * @param view
     * @Title: initViews
     * @Description: 初始化fragment中数据
     */
    private void initViews(View view) {
        // index of the tab to show
        int tabIndex = getArguments().getInt("vodOrLiveTabIndex", 0);
        pullToRefreshContainer = (ViewGroup) view.findViewById(R.id.pull_toRefresh);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        lineView = view.findViewById(R.id.view_line);
        // Shows the divider under the tabs and fixes its height at 3dp, converted to pixels by
        // DensityUtils.
        lineView.setVisibility(View.VISIBLE);
        lineView.setBackgroundColor(Color.parseColor("#f8f8f8"));
        ViewGroup.LayoutParams param = lineView.getLayoutParams();

        param.height = DensityUtils.dip2px(3);
        lineView.setLayoutParams(param);
        // The handler must exist before the adapter is built, since the adapter hands it to each
        // history page.
        visibilityHandler = new VisibilityHandler();
        pagerAdapter = new HistoryTabPagerAdapter(getChildFragmentManager(), visibilityHandler, callbackHandler);
        if (tabIndex == 1) {
            pagerAdapter.setTabReadyListener(new TabReadyListener() {
                @Override
                public void onTabReady() {
                    tabIndicator.setCurrentItem(1);
                }
            });
        }
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setMessageTab(true);
        tabIndicator.setIndicatorBg(R.drawable.live_interact_user_message);
        tabIndicator.setTabHeight(40);
        tabIndicator.setViewPager(viewPager);
        // On a page change, any edit mode kept by the last controller ends first; actionHandler
        // stays null until a delete-bar button is first clicked. Then the shared current-fragment
        // slot is pointed at the new page: position 0 is the video tab and 1 the channel tab.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 取消删除
                if (actionHandler != null) {
                    actionHandler.exitEditMode();
                }
                switch (position) {
                    case 0:
                        pagerAdapter.updateCurrentFragment(true);
                        break;
                    case 1:
                        pagerAdapter.updateCurrentFragment(false);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        deleteFavoriteLayout = (LinearLayout) view.findViewById(R.id.ll_del_favorite);
        deleteSelectedButton = (Button) view.findViewById(R.id.btn_del_seleted_favorite);
        deleteSelectedButton.setOnClickListener(this);
        allHistoryButton = (Button) view.findViewById(R.id.btn_del_all_favorite);
        allHistoryButton.setText(getResources().getString(R.string.message_clear_all));
        allHistoryButton.setOnClickListener(this);
        cancelButton = (Button) view.findViewById(R.id.btn_del_cancel_favorite);
        cancelButton.setOnClickListener(this);
        // The delete-selected button starts grey and goes back to grey after each delete;
        // numberListener gives it the active background once something is selected.
        deleteSelectedButton.setBackgroundResource(R.drawable.btn_new_gray_up);
        // Registered through a static method on HistoryListAdapter, so the listener is set on the
        // class rather than on historyAdapter.
        HistoryListAdapter.setSelectionListener(numberListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        // A new controller is made on every click and replaces the previous one, so onPageSelected
        // and the dialog's confirm button use whichever was made last.
        actionHandler = new HistoryDeleteController(this, pagerAdapter);
        switch (v.getId()) {
            case R.id.btn_del_all_favorite:
                // Clear-all asks first: button 1 cancels with no listener, and button 2 deletes
                // everything and greys the delete-selected button.
                new DialogFragment().setTitleDefault()
                        .setContent(getResources().getString(R.string.myhistory_delete_dialog_content))
                        .setButton(1, getResources().getString(R.string.cancel), null)
                        .setButton(2,
                                getResources().getString(R.string.search_delete_history), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        actionHandler.deleteAll();
                                        deleteSelectedButton.setBackgroundResource(R.drawable.btn_new_gray_up);
                                    }
                                }).show(getFragmentManager(), HistoryNewFragment2.class.getSimpleName());
                break;
            case R.id.btn_del_cancel_favorite:
                actionHandler.exitEditMode();
                break;
            case R.id.btn_del_seleted_favorite:
                actionHandler.deleteSelected();
                deleteSelectedButton.setBackgroundResource(R.drawable.btn_new_gray_up);
                break;
            case R.id.btn_del_history:
                actionHandler.toggleSelectAll();
                break;
        }
    }

    /**
     * Any value other than VISIBLE hides the view with GONE, so INVISIBLE also removes it from
     * layout.
     */
    private void setViewVisibility(View target, int code) {
        if (code == View.VISIBLE) {
            target.setVisibility(View.VISIBLE);
        } else {
            target.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a pooled Message with the code in what and the value in arg1; callbackHandler must
     * have been set, or sending throws a NullPointerException.
     */
    private void postMessage(int what, int arg) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg;
        callbackHandler.sendMessage(msg);
    }

    @Override
    public void setState(int code, int value) {
        // VISIBILITY_CODE toggles the delete bar here. STATE_CODE is passed on unchanged to the
        // outer handler; for example (4, View.GONE) arrives there as what 4 and arg1 8. Other
        // codes are dropped.
        switch (code) {
            case MessageCodes.VISIBILITY_CODE:
                setViewVisibility(deleteFavoriteLayout, value);
                break;
            case MessageCodes.STATE_CODE:
                postMessage(code, value);
                break;
            default:
                break;
        }
    }

    @Override
    public void resetState() {
        // Hides the outer state only when both tabs report state 2 through allFragmentsChecked,
        // which needs both pages to have been created.
        if (pagerAdapter.allFragmentsChecked()) {
            postMessage(MessageCodes.STATE_CODE, View.GONE);
        }
    }

    public interface TabReadyListener {
        void onTabReady();
    }

    public interface NumberChangeListener {
        void onCountChanged(int count);
    }

    /**
     * Codes carried in Message.what by setState and VisibilityHandler; both switch on these exact
     * values.
     */
    public static final class MessageCodes {
        public static final int VISIBILITY_CODE = 2;

        public static final int STATE_CODE = 4;
    }

    /**
     * Receives messages from the history pages, which get this handler from the adapter. Like
     * setState it shows or hides the delete bar, but it runs on the Looper's next turn. As an
     * inner class it can reach deleteFavoriteLayout.
     */
    final class VisibilityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int value = msg.arg1;
            int code = msg.what;
            switch (code) {
                case MessageCodes.VISIBILITY_CODE:
                    setViewVisibility(deleteFavoriteLayout, value);
                    break;

                default:
                    break;
            }
        }

    }

}
