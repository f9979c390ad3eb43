/*
 * Loads a list of entries for the fragment's path, shows a label name from the response in a
 * header, and pages the entries ten at a time below it. allItems holds the full list and
 * shownItems the visible prefix. The adapter keeps shownItems itself, so paging and reload change
 * that list in place and then call refreshList or notifyDataSetChanged. One request and callback
 * are made in initViews and sent again by loadData on each reload. A parse failure, a null body or
 * a request error shows an empty message in place of the list.
 */
package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @说明 竞拍前成功
 */
public class AuctionSuccessBeforeFragment extends BaseFragment implements View.OnClickListener {

    /* 数据总存条数 */
    private List<RecommendData> allItems = new ArrayList<RecommendData>();

    /* 当前展示的条数 */
    private List<RecommendData> shownItems = new ArrayList<RecommendData>();
    
    private int pageCount = 0;    
    
    public static final int ITEM_LIMIT = 4;
    private View rootView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private RelativeLayout headView;
    /**
     * Created on the first non-empty refresh and then kept, wrapping the shownItems list itself.
     */
    private AuctionSuccessAdapter adapter;
    private TextView moreText;
    private TextView numText;
    private ImageView refreshImage;
    private LinearLayout rankLayout;
    private TextView rankText;
    private TextView emptyMessage;
    /**
     * Last parsed response; its label name fills numText and its data replaces allItems.
     */
    private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData,
    List<RecommendData>, List<RecommendData>, List<DataStaticEntity<List<RecommendData>>>> response;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.auction_success, container, false);
    	// Must run before loadData, because it creates the request that loadData sends.
    	initViews();
        setRootView(rootView);
        setContentViews(pullListView, listView);
        // The content stays hidden until the success callback calls showContent.
        hideContent();
    	loadData();
		return rootView;
	}
	
    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.vm34l_listview);
		headView = (RelativeLayout) rootView.findViewById(R.id.head);
        moreText = (TextView) rootView.findViewById(R.id.tv_more);
        refreshImage = (ImageView) rootView.findViewById(R.id.refresh_img);
        numText = (TextView) rootView.findViewById(R.id.auciton_num_tv);
        rankLayout = (LinearLayout) rootView.findViewById(R.id.myRank_ll);
        rankText = (TextView) rootView.findViewById(R.id.rank_tv);
        emptyMessage = (TextView) rootView.findViewById(R.id.empty_message);
        
        // Hidden until a response supplies the label name.
        numText.setVisibility(View.GONE);
        moreText.setOnClickListener(this);   
        refreshImage.setOnClickListener(this);
		listView.setDivider(null);
		
		// One request object and callback serve the first load and every reload.
		request = new ApiRequest<DataStaticEntity<List<RecommendData>>>(new
				com.zalvafen.request.ApiRequest.ApiCallback() {
						
			@Override
			public void responseSuccess(Object response) {
				responseString((String) response);
			}
						
			public void responseString(String fromCache) {		
				hideLoading();
				if (fromCache != null) {
					
					try {
						// The generic type is passed as a TypeToken so Gson keeps the nested list
						// types.
						AuctionSuccessBeforeFragment.this.response = new Gson().fromJson(fromCache,
						new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData,
						RecommendData, List<RecommendData>, List<RecommendData>,
						List<DataStaticEntity<List<RecommendData>>>>>() {
						}.getType());
						
						// A null label or a null data list throws here, and the catch turns that
						// into the empty message.
						numText.setText(AuctionSuccessBeforeFragment.this.response.getLabel().getName());
			        	numText.setVisibility(View.VISIBLE);
						
			        	allItems.clear();
		        		allItems.addAll(AuctionSuccessBeforeFragment.this.response.getData());
		        		
		        		emptyMessage.setVisibility(View.GONE);		        		
		        		listView.setVisibility(View.VISIBLE);		        		
		        		// Up to ten entries are all shown and the more link is hidden; e.g. 25
		        		// entries show the first 10 and leave the link visible.
		        		if (allItems.size() <= 10) {
		        			moreText.setVisibility(View.GONE);
		        			// shownItems is appended to, not cleared, so it must be empty before a
		        			// load completes; the first load starts empty and reload clears it
		        			// first.
		        			shownItems.addAll(allItems);
		        			refreshList();
		        		} else {
		        			moreText.setVisibility(View.VISIBLE);
		        			shownItems.addAll(allItems.subList(0, 10));
		        			refreshList();	
		        		}
		        		
		        	    showContent();
		        	    
					} catch (Exception e) {
						e.printStackTrace();
						showEmpty();
					}		
				} else {
					showEmpty();
				}				
			}
						
			@Override
			public void responseError(Response error) {
				hideLoading();
				showEmpty();
			}
		});
    }
    
    /**
     * Replaces the list area with the empty message, formatting the empty2 string with a fixed
     * label.
     */
    protected void showEmpty() {
    	moreText.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		emptyMessage.setVisibility(View.VISIBLE);
		emptyMessage.setText(StringUtils.format(StateViewManager.getInstance().getContext()
				.getString(R.string.empty2), "中奖名单"));
	}
	
	private void refreshList() {
		
		// With nothing to show, the list keeps its previous height and adapter state.
		if (ListUtils.isEmpty(shownItems)) {
			return;
		} else {
			// Height is fixed at 68 dp per row so every row is laid out at once below the head
			// view; e.g. 10 rows give 680 dp, converted to pixels.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(68) * shownItems.size());
    		params.addRule(RelativeLayout.BELOW, R.id.head);
    		listView.setLayoutParams(params);
    		
			// The adapter keeps the shownItems reference, so later changes need only
			// notifyDataSetChanged.
			if (adapter == null) {
	    		adapter = new AuctionSuccessAdapter(shownItems, getActivity());
	    		listView.setAdapter(adapter);	    		
	    	} else {
	    		adapter.notifyDataSetChanged();    		
	    	}			
		}		
	};    
    
	private ApiRequest<DataStaticEntity<List<RecommendData>>> request;
    
    private void loadData() {
		// resetState and showLoading come from BaseFragment and run before the request is queued.
		resetState();
		showLoading();
		Map<String, String> map = new HashMap<String, String>();
		map.put("path", getPath());
		AppState.getInstance().getRequestQueue().add(request.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(map)));
	}
	
    @Override
    public void onClick(View v) {
    	
    	switch (v.getId()) {
		case R.id.tv_more:
			// Each click shows up to ten more; e.g. with 25 entries and 10 shown, 15 remain and 20
			// are shown, then 5 remain, all 25 are shown, the link hides and a toast reports
			// loading complete.
			if (shownItems.size() < allItems.size()) {
	        	if (allItems.size() - shownItems.size() <= 10) {
	        		shownItems.clear();
	        		shownItems.addAll(allItems);
	        		refreshList();
	        		moreText.setVisibility(View.GONE);
	        		new MessageToast(getActivity()).show(getActivity().getResources().getString(R.string.load_completed), Toast.LENGTH_SHORT);
	        	} else {
	        		int count = shownItems.size();
	        		shownItems.clear();
	        		// subList(0, count + 10) stays in bounds here because more than ten entries
	        		// remain.
	        		shownItems.addAll(allItems.subList(0, count + 10));
	        		refreshList();
	        	}
	        } else {
	        	// Reached when everything is already shown; hides the link and shows the same
	        	// toast.
	        	moreText.setVisibility(View.GONE);
	        	new MessageToast(getActivity()).show(getActivity().getResources().getString(R.string.load_completed), Toast.LENGTH_SHORT);
	        }
			break;

		case R.id.refresh_img:
			reload();
			break;
		default:
			break;
		}
    }
    
    public void reload() {
        // INVISIBLE keeps the message's space in the layout while loading.
        emptyMessage.setVisibility(View.INVISIBLE);
		// Clearing here stops the append in the success callback from duplicating entries.
		shownItems.clear();
		// 首次加载失败时列表适配器尚未创建
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
    	loadData();
	}
    
    /**
     * Binds each RecommendData to a row with icon, title and description.
     */
    class AuctionSuccessAdapter extends BaseAdapter{
    	
    	/**
    	 * Shares the list passed to the two-argument constructor; the one-argument constructor
    	 * leaves it empty.
    	 */
    	public List<RecommendData> items = new ArrayList<RecommendData>();
    	private Context context;
    	
        public AuctionSuccessAdapter(Context context) {		
			this.context = context;
		}
        
        public AuctionSuccessAdapter(List<RecommendData> items, Context context) {		
			this.items = items;
			this.context = context;
		}
        
        @Override
		public int getCount() {
        	
			return items.size();
		}

		@Override
		public Object getItem(int position) {			
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {	
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			
			final RecommendData item = items.get(position);
			ViewHolder holder = null;
			
			// Rows are inflated once with their views cached in a ViewHolder tag, and recycled
			// rows reuse that holder.
			if (convertView == null) {			
	    		// With a null parent, the layout parameters of the row's root are not applied from
	    		// the list.
	    		convertView = LayoutInflater.from(context).inflate(R.layout.auction_success_list, null);	
	    		holder = new ViewHolder();
	    		holder.iconView = (MyImageView) convertView.findViewById(R.id.icon);
	    		holder.titleView = (TextView) convertView.findViewById(R.id.tv_hot_title);
	    		holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_hot_description);
	    		holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
	    		holder.rankView = (TextView) convertView.findViewById(R.id.time_raning_tv);
	    		convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			try {
				// A null cover is passed as an empty string, with the default user icon as the
				// fallback image.
				holder.iconView.setImage(item.getCover() !=null ? item.getCover() : "", R.drawable.aucition_user_icon_default);				
				// The time view is hidden on every row.
				holder.timeView.setVisibility(View.GONE);
				holder.titleView.setText(item.getTitle());
				holder.descriptionView.setText(item.getDescription());
				// The icon is resized from StateViewManager's screen width divided by 8, using
				// IMAGE_SIZE_HALF and IMAGE_SIZE, which are both 160.
				ViewUtil.setViewSizeByWidth(holder.iconView, IMAGE_SIZE_HALF, IMAGE_SIZE, StateViewManager.getInstance().getScreenWidth() / 8);
			} catch (Exception e) {
				// Any exception while binding is printed, and the row is returned with whatever
				// was set before the exception.
				e.printStackTrace();				
			}					
			
			return convertView;
		}

		/**
		 * Holds a row's child views so findViewById runs only when the row is first inflated.
		 */
		class ViewHolder {
    		public MyImageView iconView;
    		public TextView titleView;
    		public TextView descriptionView;
    		public TextView timeView;
    		public TextView rankView;
    	}
    	
    	private static final int IMAGE_SIZE = 160;
        private static final int IMAGE_SIZE_HALF = 160;
        		
    }

}
