/*
 * Reads course details from the launching Intent, then asks for two permission operations. Once
 * one is granted, gotoActivity acts on it. The IMEI operation hands the device IMEI to the SDK
 * client. The play operation forwards the details to one of two player screens and closes this
 * one. Results that come back empty are deferred in waitingRequest and asked again after the open
 * request is answered. A refusal sends the user to the app's settings page, and onActivityResult
 * checks the permission again on return.
 */
package com.dalnezo.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.util.PolyvUtils;
import com.dalnezo.online.R;
import com.dalnezo.online.permission.PolyvPermission;

public class DetailActivity extends Activity{

	private PolyvPermission polyvPermission = null;
	private String bgUrl;
	private String coverUrl;
	private String vid;
	private String infoUrl;
	private int status;
	private String title;
	private int babyNum;
	private int totalCourse;
	private int updateCourse;
	private int isBuy;
	/**
	 * Request code of a request that came back empty and must be asked again; 0 means none is
	 * pending, and only one code is kept, so a second empty result overwrites the first.
	 */
	private int waitingRequest;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// An isBuy of 1 later selects IsBuyPlayerActivity; any other value, including a missing
		// extra (0), selects VisitPlayerActivity.
		isBuy = getIntent().getIntExtra("isBuy",0);
		vid = getIntent().getStringExtra("vid");
		infoUrl = getIntent().getStringExtra("info_url");
		bgUrl = getIntent().getStringExtra("bgUrl");
		coverUrl = getIntent().getStringExtra("coverUrl");
		status = getIntent().getIntExtra("status",0);
		title = getIntent().getStringExtra("title");
		babyNum = getIntent().getIntExtra("babyNum", 0);
		totalCourse = getIntent().getIntExtra("totalCourse",0);
		updateCourse = getIntent().getIntExtra("updateCourse",0);

		polyvPermission = new PolyvPermission();
		// The operation's number is passed on as a request code, the same code getOperationType
		// decodes in gotoActivity.
		polyvPermission.setResponseCallback(new PolyvPermission.ResponseCallback() {
			@Override
			public void callback(@NonNull PolyvPermission.OperationType operationType) {
				gotoActivity(operationType.getNum());
			}
		});
		// Both requests are made back to back, so the second can come back empty while the first
		// is still open.
		polyvPermission.applyPermission(this, PolyvPermission.OperationType.readImei);
		polyvPermission.applyPermission(this, PolyvPermission.OperationType.playAndDownload);
	}
	private void gotoActivity(int requestCode) {
		PolyvPermission.OperationType operationType = PolyvPermission.OperationType.getOperationType(requestCode);
		// readImei keeps this activity open; only playAndDownload starts a player and finishes.
		switch (operationType) {
			case readImei:
				PolyvSDKClient.getInstance().setImei(PolyvUtils.getPhoneIMEI(this));
				break;
			case playAndDownload: {
				Bundle bundle = new Bundle();
				// The player gets the same keys read in onCreate, plus isVlmsOnline set to true.
				bundle.putBoolean("isVlmsOnline", true);
				bundle.putString("vid", vid);
				bundle.putString("info_url",infoUrl);
				bundle.putInt("status",status);
				bundle.putString("title",title);
				bundle.putInt("babyNum",babyNum);
				bundle.putInt("totalCourse",totalCourse);
				bundle.putInt("updateCourse",updateCourse);
				Intent intent;
				if (isBuy == 1){
					intent = new Intent(this, IsBuyPlayerActivity.class);
				}else {
					intent = new Intent(this, VisitPlayerActivity.class);
				}
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing removes this screen, so pressing back in the player does not return
				// here.
				this.finish();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (grantResults.length == 0) {
			// Android answers a request made while another is open at once, with nothing: it is
			// asked again when the open one is answered.
			waitingRequest = requestCode;
			return;
		}
		// Refused: the settings page opens, and coming back from it lands in onActivityResult.
		if (polyvPermission.operationHasPermission(requestCode)) {
			gotoActivity(requestCode);
		} else {
			startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", getPackageName(), null)), requestCode);
		}
		// The deferred request is asked only after the current one is handled, and cleared so it
		// is asked once.
		if (waitingRequest != 0) {
			polyvPermission.applyPermission(this, PolyvPermission.OperationType.getOperationType(waitingRequest));
			waitingRequest = 0;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// requestCode is the operation code passed at the settings launch; resultCode and data are
		// not used. If permission is still missing, only a dismissable notice is shown and this
		// screen stays open.
		if (polyvPermission.operationHasPermission(requestCode)) {
			gotoActivity(requestCode);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("请开启功能需要的权限，再使用该功能。");

			builder.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			// 显示对话框
			builder.setCancelable(true);
			builder.show();
		}
	}
}
