/*
 * Shows one prize's details from the launching intent's extras, together with a receiver's name,
 * phone and address, and lets the user go back, open address management or move on to claiming.
 * onCreate reads the extras into string fields before initViews runs, because initViews writes
 * those fields straight into the views. onResume then builds a fresh ReceiverBean and fills the
 * receiver views. The receiver block is therefore refilled each time the screen returns to the
 * foreground, including after coming back from the address screen.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.beans.ReceiverBean;
import com.zalvafen.view.MyImageView;

public class ReceivePrizeDetailActiviy extends BaseActivity implements View.OnClickListener{

	private LinearLayout includeLayout;
	private TextView backButton;
	private TextView titleText;
	private MyImageView prizeImage;
	private TextView prizeNameText;//奖品信息
	private TextView prizeColorText;//颜色
	private TextView prizeCountText;//奖品数量
	private TextView receiverNameText;//收件人信息
	private TextView receiverPhoneText;//号码
	private TextView receiverAddressText;//地址
	private ImageView addressDetailView;//进入收件地址管理的向右按钮
	private Button getPrizeButton;//领取
	private Bundle argument;
	private String prizeDescription;//商品描述信息
	private String prizeImageUrl;//奖品图片展示
	private String prizeColor;//颜色
	private String prizeCount;//奖品数量
	private ReceiverBean receiver;//收件人信息对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_prize_detail);
		// getExtras returns null when the intent carries no extras, and readArguments calls
		// getString on the result, so callers must launch this screen with a bundle.
		argument = getIntent().getExtras();
		readArguments(argument);
		initViews();
	}

	private void initViews() {
		includeLayout = (LinearLayout) findViewById(R.id.prize_detail_include);
		backButton = (TextView) includeLayout.findViewById(R.id.title_back_btn);
		backButton.setOnClickListener(this);
		titleText = (TextView) includeLayout.findViewById(R.id.ty_title_tv);
		titleText.setText(this.getResources().getString(R.string.receive_prize));
		titleText.setTextColor(Color.BLACK);
		prizeImage = (MyImageView) findViewById(R.id.prize_img);
		if(prizeImageUrl != null && !TextUtils.isEmpty(prizeImageUrl)){
			prizeImage.setImage(prizeImageUrl);
		}
		prizeNameText = (TextView) findViewById(R.id.prize_name);
		prizeNameText.setText(prizeDescription);
		prizeColorText = (TextView) findViewById(R.id.prize_color);
		// The color label resource is placed before the raw extra; string concatenation turns a
		// missing extra into the text null.
		prizeColorText.setText(getResources().getString(R.string.receiver_color) + prizeColor);
		prizeCountText = (TextView) findViewById(R.id.prize_count);
		// Shows the count as a multiplier, e.g. an extra of "3" is displayed as "X 3".
		prizeCountText.setText("X " + prizeCount);
		receiverNameText = (TextView) findViewById(R.id.prize_receiver);
		receiverPhoneText = (TextView) findViewById(R.id.prize_receiver_phonenum);
		receiverAddressText = (TextView) findViewById(R.id.receiver_address);
		addressDetailView = (ImageView) findViewById(R.id.address_detail);
		addressDetailView.setOnClickListener(this);
		getPrizeButton = (Button) findViewById(R.id.get_prize);
		getPrizeButton.setOnClickListener(this);
	}
	
	/**
	 * 在onResume方法设置收件人信息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver must exist before showReceiver dereferences it. The views it writes were
		// bound in initViews during onCreate, which Android always runs before onResume.
		createReceiver();
		showReceiver();
	}

	private void showReceiver() {
		receiverNameText.setText(receiver.getUsername());
		receiverPhoneText.setText(receiver.getUser_phonenum());
		receiverAddressText.setText(getResources().getString(R.string.receiver_address) + receiver.getUser_address());
	}
	
	private void readArguments(Bundle args){
		this.argument = args;
		prizeImageUrl = argument.getString("prize_img_url");
		prizeDescription = argument.getString("prize_description");
		prizeColor = argument.getString("prize_color");
		prizeCount = argument.getString("prize_count");
	}
	
	/**
	 * 生成收件人信息对象(测试数据)
	 */
	private void createReceiver(){
		receiver = new ReceiverBean();
		receiver.setUsername("张三");
		receiver.setUser_address("示例市示例区示例路1号101");
		receiver.setUser_phonenum("11111111111");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
		case R.id.title_back_btn:
			ReceivePrizeDetailActiviy.this.finish();
			break;
		case R.id.address_detail://进入收件地址管理
			Intent intent1 = new Intent(this, DeliveryAddressActivity.class);
			startActivity(intent1);
			break;
		// Only the prize description is forwarded to the claim screen; image, color and count are
		// not passed on.
		case R.id.get_prize:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("prize_description", prizeDescription);
			intent.putExtras(bundle);
			intent.setClass(ReceivePrizeDetailActiviy.this, ClaimPrizeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
