/*
 * Shows the signed-in user's gold-coin account: the balance, expiry date and status of the first
 * account book returned by AccountBookApiImpl, plus three controls that open other activities.
 * initViews binds the views and then checks login. Without a login it shows a not-logged-in empty
 * view; with one it starts loadAccountBooks. initViews runs from onCreateView and again from
 * onResume whenever the user is logged in, so each resume sends a new query. Success goes through
 * onAccountLoaded, which fills the texts; failure shows an error view with this fragment as its
 * click listener. The pull-to-refresh callbacks do nothing.
 */
package com.zalvafen.video.fragment.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.accountbook.AccountBookApiImpl;
import com.zalvafen.video.InteractiveGoldAreaActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.RedMallActivity;
import com.zalvafen.video.TradeRecordActivity;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.GoldZoneBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/*
 * 金币专区
 * 
 */
public class GoldZoneFrgment extends BaseFragment implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	private View               rootView;

	private TextView recordsText;  //交易记录
	private TextView zoneText;  //进入专区 按钮
	private TextView numText;  //可用数字
	private TextView timeText;  //可用截止时间
	private TextView statusText;  //金币状态
	private TextView goldTimeText;  //金币过期的提示
	private Button  sendButton;   //赠送按钮
	/**
	 * Replaced with a new list on each load; only element 0 is ever displayed.
	 */
	private List<GoldZoneBean.AccBook> accBooks;

	/**
	 * Only written by setKey; nothing else in this class reads it.
	 */
	private String key = null;

	private AccountBookApiImpl loader = new AccountBookApiImpl();
	private ApiRequest<BaseEntity<GoldZoneBean<List<GoldZoneBean.AccBook>>>> dataRequest;

	public GoldZoneFrgment() {
	}

    public void setKey(String key) {

        this.key = key;

    }
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container for its layout params, but not attached to it.
		rootView = inflater.inflate(R.layout.user_center_gold_zone, container,false);
		setRootView(rootView);

		LinearLayout layout=(LinearLayout) rootView.findViewById(R.id.gold_layout);
		setContentViews(new View[]{layout});

		// Loading is shown and content hidden before initViews decides, from the login state,
		// whether to query.
		StateViewManager.getInstance().showLoading(rootView);
		hideContent();
		initViews();
		return rootView;
	}

	/**
	 * 
	 * initViews(初始化控件)
	 */
	private void initViews(){

		sendButton=(Button) rootView.findViewById(R.id.btn_user_center_gold_send);
		recordsText=(TextView) rootView.findViewById(R.id.text_user_center_gold_records);
		zoneText=(TextView) rootView.findViewById(R.id.btn_user_center_gold_zone);
		numText=(TextView) rootView.findViewById(R.id.text_user_center_gold_num);
		timeText=(TextView) rootView.findViewById(R.id.text_user_center_gold_time);
		statusText=(TextView) rootView.findViewById(R.id.text_user_center_gold_stauts);
		goldTimeText=(TextView) rootView.findViewById(R.id.gold_time);

		zoneText.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		recordsText.setOnClickListener(this);

		// With no remembered login, no request is sent and only the not-logged-in message is
		// shown.
		if(!AppState.getInstance().isRemembered()){  //如果用户没有登录
			hideLoading();
			showEmptyView(StateViewManager.getInstance().getContext().getString(R.string.user_center_not_login_nodata));
			hideContent();

		}
		else{
			showLoading();
			hideEmptyView();

			// A new query goes out each time initViews runs while logged in.
			loadAccountBooks();
		}
	}

	private void loadAccountBooks() {

		loader.queryGoldZone(new RequestCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onRequestSuccess(int requestId, Object data) {
				// The data is cast unchecked to the expected ResponseInfo type; onAccountLoaded
				// copes with a null result.
				onAccountLoaded(requestId, (ResponseInfo<GoldZoneBean<List<GoldZoneBean.AccBook>>>)data);
			}

			@Override
			public void onRequestFail(int requestId, Response response) {

				hideLoading();
				// A null response gets the generic unknown-error text; otherwise the message and
				// code are formatted into the error string.
				if(response==null){
					showErrorView(StateViewManager.getInstance().getContext().getString(R.string.unknow));
				}else{
					StateViewManager.getInstance().showError(rootView, 
							StringUtils.format(
									StateViewManager.getInstance().getContext()
									.getString(R.string.error),
									response.getMsg(), 
									response.getCode()))
									.setOnClickListener(GoldZoneFrgment.this);
				}

			}
		});

	}

	private void onAccountLoaded(int requestId,final ResponseInfo<GoldZoneBean<List<GoldZoneBean.AccBook>>> info) {
		
		accBooks = new ArrayList<GoldZoneBean.AccBook>();

		hideLoading();
		showContent();
		// A missing info object or book list falls to the placeholder branch; an empty list enters
		// this branch but changes no text.
		if (info != null && info.getInfo()!=null && info.getInfo().getAccBooks() != null) {
			accBooks.addAll(info.getInfo().getAccBooks());

			if(!accBooks.isEmpty() && accBooks.get(0)!=null){

				// The balance is followed by the coin-unit string resource.
				numText.setText(accBooks.get(0).getInitBalance()+ StateViewManager.getInstance().getContext().getResources().getString(R.string.gold_coins));
				
				// The date and status are only shown when the first book has a status.
				if(accBooks.get(0).getStatus()!=null){
					// Failures in parsing or formatting the date are caught and printed, so the
					// status text below is still set.
					try {
						if(accBooks.get(0).getEndDate()!=null)
						{
							timeText.setText(TimeUtils.formatDate(TimeUtils.parse(accBooks.get(0).getEndDate())));
							// Once the end date has passed, the zone and send buttons are hidden
							// and the records link stays; this method never makes them visible
							// again.
							if(!TimeUtils.isNotExpired(accBooks.get(0).getEndDate())){  //如果超过了截止日期
								
								zoneText.setVisibility(View.GONE);
								sendButton.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Status "1", "2" and "3" map to the activated, normal and frozen labels; any
					// other value leaves the status text as it was.
					String gold_status = accBooks.get(0).getStatus();
					if(gold_status.equals("1")){

						statusText.setText("["+StateViewManager.getInstance().getContext().
								getResources().getString(R.string.gold_activatel)+"]");    //1表示已激活
					}
					else if(gold_status.equals("2")){
						statusText.setText("["+StateViewManager.getInstance().getContext().
								getResources().getString(R.string.gold_normal)+"]");  //2表示正常
					}
					else if(gold_status.equals("3")){
						statusText.setText("["+StateViewManager.getInstance().getContext().
								getResources().getString(R.string.gold_frozen)+"]");  //3表示冻结
					}
				}
				
			}
			
		} else {
			
			timeText.setText("");   
			// INVISIBLE hides the expiry hint but keeps its space in the layout.
			goldTimeText.setVisibility(View.INVISIBLE);
			numText.setText(StateViewManager.getInstance().getContext().getResources().getString(R.string.gold_coins_is_null)); 
			statusText.setText("["+StateViewManager.getInstance().getContext().getResources().getString(R.string.gold_normal)+"]");  //2表示正常
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		case R.id.btn_user_center_gold_send :
			// Started from the StateViewManager context with FLAG_ACTIVITY_NEW_TASK, which Android
			// requires when that context is not an Activity.
			Intent sendGoldIntent = new Intent(StateViewManager.getInstance().getContext(),InteractiveGoldAreaActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			StateViewManager.getInstance().getContext().startActivity(sendGoldIntent);
			break;//赠送金币

		case R.id.btn_user_center_gold_zone : 
			Intent goldZoneIntent=new Intent(StateViewManager.getInstance().getContext(), RedMallActivity.class);
            // RedMallActivity receives key_gold set to 3.
            goldZoneIntent.putExtra("key_gold", 3);
            StateViewManager.getInstance().getContext().startActivity(goldZoneIntent);
			break;
		case R.id.text_user_center_gold_records:     //交易记录
			Intent recordsIntent=new Intent(StateViewManager.getInstance().getContext(),TradeRecordActivity.class).
			setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			StateViewManager.getInstance().getContext().startActivity(recordsIntent);
			break;
		}
	}

	@Override
	public void onResume() {

		// The login is checked again on each resume, so logging in or out while this page is away
		// takes effect when it returns.
		if(AppState.getInstance().isRemembered()){   //如果用户登陆了
			initViews();
		}
		else{
			hideContent();
			hideLoading();
			showEmptyView(StateViewManager.getInstance().getContext().getString(R.string.user_center_not_login_nodata));
		}
		super.onResume();
	}
	
	/**
	 * Both pull-to-refresh callbacks are empty, so pulling does not reload the account.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}

}
