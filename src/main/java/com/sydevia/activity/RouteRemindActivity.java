/*
 * Shows a reminder screen before router setup, checks location permissions and the GPS provider,
 * then opens RouteSettingActivity. On create it builds the views and a troubleshooting dialog,
 * asks for location and network-state permissions through RxPermissions, and runs the GPS check.
 * Tapping the next-step button asks for a missing location permission with request code 1, and the
 * result handler opens the setting screen once it is granted. Below API 23 the screen opens
 * directly. The GPS check either prompts the user to open location settings, or asks for
 * permissions with code 100 and then reads the last known location, which sets isGPSOpen.
 */
package com.sydevia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.dialog.PermissionDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.MobileInfoUtils;

import io.reactivex.functions.Consumer;

public class RouteRemindActivity extends BaseActivity {
	private XTitleBar xTitle;
	private TextView tv_1, tv_2, tv_3;
	private Button checkBtn;
	/**
	 * Inflated once and reused by every showing of the troubleshooting dialog, so initData sets
	 * its texts only once.
	 */
	private View dlgView;
	private Button dlgBtn;
	private ImageView dlgClose;
	private TextView dlgTv1, dlgTv2, dlgTv3, dlgWifi,dlgTitle;
	/**
	 * Built on the first tap of the underlined text, then reused with show().
	 */
	private AlertDialog dialog;
	
	private static final int BAIDU_READ_PHONE_STATE = 100;  //定位权限请求码
    /**
     * Sent with request code 100 from showGPSContacts. The result handler reads only
     * grantResults[0], which matches the first entry here, coarse location.
     */
    static final String[] LOCATIONGPS = new String[]{                               //需要使用到的权限组
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
            };
    
	/**
	 * Set true when a cached fix exists or a provider-enabled callback fires. Set false when no
	 * fix is found or after returning from location settings.
	 */
	private boolean isGPSOpen = false;
	/**
	 * Kept so getLocation can remove an earlier registration before adding a new one, and so
	 * onDestroy can unregister it.
	 */
	private LocationListener locationListener;
	protected RxPermissions rxPermissions;
    /**
     * One instance shared by every denied permission in checkPermission. The isAdded test keeps it
     * from being shown twice at once.
     */
    protected PermissionDialog mPermissionDialog;
    /**
     * Request code for the system location settings screen, matched in onActivityResult.
     */
    private static final int PRIVATE_CODE = 0x0523;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		Log.d("apple","onCreate - RouteRemindActivity");
		// Must run before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route_remind);
		// Must precede initData, which writes into the dialog text views found here.
		initView();
		initData();
	}

	private void initView() {
		xTitle = (XTitleBar) findViewById(R.id.remind_title);
		tv_1 = (TextView) findViewById(R.id.remind_tv_1);
		tv_2 = (TextView) findViewById(R.id.remind_tv_2);
		tv_3 = (TextView) findViewById(R.id.remind_tv_3);
		// setFlags replaces the paint's existing flags with the underline flag alone, rather than
		// adding it to them.
		tv_3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
		checkBtn = (Button) findViewById(R.id.remind_btn_nextstep);
		// dlg
		dlgView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
		dlgBtn = (Button) dlgView.findViewById(R.id.trouble_btn);
		dlgClose = (ImageView) dlgView.findViewById(R.id.trouble_close);
		dlgTv1 = (TextView) dlgView.findViewById(R.id.trouble_tv_1);
		dlgTv2 = (TextView) dlgView.findViewById(R.id.trouble_tv_2);
		dlgTv3 = (TextView) dlgView.findViewById(R.id.trouble_tv_3);
		dlgWifi = (TextView) dlgView.findViewById(R.id.trouble_tv_wifi);
		dlgTitle = (TextView)dlgView.findViewById(R.id.trouble_title);

		// Registered with the activity itself; these ids are handled in OnClicked.
		tv_3.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
		xTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});
	}

	/**
	 * rxPermissions must be created before permissionGranted uses it. The GPS check then runs on
	 * every screen start, unless GPS is on and fine location is already being requested.
	 */
	private void initData() {
		dlgTitle.setText(FunSDK.TS("remind_trouble_title"));
		dlgTv1.setText(FunSDK.TS("remind_trouble_1"));
		dlgTv2.setText(FunSDK.TS("remind_trouble_2"));
		dlgTv3.setText(FunSDK.TS("remind_trouble_3"));
		dlgWifi.setText(FunSDK.TS("TR_Remind_Wifi"));
		dlgBtn.setText(FunSDK.TS("remind_ok"));

		rxPermissions = new RxPermissions(this);
		permissionGranted();
		// The permission request above is answered asynchronously, so this check sees the
		// permission state from before the user responds.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| !((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showGPSContacts();
		}
	}

	private void createDlg() {
		// Both the button and the close icon only dismiss, so the same dialog can be shown again
		// later.
		dialog = new AlertDialog.Builder(this).setView(dlgView).create();
		dlgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dlgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void OnClicked(int id) {
		Intent intentT = new Intent();
		switch (id) {
		case R.id.remind_tv_3:
			// Reusing one dialog matters: after the first show dlgView has a parent, and a second
			// builder around it would fail when shown.
			if (null == dialog) {
				createDlg();
			} else {
				dialog.show();
			}
			break;
		case R.id.remind_btn_nextstep:
			//判断是否开启GPS权限
			if (Build.VERSION.SDK_INT >= 23) {
                int checkAccessFinePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                int checkAccessCoarsePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                // Fine location is checked before coarse, so each request carries a single
                // permission. The code 1 result handler opens the setting screen on a grant.
                if (checkAccessFinePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION}, 1);
					Log.d("apple", "-permissionGranted-AP=111");
                } else if(checkAccessCoarsePermission != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{
							Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
					Log.d("apple", "-permissionGranted-AP=112");
                }else {
                    // May show the GPS prompt or register for updates, but the setting screen is
                    // started right after whatever the GPS state is.
                    showGPSContacts();
					Log.d("apple", "-permissionGranted-AP=113");
                    if (isGPSOpen) {
						intentT.setClass(this, RouteSettingActivity.class);
						this.startActivity(intentT);
                    } else {
						intentT.setClass(this, RouteSettingActivity.class);
						this.startActivity(intentT);
                    }
                }
            } else {
				intentT.setClass(this, RouteSettingActivity.class);
				this.startActivity(intentT);
            }

			break;
		default:
			break;
		}
	}

	/**
	 * Called from initData, from OnClicked, and from the code 100 result handler, so a denial that
	 * may still be asked again leads back here.
	 */
	public void showGPSContacts() {
    	//GPS定位服务
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    	//没有开启定位
    	if (!isOpen){
			//弹框提示打开定位
			XMPromptDlg.onShow(RouteRemindActivity.this, FunSDK.TS("TR_GPS_Is_Not_Open"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					// The result returns to onActivityResult with PRIVATE_CODE.
					startActivityForResult(intent,PRIVATE_CODE);
				}
			});
    	}else{
			//开启了GPS功能
    		if(Build.VERSION.SDK_INT >=23){
    			//判断是否具有权限
    			if(ContextCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						){
    				//请求权限
    				ActivityCompat.requestPermissions(this,LOCATIONGPS,BAIDU_READ_PHONE_STATE);

    			}else{
					//如果具有权限
    				getLocation();
    			}
    		}else{
    			//API版本在android6.0以下，直接获取位置
    			getLocation();
    		}
    	}
    }
	
	//获取位置信息
	private void getLocation() {
    	// 获取location manager 
	    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Asks for fine accuracy at low power, with no altitude or bearing and cost allowed.
		// getBestProvider with true picks only among enabled providers.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// 获取定位provider
		String provider = locationManager.getBestProvider(criteria,true);
		//校验是否有定位权限
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			return;
		}
		Location location = locationManager.getLastKnownLocation(provider);
		// Sets isGPSOpen from whether a cached fix exists for the chosen provider.
		updateLocation(location);
		//注册定位事件，以便及时更新
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}

			@Override
			public void onProviderEnabled(String provider) {
                // Only this callback changes state; location changes themselves are ignored.
                isGPSOpen = true;
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// Registers on the network provider, not the one picked above. A minTime and minDistance
		// of 0 ask for every update.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	}
	
	//更新位置信息
    private void updateLocation(Location location) {
    	// A null location means the provider has no cached fix, so the flag goes false.
    	if (location != null) {
    		double lat = location.getLatitude();
    		double lng = location.getLongitude();
			isGPSOpen = true;
            Log.e("apple","纬度：" + lat + "\n" + "经度"+ lng);
    	} else {
            isGPSOpen = false;
            Log.e("apple","无法获取到位置信息");

    	}
    }

	/**
	 * Code 1 carries a single permission from OnClicked, so the length == 1 test keeps index 1
	 * from being read. Code 100 reacts only to the first grant. A denial that may still be asked
	 * again calls showGPSContacts, which asks again while fine location is missing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode){
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& (grantResults.length == 1 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
					// The setting screen opens only after a grant; a denial leaves the user on
					// this screen.
					Intent intentT = new Intent();
					intentT.setClass(this, RouteSettingActivity.class);
					this.startActivity(intentT);
				}
                break;
            case BAIDU_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//如果 有定位权限
                    getLocation();
                }else if (grantResults.length > 0
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                    showGPSContacts();
                }
                break;
            default:
                break;
        }
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	protected boolean initLoginMode(boolean status) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==PRIVATE_CODE){
			// Reset regardless of resultCode; the next getLocation call sets it again from a fresh
			// fix.
			isGPSOpen = false;
			Log.d("apple","-permissionGranted-PRIVATE_CODE=0");
		}

	}

	@Override
	public void onDestroy() {
		// Unregistering before super stops LocationManager from holding a listener that references
		// this activity.
		if (locationListener != null) {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
			locationListener = null;
		}
		super.onDestroy();
	}

	/**
	 * One Rx request covers all three permissions with one title text. ACCESS_NETWORK_STATE is a normal permission
	 * and is granted at install.
	 */
	protected void permissionGranted() {
		Log.d("apple","-permissionGranted-AP=0");
		checkPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
	}
	/**
	 * requestEach emits one Permission per name. A grant sets the result. A denial shows the
	 * shared PermissionDialog with the given title: confirming opens a settings page and reports
	 * true, cancelling reports false. The return value is read right after subscribe, so it holds
	 * only emissions delivered before that; permissionGranted ignores it.
	 */
	protected boolean checkPermission(String title, final String... permissions) {
        try {
            // A one-element array lets the anonymous consumer write the result, since captured
            // locals must be effectively final.
            final boolean[] result = new boolean[1];
            rxPermissions
                    .requestEach(permissions)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(final Permission permission) throws Exception {
                            if (permission.granted) {
                                //已经同意
                                result[0] = true;
								Log.d("apple","-permissionGranted-AP=9");
                            } else {
                            	// True means denied once and still askable. The two branches
                            	// differ only in the install-permission check on confirm.
                            	if(permission.shouldShowRequestPermissionRationale){
                            		result[0] = false;
									if(null == mPermissionDialog){
										mPermissionDialog = new PermissionDialog();
										Log.d("apple","-permissionGranted-AP=2");
									}

									// If the dialog is already showing for an earlier denial in
									// the same request, later denials get no dialog of their own.
									if(!mPermissionDialog.isAdded()){
										mPermissionDialog.setTitle(title);
										mPermissionDialog.setOperateListener(new PermissionDialog.OperateListener() {
											@Override
											public void onCancel() {
												result[0] = false;
												permissionResult(false, permission);
												Log.d("apple","-permissionGranted-AP=3");
											}

											@Override
											public void onConfirm() {
												MobileInfoUtils.jumpToSettingsPermission(getApplicationContext());
												permissionResult(true, permission);
												Log.d("apple","-permissionGranted-AP=4");
												result[0] = true;
											}
										});
										mPermissionDialog.show(getSupportFragmentManager(),"mPermissionDialog");
									}
								}else {
									if(null == mPermissionDialog){
										mPermissionDialog = new PermissionDialog();
									}

									if(!mPermissionDialog.isAdded()){
										mPermissionDialog.setTitle(title);
										mPermissionDialog.setOperateListener(new PermissionDialog.OperateListener() {
											@Override
											public void onCancel() {
												result[0] = false;
												permissionResult(false, permission);
												Log.d("apple","-permissionGranted-AP=5");
											}

											@Override
											public void onConfirm() {
												// Only REQUEST_INSTALL_PACKAGES goes to the install
												// page; every other permission goes to the app's
												// settings page.
												if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission.name)){
													MobileInfoUtils.jumpToInstallPermission(getApplicationContext());
												}else {
													MobileInfoUtils.jumpToSettingsPermission(getApplicationContext());
												}
												permissionResult(true, permission);
												Log.d("apple","-permissionGranted-AP=6");
												result[0] = true;
											}
										});
										mPermissionDialog.show(getSupportFragmentManager(),"mPermissionDialog");
									}
								}


                            }
                        }
                    });
            return result[0];
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
	protected void permissionResult(boolean self, Permission permission) {
        // Only cancelling the dialog for fine location closes the screen. A confirm, or a cancel
        // for any other permission, keeps it open.
        if (!self && Manifest.permission.ACCESS_FINE_LOCATION.equals(permission.name)) {
            finish();
        }
    }
}
