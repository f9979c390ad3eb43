/*
 * Drives the idle state of the search screen: a hot-word list fetched from the server, a grid of
 * saved search history, a recommendation view, and a list of keyword associations pushed in by the
 * host SearchActivity. onCreate gets a shared ORMLite helper, wraps it in a SearchHistoryDao and
 * releases it again in onDestroy. onCreateView binds the views, creates the handler and posts
 * MSG_INIT; handling it shows a loader and requests hot words, and the request's callback posts
 * MSG_HOT_SUCCESS or MSG_FAIL back to the handler. The host must inject the search EditText
 * through setSearchInput before these views use it, and it must be a SearchActivity, because
 * several paths cast hostContext to that type. Picking a hot word or a history entry only fills
 * the input; picking an association opens a content screen or runs a keyword search.
 */
package com.zalvafen.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.content.ContentApi;
import com.zalvafen.request.recommend.RecommendApi;
import com.zalvafen.video.adapter.SearchHotWordsGridAdapter;
import com.zalvafen.video.adapter.SearchHotWordsAdapter;
import com.zalvafen.video.adapter.SearchInputAdapter;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.CategoryBean;
import com.zalvafen.video.beans.HotWordInfo;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.SearchHistory;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.SearchHistoryDao;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.fragment.view.MyASView;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;
import com.wbtech.bi.BiAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SearchOriginalFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private final String TAG = SearchOriginalFragment.class.getSimpleName();
    private static final int MSG_SET_KEYWORD = 0x1001;

    private Context hostContext;

    /**
     * Refilled in place by showHotWords and read by position in the hot-word item listener, so the
     * listener sees the current contents.
     */
    private LinkedList<HotWordInfo> hotWords = new LinkedList<HotWordInfo>();
    /**
     * Filled by loadHistory and read by position by the history grid listener; setHistoryKeywords
     * swaps in another list, but the next loadHistory clears it first.
     */
    private LinkedList<String> historyKeywords = new LinkedList<String>();
    /**
     * Kept index-aligned with associationInfos: the adapter shows these keywords, while
     * onItemClick reads the info at the same position.
     */
    private List<String> associationKeywords = new ArrayList<String>();

    private SearchHotWordsAdapter hotWordsAdapter;
    private SearchHotWordsGridAdapter historyAdapter;
    private SearchInputAdapter associationAdapter;

    private ListView hotWordsList;
    private ListView associationList;
    private GridView historyGrid;

    private EditText searchInput;
    private LinearLayout hotWordsLayout;
    private RelativeLayout historyLayout;
    private RelativeLayout searchContent;
    public ImageView deleteHistoryButton;
    private SearchHistoryDao historyDao;

    private List<SearchHistory> historyList;

    /**
     * Reset to false after each MSG_HOT_SUCCESS or MSG_FAIL, so a result toast appears at most
     * once per time the flag is set.
     */
    private boolean showResultToast;
    private MessageToast toast;

    private final int MSG_INIT = 0;
    private final int MSG_HOT_SUCCESS = 1;
    private final int MSG_FAIL = 3;
    /**
     * Created in initHandler during onCreateView; the request callbacks route their results
     * through it, so the view updates run in handleMessage.
     */
    private Handler handler;

    private ArrayList<CategoryBean.AssociationInfo> associationInfos = new ArrayList<CategoryBean.AssociationInfo>();
    private List<RecommendData> recommendList;
    private ListView associationListView;
    private LinearLayout associationLayout;
    
    private BaseEntity<ArrayList<HotWordInfo>> hotWordsData;//热词数据
    
    /**
     * 数据库处理
     */
    private OrmLiteSqliteOpenHelper dbHelper;

    public void setSearchInput(EditText searchInput)
    {
        this.searchInput = searchInput;
    }

    public void setHistoryKeywords(LinkedList<String> keywords)
    {
        this.historyKeywords = keywords;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        hostContext = activity;
    }

    // Called to do initial creation of a fragment
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This getHelper is paired with releaseHelper in onDestroy; the DAO uses the helper for
        // the fragment's lifetime.
        dbHelper = OpenHelperManager.getHelper(getActivity().getBaseContext(), DatabaseHelper.class);
        historyDao = new SearchHistoryDao(dbHelper);

        // onAttach runs before onCreate, so hostContext is already set here.
        toast = new MessageToast(hostContext);
    }

    // Called to create the content view for this Fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.search_original_new, container, false);

        hotWordsList = (ListView) view.findViewById(R.id.lv_search_hot);
        associationListView = (ListView) view.findViewById(R.id.lv_search_relative);
        associationLayout = (LinearLayout) view.findViewById(R.id.ll_serach_as_layout);
        deleteHistoryButton = (ImageView) view.findViewById(R.id.tv_search_history_delete);
        historyGrid = (GridView) view.findViewById(R.id.tv_search_history_grid);
        searchContent = (RelativeLayout) view.findViewById(R.id.rl_search_content);
        historyLayout = (RelativeLayout) view.findViewById(R.id.rl_search_history);
        hotWordsLayout = (LinearLayout) view.findViewById(R.id.ll_serach_hot);

        deleteHistoryButton.setOnClickListener(this);
        associationListView.setOnItemClickListener(this);

        //默认的时候显示所有内容
        setRootView(searchContent);
        // The handler must exist before the message is sent. MSG_INIT is queued, so the hot-word
        // request starts only after onCreateView returns.
        initHandler();
        handler.sendEmptyMessage(MSG_INIT);

        // History is read synchronously from the database, while recommendations load
        // asynchronously.
        loadHistory();
        loadRecommendData();

        return view;
    }

    // Called immediately after onCreateView() has returned, and fragment's
    // view hierarchy has been created.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    // Called when fragment is visible to user
    @Override
    public void onStart()
    {
        super.onStart();
    }

    // Called when fragment is visible and user is interacting with it
    @Override
    public void onResume()
    {
        super.onResume();
    }

    public void hideAssociations()
    {
        // Undoes showAssociations by hiding the association list and showing the idle content
        // again.
        associationListView.setVisibility(View.GONE);
        searchContent.setVisibility(View.VISIBLE);
    }

    public void showAssociations(List<String> result,ArrayList<CategoryBean.AssociationInfo> infos)
    {
        // A null or empty result returns early and leaves any previously shown association list in
        // place.
        if (result == null || result.size() <= 0)
        {
            return;
        }
           
        // The same list objects are cleared and refilled; the adapter is built once from
        // associationKeywords and afterwards only notified.
        associationInfos.clear();
        // infos must line up with result by position, e.g. result [a, b] with infos [A, B], so
        // that a tap on row 1 makes onItemClick read B.
        associationInfos.addAll(infos);
        
        associationKeywords.clear();
        associationKeywords.addAll(result);
        
        associationListView.setVisibility(View.VISIBLE);
        searchContent.setVisibility(View.GONE);
        if (associationAdapter == null)
        {
            associationAdapter = new SearchInputAdapter(hostContext, associationKeywords);
            associationListView.setAdapter(associationAdapter);
        }
        else
        {
            associationAdapter.notifyDataSetChanged();
        }
    }

    private void loadRecommendData()
    {
        RecommendApi recommendApi = new RecommendApi();
        // Requests the recommendation JSON by path with an empty second argument; success passes
        // the raw string to onResponse, and errors are ignored.
        recommendApi.loadRecommend("/clt4/xtysxkhd/ssggw/index.json", "", new ApiRequest.ApiCallback()
        {
            
            @Override
            public void responseSuccess(Object data)
            {
                onResponse((String)data);
            }

            public void onResponse(String result)
            {
                if (result != null)
                {
                    try
                    {
                        // The TypeToken keeps the nested generic type, so Gson builds
                        // RecommendData elements; any parse failure is caught and dropped, and the
                        // layout stays unchanged.
                        DataStaticEntity<List<RecommendData>> bean =
                                (DataStaticEntity<List<RecommendData>>) new Gson().fromJson(result,
                                        new TypeToken<DataStaticEntity<List<RecommendData>>>()
                                        {
                                        }.getType());

                        if (bean != null)
                        {
                            // A view is added only when the parsed bean holds a non-empty list.
                            if (!ListUtils.isEmpty(bean.getData()))
                            {
                                recommendList = bean.getData();
                                //在界面添加自定义的view
                                associationLayout.addView(new MyASView(getActivity(), recommendList));
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

            @Override
            public void responseError(Response errResponse)
            {
            }
        });

    }

    private void loadHotWordData()
    {
        ContentApi contentApi = new ContentApi();
        contentApi.loadHotWords("/clt4/xtysxkhd/zjb/ssrc/index.json", new RequestCallback()
        {

            @Override
            public void onRequestSuccess(int requestId, Object response)
            {
                // Casts the response to the hot-word entity and forwards it along with the request
                // id.
                onHotWordsLoaded(requestId, (BaseEntity<ArrayList<HotWordInfo>>) response);
            }

            public void onHotWordsLoaded(int requestId, BaseEntity<ArrayList<HotWordInfo>> response)
            {

                // A null response or a null data list takes the same empty-state path as a failed
                // request, except that no MSG_FAIL is posted.
                if (response != null && response.getData() != null)
                {
                    // Stored in a field so that showHotWords can read it when the handler
                    // processes MSG_HOT_SUCCESS.
                    hotWordsData = response;
                    if (!ListUtils.isEmpty(hotWordsData.getData()) && hotWordsData.getData().get(0) != null)
                    {
                        // The first hot word's ppvid is stored app-wide as ppvid.
                        AppState.getInstance().setPpvid(hotWordsData.getData().get(0).getPpvid());
                    }
                    handler.sendEmptyMessage(MSG_HOT_SUCCESS);
                }
                else
                {
                    hideLoading();
                    hotWordsLayout.setVisibility(View.GONE);
                    // Formats R.string.empty with the fragment title, substituting an empty string
                    // when the title is empty.
                    showEmptyView(StringUtils.format(
                            hostContext.getString(R.string.empty), new Object[]{TextUtils.isEmpty(getTitle()) ? ""
                                    : getTitle()}));
                }
            }

            @Override
            public void onRequestFail(int requestId, Response result)
            {
                hideLoading();
                hotWordsLayout.setVisibility(View.GONE);
                showEmptyView(StringUtils.format(
                        hostContext.getString(R.string.empty), new Object[]{TextUtils.isEmpty(getTitle()) ? ""
                                : getTitle()}));
                // Posted after the empty view is shown; the handler uses it only to decide whether
                // to show a failure toast.
                handler.sendEmptyMessage(MSG_FAIL);
            }
        });
    }

    public void updateSearchHint()
    {
        // Acts only while the input is empty and hot words exist, e.g. with hot words [x, y] and
        // no typed text the hint becomes x; typed text leaves the hint alone.
        if ("".equals(searchInput.getText().toString()) && (hotWords != null) && (hotWords.size() > 0))
        {
            ((SearchActivity) hostContext).mAllowSuggest = false;
            searchInput.setHint(hotWords.get(0).getKeyword());
            searchInput.clearFocus();
        }
    }

    private void showHotWords()
    {
        hideLoading();
        hideEmptyView();
        hotWordsLayout.setVisibility(View.VISIBLE);

        // Clears hotWords and refills it from the stored response, so repeated successes do not
        // append duplicates.
        if (hotWords != null && !hotWords.isEmpty())
        {
            hotWords.clear();
        }
        if (hotWordsData != null)
        {
            hotWords.addAll(hotWordsData.getData());
        }
        if (hotWords != null && hotWords.size() > 0)
        {

            updateSearchHint();
            // A new adapter is built on every call from the refilled list and the search input.
            hotWordsAdapter = null;
            hotWordsAdapter = new SearchHotWordsAdapter(hostContext, hotWords, searchInput);
            hotWordsList.setAdapter(hotWordsAdapter);
            hotWordsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Filling the input and moving the cursor to its end is all that happens; no
                    // search starts here.
                    String headString = hotWords.get(position).getKeyword();
                    searchInput.setText(headString);
                    searchInput.setSelection(headString.length());
                }

            });
            hotWordsAdapter.notifyDataSetChanged();
        }
    }

    public void loadHistory()
    {
        try
        {
            // Cleared first so that reloading does not duplicate entries.
            historyKeywords.clear();
            historyList = historyDao.queryAll();
            // Reverses the order returned by queryAll before copying. Null records and blank texts
            // are skipped, so historyKeywords can be shorter than historyList.
            Collections.reverse(historyList);
            LogUtil.verbose(TAG, "History = " + historyList.toString());
            if (!ListUtils.isEmpty(historyList))
            {
                for (SearchHistory history : historyList)
                {
                    if (history != null && !TextUtils.isEmpty(history.getContext()))
                    {
                        historyKeywords.add(history.getContext());
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A database error is printed and the method goes on with whatever historyList holds;
            // a null list hides the history section.
            e.printStackTrace();
        }

        // The section is shown whenever the database returned any record, even if every record's
        // text was blank.
        if (historyList != null && historyList.size() > 0)
        {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter = new SearchHotWordsGridAdapter(hostContext, historyKeywords, searchInput);
            historyGrid.setAdapter(historyAdapter);
            historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    String headString = historyKeywords.get(position);
                    searchInput.setText(headString);
                    // For an empty entry only setSelection is skipped; the text is still set.
                    if (!TextUtils.isEmpty(headString))
                    {
                        searchInput.setSelection(headString.length());
                    }

                }

            });

        }
        else
        {
            historyLayout.setVisibility(View.GONE);
        }
    }

    private void clearHistory()
    {
        // Clears the in-memory list only if it held something and the DAO reports that the
        // deletion succeeded; otherwise the keywords and the adapter are left untouched.
        if (historyKeywords.size() > 0 && historyDao.deleteAll(historyList))
        {
            historyKeywords.clear();
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.tv_search_history_delete)
        {
            DialogFragment dialog = new DialogFragment();
            // Button 1 cancels with no listener. Button 2 hides the history section before
            // deleting, so the section disappears even if clearHistory removes nothing.
            dialog.setTitleDefault().setContent(
                    getResources().getString(R.string.search_delete_dialog_content))
                    .setButton(1, getResources().getString(R.string.cancel), null)
                    .setButton(2, getResources().getString(R.string.search_delete_history), new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            historyLayout.setVisibility(View.GONE);
                            clearHistory();
                        }
                    }).show(getFragmentManager(), TAG);
        }
    }

    private void initHandler()
    {
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                case MSG_SET_KEYWORD:
                    // The keyword travels in obj; an empty keyword leaves the input untouched.
                    String keyword = (String) msg.obj;
                    if (TextUtils.isEmpty(keyword))
                    {
                        return;
                    }
                    searchInput.setText(keyword);
                    searchInput.setSelection(keyword.length());
                    break;
                // Hides the hot-word section and shows the loader while the request runs;
                // showHotWords or the failure path hides the loader again.
                case MSG_INIT:
                    hotWordsLayout.setVisibility(View.GONE);
                    showLoading();
                    loadHotWordData();
                    break;
                case MSG_HOT_SUCCESS:
                    showHotWords();
                    if (showResultToast)
                    {
                        new MessageToast(hostContext).show(
                                hostContext.getResources().getString(R.string.get_hotwords_success),
                                Toast.LENGTH_SHORT);
                    }
                    showResultToast = false;
                    break;
                case MSG_FAIL:
                    if (showResultToast)
                    {
                        new MessageToast(hostContext).show(hostContext.getResources().getString(R.string.get_hotwords_fail),
                                Toast.LENGTH_SHORT);
                    }
                    showResultToast = false;
                    break;

                default:
                    break;
                }
            }

        };
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Releases the helper obtained in onCreate; only the field is cleared here, and historyDao
        // was built from that same helper.
        OpenHelperManager.releaseHelper();
        dbHelper = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        // Ignores a tap that isDoubleClick reports as a repeat.
        if (CommonUtils.isDoubleClick())
        {
            return;
        }
        
        CategoryBean.AssociationInfo bean = associationInfos.get(position);
        String contentType = bean.getContentType();
        // A non-empty contentType opens a content screen with a title and a contentId; an empty
        // one runs a keyword search through the host.
        if(!TextUtils.isEmpty(contentType))
        {
            //根据id进入相应的页面
            Bundle bundle = new Bundle();
            bundle.putString("title", bean.getName());
            bundle.putString("contentId", bean.getCid());
            // "500" opens LiveInteractActivity. "100", "103" and "104" open
            // VideoDetailNewActivity, with clickParam "3" for 103, "4" for 104 and none for 100.
            // Any other non-empty type does nothing and saves no history.
            if("500".equals(contentType))
            {
                Intent intent = new Intent(hostContext, LiveInteractActivity.class);
                intent.putExtras(bundle);
                saveHistory(bean.getName());
                startActivity(intent);
            }
            else if("100".equals(contentType)  ||  "103".equals(contentType)  || "104".equals(contentType))
            {
                if ("104".equals(contentType)){
                    bundle.putString("clickParam", "4");
                }
                if ("103".equals(contentType)){
                    bundle.putString("clickParam", "3");
                }
                Intent intent = new Intent(hostContext, VideoDetailNewActivity.class);
                intent.putExtras(bundle);
                saveHistory(bean.getName());
                startActivity(intent);
            }    
        }
        else
        {
            // Keyword path: hides the keyboard, logs a search_think event with the name, clears
            // the host's mAllowSuggest flag, records history, then passes the name to the host and
            // calls loadCategoryTabs(2).
            CommonUtils.hideKeyboard(view);
            BiAgent.onEvent(hostContext, "search_think", bean.getName(),1);
            ((SearchActivity) hostContext).mAllowSuggest = false;
            saveHistory(bean.getName());
            ((SearchActivity) hostContext).onKeywordSelected(bean.getName());
            ((SearchActivity) hostContext).loadCategoryTabs(2);
        }
    }
    
    private void saveHistory(String name)
    {
        // Stores the name in the record's context field and saves it; this method does not look at
        // earlier entries.
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setContext(name);
        historyDao.save(searchHistory);
    }

}
