/*
 * Shows an on/off control for registering MyAdminReceiver as a device administrator. Tapping the
 * control while the receiver is inactive opens the system ACTION_ADD_DEVICE_ADMIN screen with an
 * explanation, using request code ADMIN_INTENT. Tapping it while the receiver is active removes
 * the admin at once. onResume and onActivityResult both read isAdminActive to set the icon and
 * label, so the control follows the real state after the system screen closes. The KILL extra
 * decides whether destroying the activity ends the process.
 */
package com.gartetix.vnm;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetix.vnm.widget.MyAdminReceiver;

public class DiviceAdminActivity extends Activity {
	private DevicePolicyManager mDevicePolicyManager;
	private static final int ADMIN_INTENT = 15;
	private ComponentName mComponentName;
	LinearLayout btnBack;
	FrameLayout flActionBar;
	TextView tvOnOFF;
	ImageView imgOnOff;
	FrameLayout flOnOff;
	/**
	 * Defaults to true. If the starting intent carries any extras, getBoolean returns false when
	 * the "KILL" key is absent, so only an intent with no extras at all keeps the default.
	 */
	boolean KILL = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Broadcasts ACTION_CLOSE_SYSTEM_DIALOGS so that open system dialogs are dismissed before
		// this screen is shown.
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		this.sendBroadcast(it);
		setContentView(R.layout.activity_divice_admin);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			KILL = bundle.getBoolean("KILL");
		}
		// Lollipop and later color the status bar directly. KitKat falls back to a translucent bar
		// with a colored view behind it, and older versions get no coloring.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.color_blue_2));
		} else {
			setStatusBarColor(findViewById(R.id.statusBarBackground), getResources().getColor(R.color.color_blue_2));
		}

		mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		mComponentName = new ComponentName(this, MyAdminReceiver.class);
		initview();
		setTheme();
	}

	public void initview() {
		btnBack = (LinearLayout) findViewById(R.id.icon_back);
		flOnOff = (FrameLayout) findViewById(R.id.fl_on_off);
		btnBack.setOnClickListener(mClickListener);
		flOnOff.setOnClickListener(mClickListener);
		tvOnOFF = (TextView) findViewById(R.id.tv_on_off);
		imgOnOff = (ImageView) findViewById(R.id.img_on_off);

	}

	private void setTheme() {
		flActionBar = (FrameLayout) findViewById(R.id.frameview);
	}

	/**
	 * statusBar must already have layout params. It is sized to the platform status bar height, so
	 * its color shows through the translucent bar.
	 */
	public void setStatusBarColor(View statusBar, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// status bar height
			int statusBarHeight = getStatusBarHeight();

			// set a custom height
			statusBar.getLayoutParams().height = statusBarHeight;

			statusBar.setBackgroundColor(color);
		}
	}

	/**
	 * Looks up the platform "status_bar_height" dimension and returns 0 when no such resource id
	 * is found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled request changes nothing here; onResume runs after this method and refreshes
		// the control either way.
		if (requestCode == ADMIN_INTENT && resultCode == RESULT_OK) {

			boolean active = mDevicePolicyManager.isAdminActive(mComponentName);
			if (active) {
				imgOnOff.setImageResource(R.drawable.setting_on);
				tvOnOFF.setText(R.string.on);
			} else {
				imgOnOff.setImageResource(R.drawable.setting_off);
				tvOnOFF.setText(R.string.off);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean active = mDevicePolicyManager.isAdminActive(mComponentName);
		if (active) {
			imgOnOff.setImageResource(R.drawable.setting_on);
			tvOnOFF.setText(R.string.on);
		} else {
			imgOnOff.setImageResource(R.drawable.setting_off);
			tvOnOFF.setText(R.string.off);
		}
	}

	OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.icon_back:
				onBackPressed();
				break;
			case R.id.fl_on_off:
				boolean active = mDevicePolicyManager
						.isAdminActive(mComponentName);
				if (!active) {
					Intent intent = new Intent(
							DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
					intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
							mComponentName);
					intent.putExtra(
							DevicePolicyManager.EXTRA_ADD_EXPLANATION,
							getString(R.string.screen_off_message));
					startActivityForResult(intent, ADMIN_INTENT);
				} else {
					// The admin is removed without any confirmation screen, so the control is
					// switched off here directly.
					mDevicePolicyManager.removeActiveAdmin(mComponentName);
					imgOnOff.setImageResource(R.drawable.setting_off);
					tvOnOFF.setText(R.string.off);
				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so that this closing animation replaces the default one.
		overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the whole process on destroy unless the caller passed KILL=false or it is recreated.
		if (KILL && !isChangingConfigurations()) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

}
