/*
 * Hosts the user's account screen, choosing on every resume between a phone-binding fragment and
 * an account fragment in one container, according to whether the current user has a phone number.
 * onCreate builds the title bar. After a recreate, it also re-attaches whichever of the two
 * fragments the fragment manager restored, so switchFragment shows that one instead of adding a
 * duplicate. switchFragment records the shown fragment in currentFragment, which
 * showMyAccountFragment and getCurrentFragment read. Back, from the title button or the key,
 * finishes the activity.
 */
package com.zalvafen.video;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.MyAccountFragment;
import com.zalvafen.video.fragment.PhoneBindFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StringUtils;

/**
 * Title:MyAccountActivity.java
 * @description 我的账户页面
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

	private TextView backButton;
	private TextView titleView;
	private LinearLayout accountLayout;
	/**
	 * Created lazily by switchFragment or showMyAccountFragment; once non-null, switchFragment
	 * shows it rather than adding a new one.
	 */
	private MyAccountFragment myAccountFragment;
	private PhoneBindFragment phoneBindFragment;
	/**
	 * Held as a field, but each method that uses it begins a fresh transaction before using it.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * The fragment switchFragment last chose; null until the first onResume.
	 */
	private BaseFragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);
		initViews();
		// Only on recreation: restored is whatever fragment the manager put back into the
		// container, and keeping a reference to it stops switchFragment from adding a second
		// instance on top.
		if (savedInstanceState != null) {
			Fragment restored = getSupportFragmentManager().findFragmentById(R.id.my_account_container);
			if (restored instanceof PhoneBindFragment) {
				phoneBindFragment = (PhoneBindFragment) restored;
			} else if (restored instanceof MyAccountFragment) {
				myAccountFragment = (MyAccountFragment) restored;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a phone bound elsewhere switches the screen to the account
		// fragment when the user returns.
		switchFragment();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		accountLayout = (LinearLayout) findViewById(R.id.my_account);
		backButton = (TextView) accountLayout.findViewById(R.id.title_back_btn);
		backButton.setOnClickListener(this);
		titleView = (TextView) accountLayout.findViewById(R.id.ty_title_tv);
		titleView.setTextColor(Color.BLACK);
		titleView.setText(getResources().getString(R.string.user_center_myaccount));
	}

	public void showMyAccountFragment() {
		// This acts only while the bind fragment is current, and it begins its own transaction.
		if (currentFragment instanceof PhoneBindFragment) {
			if (myAccountFragment == null) {
				myAccountFragment = new MyAccountFragment();
			}
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.my_account_container, myAccountFragment);
			fragmentTransaction.commit();
		}
	}

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * 未绑定手机号时显示绑定页面，否则显示账户页面
	 */
	private void switchFragment() {
		// A new transaction is begun on every resume because a committed transaction cannot be
		// reused; showMyAccountFragment likewise begins a transaction of its own.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// An empty phone on the app-wide user selects the bind fragment; any other value selects
		// the account fragment.
		if (StringUtils.isEmpty(AppState.getInstance().getUser().getPhone())) {
			if (phoneBindFragment == null) {
				phoneBindFragment = new PhoneBindFragment();
				fragmentTransaction.add(R.id.my_account_container, phoneBindFragment);
			} else {
				fragmentTransaction.show(phoneBindFragment);
			}
			currentFragment = phoneBindFragment;
		} else {
			if (myAccountFragment != null) {
				fragmentTransaction.show(myAccountFragment);
				currentFragment = myAccountFragment;
			} else {
				myAccountFragment = new MyAccountFragment();
				// First switch after binding: the bind fragment is removed so that only the new
				// account fragment stays in the container.
				if (phoneBindFragment != null) {
					fragmentTransaction.remove(phoneBindFragment);
				}
				fragmentTransaction.add(R.id.my_account_container, myAccountFragment);
				currentFragment = myAccountFragment;
			}
		}
		// Each resume pushes one entry onto the back stack; the back key does not pop it, because
		// onKeyDown finishes the activity instead.
		fragmentTransaction.addToBackStack(null);
		// No commit once the manager is destroyed; commitAllowingStateLoss lets the commit run
		// even after state was saved, at the cost of that change not being restored.
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_back_btn) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handling the back key here finishes the activity directly instead of popping fragment
		// back-stack entries.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
