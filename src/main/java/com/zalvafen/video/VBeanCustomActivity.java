/*
 * Lets the user type a number of V beans and shows the matching money amount as they type: the
 * bean count divided by 100, rounded to two decimals. The recharge button then opens
 * DepositActivity carrying both values as strings. The text watcher keeps the amount label
 * current. The recharge handler reads that label back rather than recomputing, so the passed
 * amount matches the label only because the watcher updates it on every edit.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.utils.StringUtils;

import java.math.BigDecimal;

/**
 * VBean充值页面（即：V豆充值页面）
 */
public class VBeanCustomActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 返回键
	 */
	private TextView mBackBtn;
	/**
	 * 标题
	 */
	private TextView mTitleTv;
	/**
	 * 计算规则按钮文字
	 */
	private TextView mVBeanRuleTv;
	/**
	 * 输入V豆后，对应的人民币金额
	 */
	private TextView mVBeanBeiTv;
	/**
	 * 输入V豆个数
	 */
	private EditText mVBeanInputEt;
	/**
	 * 充值按钮
	 */
	private Button mValPayBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vbean_custom);
		// 初始化控件
		initFindView();
		// 初始化控件监听器
		initListener();
		// 输入监听
		addInputListener();
	}

	/**
	 * 初始化控件
	 */
	private void initFindView() {
		// 返回键
		mBackBtn = (TextView) findViewById(R.id.title_back_btn);
		// 标题
		mTitleTv = (TextView) findViewById(R.id.ty_title_tv);
		mTitleTv.setText(getString(R.string.title_vbean));
		// 计算规则按钮文字
		mVBeanRuleTv = (TextView) findViewById(R.id.activity_vbean_custom_rule);
		// 输入V豆后，对应的人民币金额
		mVBeanBeiTv = (TextView) findViewById(R.id.activity_vbean_custom_paymoney);
		// 输入V豆个数
		mVBeanInputEt = (EditText) findViewById(R.id.activity_vbean_custom_inputBeans);
		// 充值按钮
		mValPayBtn = (Button) findViewById(R.id.activity_vbean_custom_recharge);
	}

	/**
	 * 初始化控件监听器
	 */
	private void initListener() {
		// 返回键
		mBackBtn.setOnClickListener(this);
		// 计算规则按钮文字
		mVBeanRuleTv.setOnClickListener(this);
		// 充值按钮
		mValPayBtn.setOnClickListener(this);
	}

	/**
	 * 监听输入框。输入后，计算出对应的人民币金额
	 */
	private void addInputListener() {
		mVBeanInputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field's current text rather than the callback argument; at this point
				// both hold the same content. Surrounding spaces are trimmed before conversion.
				String input = mVBeanInputEt.getText().toString().trim();
				double allBeis = calculatePayMoney(input);
				// String concatenation prints the double as Java renders it, so 250 beans shows
				// "2.5" rather than "2.50", and an empty field shows "0.0".
				mVBeanBeiTv.setText("" + allBeis);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Returns the money amount for a bean count by parsing, dividing by 100 and rounding half-up
	 * to two places; empty input returns 0 before any parsing. Example: "1234" gives 12.34, and
	 * "5" gives 0.05.
	 */
	private double calculatePayMoney(String input) {
		if (StringUtils.isEmpty(input)) {
			return 0;
		} else {
			double inputDouble = Double.parseDouble(input);
			// new BigDecimal(double) takes the exact binary value of the quotient, so the rounding
			// applies to that value and not to its decimal spelling.
			BigDecimal divide = new BigDecimal(inputDouble / 100);
			return divide.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			// 返回按钮
			finish();
			break;
		case R.id.activity_vbean_custom_rule:
			// 计算规则按钮
			Intent intent = new Intent();
			intent.setClass(VBeanCustomActivity.this,
					VBeanUseRuleActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_vbean_custom_recharge:
			// 充值按钮
			String inputVBeans = mVBeanInputEt.getText().toString().trim();
			if (StringUtils.isEmpty(inputVBeans)) {
				Toast.makeText(VBeanCustomActivity.this,
						getString(R.string.vbean_custom_novbeans),
						Toast.LENGTH_SHORT).show();
			} else {
				// 跳到充值页面去，带上V豆和人民币金额
				String payVBeanStr = inputVBeans;
				// Takes the amount from the label the watcher last wrote, so it is what the user
				// sees, e.g. "12.34" for 1234 beans.
				String vBeiStr = mVBeanBeiTv.getText().toString().trim();

				Intent payIntent = new Intent();
				payIntent.putExtra("KEY_V_BEAN_ACCOUNT", payVBeanStr);
				payIntent.putExtra("KEY_PAY_MONEY_ACCOUNT", vBeiStr);
				payIntent.setClass(VBeanCustomActivity.this,
						DepositActivity.class);
				startActivity(payIntent);
			}

			break;
		}
	}

}
