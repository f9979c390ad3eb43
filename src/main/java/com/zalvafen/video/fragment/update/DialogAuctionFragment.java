/*
 * Builds a dialog from chained setters called before it is shown. Each set...Content method
 * inflates a new body into contentView, replacing any earlier one, and addButton stores a button
 * view for slot 1 or 2. When the dialog's view is created, onCreateView inserts whatever was
 * configured into the dialog_auction layout and hides empty button slots. Setters inflate through
 * the StateViewManager context, and every button dismisses the dialog before calling the caller's
 * listener. Changes made after onCreateView are not shown, except through setCouponsText, which
 * edits the body already built.
 */
package com.zalvafen.video.fragment.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.CouponsActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.StateViewManager;

public class DialogAuctionFragment extends BaseDialogFragment {

	
	private View buttonLine;
	private LinearLayout firstBtnContainer,secondBtnContainer;
	/**
	 * Off by default. enableButtonLine turns it on, and onCreateView applies it.
	 */
	private boolean showButtonLine = false;
	/**
	 * When null, the content container stays empty.
	 */
	private View contentView;
	private View firstButtonView,secondButtonView;
	public View getContentView() {
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView = inflater.inflate(R.layout.dialog_auction, container);
		// The configured body is placed inside diag_auction_contentview.
		if (contentView != null) {

			ViewGroup ly = (LinearLayout) rootView
					.findViewById(R.id.diag_auction_contentview);
			ly.addView(contentView);
		}
		buttonLine = rootView.findViewById(R.id.diag_auction_btnline);
		firstBtnContainer =(LinearLayout) rootView.findViewById(R.id.diag_auction_firstBtn_view);
		secondBtnContainer = (LinearLayout)rootView.findViewById(R.id.diag_auction_secondBtn_view);
		if (showButtonLine) {
			buttonLine.setVisibility(View.VISIBLE);
		} else {
			buttonLine.setVisibility(View.GONE);
		}
		// Each slot is shown only when its button was configured. Otherwise the container is
		// emptied and hidden.
		if(firstButtonView!=null){
			
			firstButtonView.setVisibility(View.VISIBLE);
			firstBtnContainer.addView(firstButtonView);
			firstBtnContainer.setVisibility(View.VISIBLE);
		}else{
			
			firstBtnContainer.removeAllViews();
			firstBtnContainer.setVisibility(View.GONE);
		}
		if(secondButtonView!=null){
			secondButtonView.setVisibility(View.VISIBLE);
			secondBtnContainer.addView(secondButtonView);
			secondBtnContainer.setVisibility(View.VISIBLE);
			
		}else{
			
			secondBtnContainer.removeAllViews();
			secondBtnContainer.setVisibility(View.GONE);
		}
		return rootView;
	}

	/**
	 * Returns this so it can be chained with the content setters and addButton.
	 */
	public DialogAuctionFragment enableButtonLine() {
		showButtonLine = true;
		return this;
	}
	/**
	 * 主页面购买成功
	 * @param price 价格
	 * @param coupons 数量
	 */
	public DialogAuctionFragment setPaySuccessContent(String price,String coupons){
		// Price and coupons are formatted into the dialog_auction_paysuccess_info string.
		contentView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_auction_pay_content, null);
		((TextView)contentView.findViewById(R.id.dialog_auction_pay_content_text)).setText(String.format(StateViewManager.getInstance().getContext().getString(R.string.dialog_auction_paysuccess_info),price,coupons));
		return this;
	}
	/**
	 * 抢购成功
	 * @param title 标题
	 * @param content 内容
	 */
	public DialogAuctionFragment setGuessSuccessContent(String title,String content){
		// Uses the same layout as setGuessResultContent, but hides the icon and fixes the title
		// colour to black.
		contentView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_auction_guess_success, null);
		contentView.findViewById(R.id.icon_imgV).setVisibility(View.GONE);
		TextView titleView =  (TextView) contentView.findViewById(R.id.title_tv);
		titleView.setTextColor(StateViewManager.getInstance().getContext().getResources().getColor(R.color.black));
		titleView.setText(title);
		((TextView)contentView.findViewById(R.id.dialog_auction_pay_content_text)).setText(content);
		return this;
		
	}
	/**
	 * 抢购页面  抢购成功
	 * @param commodity 商品名称
	 * @param money 金额
	 * @param coupon 数量
	 */
	public DialogAuctionFragment setRushBuyContent(String commodity,String money ,String coupon,final Context context){
		
		// Tapping the coupon count opens CouponsActivity for a result with request code 0. The
		// given context must be a FragmentActivity for that cast.
		contentView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_auction_rushbuy_content, null);
		TextView dialog_auction_rushbuy_content_commodity = (TextView) contentView.findViewById(R.id.dialog_auction_rushbuy_content_commodity);
		TextView dialog_auction_rushbuy_content_money =   (TextView) contentView.findViewById(R.id.dialog_auction_rushbuy_content_money);
		TextView dialog_auction_rushbuy_content_coupons =  (TextView) contentView.findViewById(R.id.dialog_auction_rushbuy_content_coupons);
		dialog_auction_rushbuy_content_commodity.setText(commodity);
		dialog_auction_rushbuy_content_money.setText(money);
		dialog_auction_rushbuy_content_coupons.setText(coupon);
		dialog_auction_rushbuy_content_coupons.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent(context,CouponsActivity.class);
				((FragmentActivity)context).startActivityForResult(intent,0);
				
			}
		});
		
	
		return this;
		
	}
	/**
	 * 刷新购买数量
	 * @param coupon
	 */
	public void setCouponsText(String coupon){
		// Precondition: a content setter must already have run, since contentView is dereferenced.
		// The text only changes when the current body contains the coupon view, as the body from
		// setRushBuyContent does. Otherwise nothing happens.
		if(contentView.findViewById(R.id.dialog_auction_rushbuy_content_coupons)!=null){
			((TextView)contentView.findViewById(R.id.dialog_auction_rushbuy_content_coupons)).setText(coupon);
		}
		
	}
	/**
	 * 竞拍成功
	 */
	public DialogAuctionFragment setBidSuccessContent(boolean isBidSucess){
		// The flag chooses between two string resources for the same text view.
		contentView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_auction_bidsuccess_content, null);
		TextView textview = (TextView)contentView.findViewById(R.id.dialog_auction_bidsuccess_tv);
		if(isBidSucess){
			
			textview.setText(StateViewManager.getInstance().getContext().getResources().getString(R.string.dialog_auction_bidsuccess_info));
		}else{
			
			textview.setText(StateViewManager.getInstance().getContext().getResources().getString(R.string.dialog_auction_bidsuccess_ito_center_info));
		}
		return this;
		
	}
	/**
	 * 开竞拍获得优惠券
	 */
	public DialogAuctionFragment setGetCouponsContent(){
		// Html.fromHtml renders the font tag, so part of the fixed text appears in the given
		// colour.
		contentView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_auction_getcoupons_content, null);
		((TextView)contentView.findViewById(R.id.dialog_auction_getcoupons_content_info)).setText(Html.fromHtml(" \t\t 亲，参与本次抢购必须有晨光影院抢购劵，您可以通过<font color='#FF8F03'>关注晨光影院做微博、微信、参与客户端分享活动</font>等方式免费获取。"));
		return this;
		
	}
	/**
	 * 拍购页面
	 */
	public DialogAuctionFragment setGuessResultContent(String title,String content,int titleColor,int contentColor){
		// titleColor and contentColor are resolved colour values passed to setTextColor, not
		// resource ids.
		contentView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_auction_guess_success, null);
		contentView.findViewById(R.id.icon_imgV).setVisibility(View.VISIBLE);
		TextView titleView =  (TextView) contentView.findViewById(R.id.title_tv);
		titleView.setTextColor( titleColor);
		titleView.setText(title);
		TextView   contentText=(TextView)contentView.findViewById(R.id.dialog_auction_pay_content_text);
		contentText.setText(content);
		contentText.setTextColor(contentColor);
		return this;
	}
	/**
	 * 标题黑色、内容灰色
	 */
	public DialogAuctionFragment setGuessResultDefaultColors(String title,String content){
		// Resolves the black and grey colour resources and delegates to setGuessResultContent.
		return setGuessResultContent(title, content, StateViewManager.getInstance().getContext().getResources().getColor(R.color.black), 
				StateViewManager.getInstance().getContext().getResources().getColor(R.color.grey));
		
	}

	
	/**
	 * 添加第1 2 按钮
	 * @param buttonNum 按钮序号
	 */
	public DialogAuctionFragment addButton(int buttonNum,String text,final View.OnClickListener listener){
		
		// Only 1 and 2 are used: any other number stores nothing and still returns this. Calling
		// again with the same number replaces that slot's view.
		switch (buttonNum) {
		case 1:
			firstButtonView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_auction_first_button,null);
			Button button1  = (Button)firstButtonView.findViewById(R.id.dialog_auction_firstBtn);
			button1.setText(text);
			button1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses dismissAllowingStateLoss, which does not throw if state was already
					// saved. The listener may be null, in which case the click only dismisses the
					// dialog.
					dismissAllowingStateLoss();
					if(listener!=null){
						
						listener.onClick(v);
					}
					
				}
			});
			
			break;
		case 2:
			secondButtonView = LayoutInflater.from(StateViewManager.getInstance().getContext()).inflate(R.layout.dialog_auction_second_button,null);
			Button button = (Button) secondButtonView.findViewById(R.id.dialog_auction_secondBtn);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissAllowingStateLoss();
					if(listener!=null){
						
						listener.onClick(v);
					}
				}
			});
			
			break;
		}
		
		
		return this;
		
	}
	
}
