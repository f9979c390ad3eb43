/*
 * Builds and drives the bid panel for an auction activity that is either waiting to start or
 * running. It picks the current activity from the supplied list, fills the product, price and
 * countdown views, and lets the user step a whole-yuan bid between the activity's bounds before
 * submitting it. The constructor runs bindViews, loadActivity and updateView in that order, and
 * updateView starts a countdown that posts to the handler field. That handler reacts to ticks, to
 * the countdown ending and to refresh results, then hands control back through the AuctionListener
 * or the hosting LiveInteractActivity. The fields price, activityInfo and lastTickTime are shared
 * state that all these paths read and rewrite.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuctionActivityInfo;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.fragment.update.DialogAuctionFragment;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.CountDownManager;
import com.zalvafen.view.AuctionListener;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.ResizeLayout;
import com.zalvafen.view.MessageToast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 竞拍离拍界面 1.倒计时提示；2.商品信息；3.评论输入；4.竞拍价输入
 * */
public class AuctionClosedView extends BaseAuctionView implements
		View.OnClickListener, ResizeLayout.OnResizeListener {
	private String tag = this.getClass().getSimpleName();
	private Context activityContext;
	private EditText commentInput;
	private LinearLayout commentInputLayout;
	private TextView productName;
	private TextView productPrice;
	private TextView productPriceHint;
	private TextView countTimeHint;
	private TextView discountPrice;
	private MyImageView productImage;
	private Button submitButton;
	private Button commentSendButton;
	private TextView priceInput;
	private Button reduce1Button;
	private Button reduce5Button;
	private Button add1Button;
	private Button add5Button;
	/**
	 * Current bid in whole yuan. The ext price bounds are 100 times larger, so every comparison
	 * multiplies price by 100.
	 */
	private long price;
	/**
	 * Always prints two decimals, e.g. 1299 becomes "1299.00".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("###.00");
	/**
	 * Pattern used to turn the activity's server time string into milliseconds for
	 * serverClockOffset.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Default step sizes, kept when the ext ranges are missing, unparsable or not 0 < min < max.
	 */
	private int rangeMin = 1;
	private int rangeMax = 5;
	private TextView guessHint;
	private LinearLayout guessCountTimeLayout;
	private LinearLayout auctionSuccessList;
	private TextView guessTimeOne;
	private TextView guessTimeTwo;
	private TextView guessTimeThree;
	private TextView guessTimeFour;
	private LinearLayout productLayout;
	private ResizeLayout resizeLayout;

	private TextView productCount;
	private TextView productCountUnit;
	private TextView productInteractPrice;
	private TextView productRule;

	// 最后时钟流逝时间戳
	private long lastTickTime;
	// 获取到的原始活动实体类
	private BaseEntity<List<AuctionActivityInfo>> auctionEntity;
	// 获取到的活动详情类
	private AuctionActivityInfo activityInfo;

	// 获取数据的ID
	private String activityId;

	/**
	 * The order matters: views must be bound before updateView writes into them, and loadActivity
	 * must set activityInfo and the ranges before updateView reads them.
	 */
	public AuctionClosedView(Context context, FragmentActivity activity,
			BaseEntity<List<AuctionActivityInfo>> auctionEntity,
			String activityId, long lastTickTime,AuctionListener callback) {
		super(context, activity, callback);
		this.activityContext = context;
		this.auctionEntity = auctionEntity;
		this.activityId = activityId;
		this.lastTickTime = lastTickTime;

		bindViews();

		loadActivity();

		updateView();

	}

	/**
	 * 1.从活动列表中选取当前活动赋给activityInfo；2.取得竞拍加减幅度赋给rangeMin
	 * rangeMax
	 * */
	private void loadActivity() {
		// Any exception keeps the defaults. If parsing the range strings fails after parse()
		// succeeded, activityInfo is set but rangeMin/rangeMax stay 1 and 5.
		try {
			if (auctionEntity == null || auctionEntity.getInfo() == null) {
				return;
			}

			activityInfo = dataHelper.parse(auctionEntity.getInfo());

			int min = Integer.valueOf(activityInfo.getExt().getRange1());
			int max = Integer.valueOf(activityInfo.getExt().getRange2());

			// Example: range1 "2" and range2 "10" give steps 2 and 10; "5" and "5" fail max > min,
			// so 1 and 5 remain.
			if (min > 0 && max > min) {
				this.rangeMin = min;
				this.rangeMax = max;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	

	/**
	 * Renders the current activity and starts its countdown; on missing data or any exception it
	 * hides the countdown and reports null to the listener instead.
	 */
	private void updateView() {
		try {
			// 服务器时间与最后时钟时间的差值
			serverClockOffset = dateFormat.parse(activityInfo.getServerTime())
					.getTime()
					- lastTickTime;

			// With no activity or no ext data there is nothing to show, so the listener gets null
			// with the current lastTickTime and rendering stops here.
			if (activityInfo == null || activityInfo.getExt() == null) {
				LogUtil.info("AuctionView", "活动信息为空 ");
				guessCountTimeLayout.setVisibility(View.GONE);
				callback.onActivityUpdate(null, lastTickTime);
				return;
			}

			// Starting bid is the midpoint of the whole-yuan bounds, each divided separately:
			// priceMax 50000 and priceMin 10000 give (500 + 100) / 2 = 300.
			price = (activityInfo.getExt().getPriceMax() / 100 + activityInfo
					.getExt().getPriceMin() / 100) / 2;
			priceInput.setText(StringUtils.format(StateViewManager.getInstance().getContext()
					.getString(R.string.auction_close_price), price));

			// A discount of 0 hides the label; otherwise the value is shown followed by "折".
			if (activityInfo.getExt().getCommodityInfo().getDiscount() != 0) {
				discountPrice.setText(activityInfo.getExt().getCommodityInfo()
						.getDiscount()
						+ "折");
			} else {
				discountPrice.setVisibility(View.GONE);
			}

			// 倒计时
			long time = 0;
			// playType 1 counts down to the end time, playType 2 to the start time; other values
			// leave time at 0. Example: end 10:00:00, server time 09:58:00 and 5 s since
			// lastTickTime give 120000 - 5000 = 115000 ms, shown as formatSeconds(115).
			if (activityInfo.getPlayType() == 1) {
				hideProductFragment();
				time = TimeUtils.parseTime(activityInfo.getEndTime())
						- TimeUtils.parseTime(activityInfo
								.getServerTime())
						- (lastTickTime > 1000 ? (System.currentTimeMillis() - lastTickTime)
								: 0);
				setTextTime(TimeUtils.formatSeconds((int) time / 1000));
				setViewByType(true);
				countTimeHint.setText("离结束还有:");
				LogUtil.debug(tag, " ***** 正在抢拍中 ***** ");
			} else if (activityInfo.getPlayType() == 2) {
				time = TimeUtils.parseTime(activityInfo.getStartTime())
						- TimeUtils.parseTime(activityInfo
								.getServerTime())
						- (lastTickTime > 1000 ? (System.currentTimeMillis() - lastTickTime)
								: 0);
				setTextTime(TimeUtils.formatSeconds((int) time / 1000));
				setViewByType(false);
				countTimeHint.setText("离开始还有:");
				LogUtil.debug(tag, "***** 离抢拍开始时间还有****" + time / 1000
						+ "秒");
			}

			LogUtil.debug(tag,
					" ***** time--> ***** " + TimeUtils.formatSeconds((int) time / 1000));
			// Restarts the elapsed-time reference at the moment the countdown is handed to
			// dataHelper, so the next re-render subtracts only time passed from here.
			lastTickTime = System.currentTimeMillis();
			dataHelper.startCountDown(activityInfo, time, this.activityId, handler,
					1000, 1000);

			// 显示加减的递增
			reduce1Button.setText("-" + rangeMin);
			reduce5Button.setText("-" + rangeMax);
			add1Button.setText("+" + rangeMin);
			add5Button.setText("+" + rangeMax);

		} catch (Exception e) {
			LogUtil.error("活动内容解析出错   MSG:= %s", e.getMessage());
			e.printStackTrace();
			guessCountTimeLayout.setVisibility(View.GONE);
			callback.onActivityUpdate(null, lastTickTime);
		}
	}

	// 根据活动进行时间段改变view界面的显示
	private void setViewByType(boolean isProcess) {
		if (!isProcess) {
			guessCountTimeLayout.setVisibility(View.VISIBLE);
			submitButton.setText(this.getResources().getString(R.string.pre_guess_price_submit));
			priceInput.setTextColor(activityContext.getResources().getColor(R.color.gray_text_color));
		} else {
			submitButton.setText(this.getResources().getString(R.string.guess_price_submit));
			priceInput.setTextColor(activityContext.getResources().getColor(R.color.lightblue_xtysx));
		}
		// 点击商品区域
		productLayout.setOnClickListener(this);
		// If a field is NOT enabled, the values is displayed, but cannot perform any certain action on it.
		submitButton.setEnabled(isProcess);
		reduce1Button.setEnabled(isProcess);
		reduce5Button.setEnabled(isProcess);
		add1Button.setEnabled(isProcess);
		add5Button.setEnabled(isProcess);
		priceInput.setEnabled(isProcess);
		
		productName.setText(activityInfo.getName());
		productPriceHint.setTextColor(activityContext.getResources().getColor(R.color.text_gray));
		// Bounds are shown in whole yuan with an 11 dp label and unit around a 16 dp value, e.g.
		// 10000 and 50000 become "活动价:100-500元".
		int minPrice = activityInfo.getExt().getPriceMin() / 100;
		int maxPrice = activityInfo.getExt().getPriceMax() / 100;
		int count = activityInfo.getExt().getCommodityInfo().getCount();
		String countUnit = activityInfo.getExt().getCommodityInfo().getUnit();
		productCount.setText(String.valueOf(count));
		productCountUnit.setText(countUnit);
		SpannableString interactPriceLabel = new SpannableString("活动价:");
		interactPriceLabel.setSpan(new AbsoluteSizeSpan(11,true), 0, interactPriceLabel.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		SpannableString interactPriceValue = new SpannableString(minPrice + "-" + maxPrice);
		interactPriceValue.setSpan(new AbsoluteSizeSpan(16,true), 0, interactPriceValue.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		SpannableString interactPriceLabelUnit = new SpannableString("元");
		interactPriceLabelUnit.setSpan(new AbsoluteSizeSpan(11,true), 0, interactPriceLabelUnit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		SpannableStringBuilder ss = new SpannableStringBuilder();
		ss.append(interactPriceLabel).append(interactPriceValue).append(interactPriceLabelUnit);
		productInteractPrice.setText(ss);
		productRule.setOnClickListener(this);
		productPrice.setText(""+priceFormat.format(activityInfo.getExt().getCommodityInfo().getPrice()/100));
		
		// The image is made square at a quarter of the screen width; the cast needs the image's
		// parent to be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
		layoutParams.width = StateViewManager.getInstance().getScreenWidth() / 4;
		layoutParams.height = StateViewManager.getInstance().getScreenWidth() / 4;
		productImage.setLayoutParams(layoutParams);
		productImage.setImage(activityInfo.getExt().getCommodityInfo().getPic());

	}

	/**
	 * Looks up every view and wires the click and resize listeners. parentView must already hold
	 * the inflated layout, which initLayout sets.
	 */
	private void bindViews() {
		countTimeHint = (TextView) parentView.findViewById(R.id.tv_auciton_product_count_time_hint);
		productLayout = (LinearLayout) parentView.findViewById(R.id.product_layout);
		productName = (TextView) parentView.findViewById(R.id.tv_product_name);
		productPrice = (TextView) parentView .findViewById(R.id.tv_product_price);
		productPriceHint = (TextView) parentView.findViewById(R.id.tv_product_price_hint);
		productImage= (MyImageView) parentView.findViewById(R.id.product_img);
		guessTimeOne = (TextView) parentView .findViewById(R.id.tv_guess_product_count_time_one);
		guessTimeTwo = (TextView) parentView .findViewById(R.id.tv_guess_product_count_time_two);
		guessTimeThree = (TextView) parentView .findViewById(R.id.tv_guess_product_count_time_three);
		guessTimeFour = (TextView) parentView .findViewById(R.id.tv_guess_product_count_time_four);
		commentInputLayout = (LinearLayout) parentView.findViewById(R.id.comment_input_lin);
		discountPrice = (TextView) parentView.findViewById(R.id.tv_product_discount_price);
		resizeLayout = (ResizeLayout) parentView .findViewById(R.id.auction_layout);
		resizeLayout.setOnResizeListener(this);
		commentInput = (EditText) parentView.findViewById(R.id.comment_input_et);
		priceInput = (TextView) parentView.findViewById(R.id.btn_input_prise);
		reduce1Button = (Button) parentView.findViewById(R.id.btn_reduce1_price);
		reduce5Button = (Button) parentView.findViewById(R.id.btn_reduce5_price);
		add1Button = (Button) parentView.findViewById(R.id.btn_add1_price);
		add5Button = (Button) parentView.findViewById(R.id.btn_add5_price);
		
		reduce1Button.setOnClickListener(this);
		reduce5Button.setOnClickListener(this);
		add1Button.setOnClickListener(this);
		add5Button.setOnClickListener(this);
		productCount=(TextView)findViewById(R.id.tv_product_count);
		productCountUnit=(TextView)findViewById(R.id.tv_product_count_unit);
		productInteractPrice=(TextView)findViewById(R.id.tv_product_interact_price);
		productRule=(TextView)findViewById(R.id.tv_product_rule);
		ScrollView scrollInfoLayout = (ScrollView) parentView .findViewById(R.id.auction_scrollview);
		scrollInfoLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 不拦截触摸事件
				return false;
			}
		});

		submitButton = (Button) parentView .findViewById(R.id.btn_guess_price_submit);
		commentSendButton = (Button) parentView .findViewById(R.id.comment_sender_btn);
		submitButton.setOnClickListener(this);
		commentSendButton.setOnClickListener(this);

		guessHint = (TextView) parentView.findViewById(R.id.tv_guess_hint);
		guessHint.setTextColor(Color.RED);
		guessCountTimeLayout = (LinearLayout) parentView .findViewById(R.id.guess_count_time_ll);
		auctionSuccessList = (LinearLayout) parentView .findViewById(R.id.auction_success_list_ll);
	}

	/**
	 * Copies the first four characters of the formatted time into the four digit views, one each,
	 * e.g. "0512" fills them with 0, 5, 1, 2. The string needs at least four characters or
	 * subSequence throws.
	 */
	protected void setTextTime(String countTimeStr) {
		for (int i = 0; i < 4; i++) {
			switch (i) {
			case 0:
				guessTimeOne.setText(countTimeStr.subSequence(0, 1));
				break;
			case 1:
				guessTimeTwo.setText(countTimeStr.subSequence(1, 2));
				break;
			case 2:
				guessTimeThree.setText(countTimeStr.subSequence(2, 3));
				break;
			case 3:
				guessTimeFour.setText(countTimeStr.subSequence(3, 4));
				break;

			}
		}

	}

	@Override
	public void initLayout() {
		// Inflates the interactive_closed layout into this view and records it as parentView,
		// which bindViews then searches.
		parentView = inflateView(StateViewManager.getInstance().getContext(),R.layout.interactive_closed, this);
		setParentView(parentView);
	}

	/**
	 * Sends the bid as hundredths, e.g. price 300 becomes "30000", with the commodity id and name
	 * and the activity name as an extra pair.
	 */
	@Override
	public void onChangeBatch() {
		// 提交竞拍
		requester.submitInteract(activityInfo.getActivityId(), activityInfo.getType(),TimeUtils.getCurrentTime(), (price * 100)+ "",activityInfo.getExt().getCommodityInfo().getId() + "",activityInfo.getExt().getCommodityInfo().getName(),new RequestCallback() {
			@Override
			public void onRequestSuccess(final int requestCode,Object extra) {
				ResponseInfo response = (ResponseInfo) extra;
				// Code 0 shows a success dialog whose OK button opens the record fragment; any
				// other code shows a failure toast. In both cases submit and the price input end
				// disabled.
				if (response != null && response.getCode() == 0) {
					String msg1 = getResources().getString(R.string.dialog_auction_paysuccess);
					String msg2 = getResources().getString(R.string.dialog_auction_paysuccess_info2);
					DialogAuctionFragment df = new DialogAuctionFragment();
					df.setGuessResultDefaultColors(msg1, msg2)
					.addButton(2, StateViewManager.getInstance().getContext().getString(R.string.ok),  new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showRecordFragment();
						}
					});
					df.show(activity.getSupportFragmentManager(), "auctionClosed");
					priceInput.setTextColor(activityContext.getResources().getColor(R.color.gray_text_color));
				} else {
					new MessageToast(context).show(getResources().getString(R.string.auction_fail), Toast.LENGTH_LONG);
				}
				submitButton.setEnabled(false);
				priceInput.setEnabled(false);
			}

			@Override
			public void onRequestFail(int requestCode , Response extra) {
				if (extra != null) {
					// Code 1 opens the login dialog with an empty click handler; any other code
					// shows the server message when there is one.
					if (extra.getCode() == 1) {
						dataHelper.showLoginDialog(true, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
					} else {
						if (extra.getMsg() != null) {
							new MessageToast(context).show(extra.getMsg(),Toast.LENGTH_LONG);
						}
					}
				}
				// Re-enabled so the user can submit again after a failed request.
				submitButton.setEnabled(true);
			}

		},	new BasicNameValuePair("activityName", activityInfo.getName()));
	}

	@Override
	public void onClick(View v) {
		// Submit disables itself before the request so a second tap cannot send a duplicate bid
		// while the first is pending.
		switch (v.getId()) {
		case R.id.btn_guess_price_submit:
			try {
				submitButton.setEnabled(false);
				reduce1Button.setEnabled(true);
				reduce5Button.setEnabled(true);
				add1Button.setEnabled(true);
				add5Button.setEnabled(true);
				onChangeBatch();
			} catch (NumberFormatException e) {
				e.printStackTrace();
				new MessageToast(context).show(getResources().getString(R.string.illegal_input_price), Toast.LENGTH_LONG);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			break;

		case R.id.btn_reduce1_price:
			// Minus buttons pass the negative step and plus buttons the positive one;
			// onBottomClick does the clamping.
			onBottomClick(0 - rangeMin);
			break;

		case R.id.btn_reduce5_price:
			onBottomClick(0 - rangeMax);
			break;

		case R.id.btn_add1_price:
			onBottomClick(rangeMin);
			break;

		case R.id.btn_add5_price:
			onBottomClick(rangeMax);
			break;

		case R.id.comment_sender_btn:
			// Sending only closes the keyboard; onResize then reads the typed number as the bid.
			CommonUtils.hideKeyboard(parentView);
			break;
		case R.id.product_layout:
			CommonUtils.hideKeyboard(productLayout);
			// Product taps send what = 1 with the commodity URL and name to the activity's
			// handler; rule taps below send what = 0 with the rule URL and the link text. Both
			// unhide the activity's area.
			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("rule",activityInfo.getExt().getCommodityInfo().getCommodityurl());
			bundle.putString("commidityName",activityInfo.getExt().getCommodityInfo().getName());
			msg.obj=bundle;
			((LiveInteractActivity)activityContext).handler.sendMessage(msg);
			((LiveInteractActivity)activityContext).setHidden(false);
			break;
		case R.id.tv_product_rule:
			CommonUtils.hideKeyboard(productRule);
			Message ruleMsg = new Message();
			ruleMsg.what = 0;
			Bundle ruleBundle = new Bundle();
			ruleBundle.putString("rule",activityInfo.getExt().getCommodityInfo().getRuleurl());
			ruleBundle.putString("name",productRule.getText().toString());
			ruleMsg.obj=ruleBundle;
			((LiveInteractActivity)activityContext).handler.sendMessage(ruleMsg);
			((LiveInteractActivity)activityContext).setHidden(false);
			break;
		}
	}

	/** 点击的时候对价格的处理 */
	public void onBottomClick(int range) {
		// Steps the bid and clamps to the bound in the step's direction. Example with bounds 10000
		// and 50000: price 498 + 5 = 503 exceeds 50000/100, so it becomes 500; price 102 - 5 = 97
		// falls below, so it becomes 100.
		price += range;

		if ((price * 100 < activityInfo.getExt().getPriceMin())
				|| (price * 100 > activityInfo.getExt().getPriceMax())) {
			int _price = range < 0 ? activityInfo.getExt().getPriceMin()
					: activityInfo.getExt().getPriceMax();
			price = _price / 100;
		}
		priceInput.setText(StringUtils.format(StateViewManager.getInstance().getContext()
				.getString(R.string.auction_close_price), price));
		updateButtonStates();
	}

	/**
	 * At or below the lower bound the minus buttons are disabled; at or above the upper bound the
	 * plus buttons are disabled; otherwise all four are enabled. Example: price 100 with priceMin
	 * 10000 disables both minus buttons.
	 */
	public void updateButtonStates() {
		// 通过新价格计算
		if (price * 100 <= activityInfo.getExt().getPriceMin()) {
			reduce1Button.setEnabled(false);
			reduce5Button.setEnabled(false);
			add5Button.setEnabled(true);
			add1Button.setEnabled(true);
		} else if (price * 100 >= activityInfo.getExt().getPriceMax()) {
			reduce1Button.setEnabled(true);
			reduce5Button.setEnabled(true);
			add5Button.setEnabled(false);
			add1Button.setEnabled(false);
		} else {
			reduce1Button.setEnabled(true);
			reduce5Button.setEnabled(true);
			add5Button.setEnabled(true);
			add1Button.setEnabled(true);
		}

		priceInput.setTextColor(activityContext.getResources().getColor(R.color.lightblue_xtysx));

		// Any step re-enables submit and the price input, so a new bid can be sent after an
		// earlier submit disabled them.
		submitButton.setEnabled(true);
		priceInput.setEnabled(true);
	}

	/**
	 * A height change of more than 200 px is taken as the soft keyboard opening or closing.
	 * Smaller changes are ignored, and so are sizes with zero width, such as the first layout
	 * pass.
	 */
	@Override
	public void onResize(int w, int h, int oldw, int oldh) {
		
		LogUtil.info(tag, "w-->" + w + "h-->" + h + "oldw-->" + oldw + "oldh-->"    + oldh);

		// 宽度为0时不处理
		if (oldw == 0 || w == 0) {
			return;
		}

		if (h < oldh && (oldh - h) > 200) {
			// keyboard shown
			((LiveInteractActivity) activityContext).setHidden(true);
			commentInputLayout.setVisibility(View.VISIBLE);
			commentInput.requestFocus();
			CharSequence text = commentInput.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}

			commentInput.setSelectAllOnFocus(true);
		} else if (h > oldh && (h - oldh) > 200) {
			// keyboard hidden
			commentInputLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(commentInput.getText())) {
				// When the keyboard closes, a whole number of yuan typed in the comment box becomes
				// the bid that is shown and submitted, and the comment box is cleared. Other text
				// leaves the bid as it was.
				try {
					price = Integer.parseInt(commentInput.getText().toString());
					priceInput.setText(StringUtils.format(StateViewManager.getInstance().getContext()
							.getString(R.string.auction_close_price), price));
				} catch (NumberFormatException e) {
					new MessageToast(context).show(getResources().getString(R.string.illegal_input_price), Toast.LENGTH_LONG);
				}
				commentInput.setText("");
			}
			
			((LiveInteractActivity) activityContext).setHidden(false);

		}
	}

	/**
	 * Runs after super so measured widths exist. It caps the activity price label at 75% of the
	 * product name width, e.g. 400 px gives 300 px.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int maxWidth = (int) (productName.getMeasuredWidth() * 0.75);
		productInteractPrice.setMaxWidth(maxWidth);
	}
	
	
	/**
	 * Field initializers run before the constructor body, so the handler already exists when
	 * updateView passes it to startCountDown. It is bound to the looper of the thread that builds
	 * this view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 倒计时更新
			case 1001:
				if (guessCountTimeLayout.getVisibility() == View.VISIBLE) {

					// arg1 holds the remaining milliseconds, rounded to whole seconds, e.g. 4600
					// shows as 5. Digits are only updated while the countdown row is visible.
					setTextTime(TimeUtils.formatSeconds(Math.round(msg.arg1 / 1000f)));
				}

				break;
			// 倒计时结束
			case 1002:
				
				if (guessCountTimeLayout.getVisibility() == View.VISIBLE) {
					setTextTime(TimeUtils.formatSeconds(Math.round(msg.arg1 / 1000f)));
				}
				// 保存此时时间
				lastTickTime = System.currentTimeMillis();
				
				
				// When a running activity ends, the activity list is requested again with this
				// handler.
				if (activityInfo.getPlayType() == 1) {
					dataHelper.requestActivities(activityId, handler);
				} else {
					
					// When the pre-start countdown ends and the server time is at or after
					// preTime, the server time jumps to the start time and the view is
					// re-rendered. Otherwise the tab title is refreshed and the server time is set
					// to preTime, so the next countdown runs from preTime to the start. Example:
					// server time 09:00 and preTime 09:30 give a negative difference, so the
					// second path runs.
					if (TimeUtils.parseTime(activityInfo.getServerTime()) - TimeUtils.parseTime(activityInfo.getExt().getPreTime()) >= 0) {
						// 跳转到拍卖界面
						activityInfo.setServerTime(activityInfo.getStartTime());
						loadActivity();
						
						updateView();
						break;
					}
					
					if (activityInfo.getExt() != null && activityInfo.getExt().getRules() != null && activityInfo.getExt().getRules().getTabtitle() != null) {
						((LiveInteractActivity)context).updateTab(0, activityInfo.getExt().getRules().getTabtitle());
					} else {
						((LiveInteractActivity)context).updateTab(0, dataHelper.getTabTitle(activityInfo!=null?activityInfo.getType():0));
					}
					// 设置为预出价开始的活动时间
					activityInfo.setServerTime(activityInfo.getExt().getPreTime());
					loadActivity();
					updateView();
				}

				break;

			// 更新成功
			case 1003:

				// 更新竞拍
				handler.removeMessages(1000);
				handler.removeMessages(1001);

				if (CountDownManager.getInstance() != null) {
					CountDownManager.getInstance().cancel();
					CountDownManager.release();
				}

				auctionEntity = (BaseEntity<List<AuctionActivityInfo>>) msg.obj;

				loadActivity();
				// Only type 1 with a playType other than 0 and 3 stays in this view, switching to
				// the second tab and the record fragment. Type 9 goes to the activity with the
				// current activity's index in the list; every other type goes to the listener.
				if (activityInfo.getType() == 1 && activityInfo.getPlayType()!= 3 && activityInfo.getPlayType() != 0) {
					//显示第2个tab栏
					((LiveInteractActivity)context).setSelectedIndex(1);
					
					showRecordFragment();
					
					
					updateView();
				} else {
					if (activityInfo.getType() == 9) {
						((LiveInteractActivity)context).showAuctionInfo(auctionEntity, ((List)(auctionEntity.getInfo())).indexOf(activityInfo));
					} else {
						callback.onActivityUpdate(auctionEntity, lastTickTime);
					}
				}

				break;

			// 更新失败
			case 1004:
				LogUtil.info("AuctionView", "MESSAGE_UPDATE_FAILURE ");
				// Same teardown as a successful update, after which the listener receives null so
				// it can replace this view.
				handler.removeMessages(1000);
				handler.removeMessages(1001);

				if (CountDownManager.getInstance() != null) {
					CountDownManager.getInstance().cancel();
					CountDownManager.getInstance();
					CountDownManager.release();
				}

				// 返回空跳转
				guessCountTimeLayout.setVisibility(View.GONE);
				
				callback.onActivityUpdate(null, lastTickTime);
				break;
			}
		};
	};

}
