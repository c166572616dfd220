/*
 * Provides shared behaviour for the app's screens. onCreate checks app state, records the screen
 * size, marks the activity as current with APP and runs the subclass's MyOnCreate. It then passes
 * every TextView under the root layout through FunSDK.TS and registers with MyApplication, and
 * onDestroy undoes this by cancelling the stored task, dismissing the stored dialog, shutting down
 * speech, unregistering the message id and removing the activity by name. Between those calls,
 * id-based helpers read and write widget values; Spinners and two-state ImageViews keep their
 * value mapping in the view tag. Static helpers draw ZXing codes into bitmaps and clear WebView
 * cookies, and device helpers send time, time-zone and daylight-saving config through
 * FunSDK.DevSetConfigByJson.
 */
package com.mobile.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lib.ClientMessage;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.SClientMessageInfo;
import com.lib.sdk.bean.DSTimeBean;
import com.lib.sdk.bean.DayLightTimeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.mobile.appstatus.AppStatusManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.activity.WelcomePageActivity;
import com.sydevia.utils.Debug;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Subclasses supply MyOnCreate, which onCreate calls before the layout is translated, so it must
 * set the content view. They also supply OnClicked, which receives the id of every view routed
 * through onClick.
 */
public abstract class BaseActivity extends BaseNetWorkModeActivity implements View.OnClickListener, IBaseActivity, IFunSDKResult, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
	/**
	 * Holds BaseActivity's own class name for every subclass; the log lines add the running
	 * class's simple name so entries stay distinguishable.
	 */
	protected static final String TAG = BaseActivity.class.getName();

	public void playSound(int resID, String _datetime, String name) {
	}

	/**
	 * Set by subclasses. onPause stops it if it is playing, and onDestroy drops the reference.
	 */
	protected Ringtone mRingtone;

	/**
	 * Walks the tree depth-first. Leaf TextViews, including Buttons and EditTexts because they
	 * extend TextView, get their text and hint replaced with FunSDK.TS of the current value. A
	 * null root returns at once, which happens when GetRootLayout finds nothing.
	 */
	public static void InitItemLaguage(ViewGroup rootView){
		if(rootView == null){
			return;
		}
		int childCount = rootView.getChildCount();
		for (int i = 0; i< childCount;i++){
			View v = rootView.getChildAt(i);
			if(v instanceof ViewGroup){
				InitItemLaguage((ViewGroup)v);
			}else if(v instanceof TextView){
				TextView t = (TextView)v;
				// The displayed text itself is the lookup key, so running this twice on the same
				// tree looks up the already translated text.
				t.setText(FunSDK.TS(t.getText().toString()));
				if(t.getHint()!= null)
					t.setHint(FunSDK.TS(t.getHint().toString()));
			}
		}
	}

	/**
	 * 生成中间带logo的码图
	 */
	@SuppressWarnings("rawtypes")
	public static Bitmap createCode(String str, Bitmap logo, BarcodeFormat type, int widthAndHeight, Hashtable hst) throws WriterException {
		// The logo is scaled to about 80 by 80 pixels. For example, a 160-pixel-wide logo gives sx
		// = 80/160 = 0.5.
		Matrix m = new Matrix();
		float sx = (float) 80 / logo.getWidth();
		float sy = (float) 80 / logo.getHeight();// 设置高和宽的缩放比例
		m.setScale(sx, sy);// 设置缩放比例
		logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), m, false);// 重新构造一个80*80的图片

		MultiFormatWriter writer = new MultiFormatWriter();
		// ZXing may return a matrix larger than requested, so the pixel loop sizes itself from the
		// matrix and not from widthAndHeight.
		BitMatrix matrix = writer.encode(str, type, widthAndHeight, widthAndHeight, hst);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int halfW = width / 2;
		int halfH = height / 2;
		// Unset modules are written white, set modules black.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Covers the 79 by 79 centre window with strict bounds. With width 300, halfW is
				// 150 and x runs from 111 to 189, which maps to logo columns 1 to 79; logo row 0
				// and column 0 are never drawn.
				if (x > halfW - 40 && x < halfW + 40 && y > halfH - 40 && y < halfH + 40) {
					pixels[y * width + x] = logo.getPixel(x - halfW + 40, y - halfH + 40);
				} else {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
		}

		// ARGB_8888 keeps the logo's alpha, and the stride passed to setPixels equals width
		// because the array holds whole rows back to back.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 生成二维码
	 */
	@SuppressWarnings("rawtypes")
	public static Bitmap createCode(String str, int widthAndHeight, Hashtable hst) throws Exception {
		// Unlike the other overloads, this one always encodes a QR code and trims the quiet zone.
		// The resulting bitmap is therefore usually smaller than widthAndHeight, and the caller
		// scales it for display.
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hst);
		// 去除白边
		matrix = deleteWhite(matrix);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				} else {
					pixels[y * width + x] = 0xffffffff;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 生成条形码，使用UTF-8编码
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static Bitmap createCode(String str, Bitmap logo, BarcodeFormat type, int widthAndHeight) throws WriterException {
		// Same centre-logo drawing as the overload that takes hints, but it builds its own hint
		// table with only UTF-8 set.
		Matrix m = new Matrix();
		float sx = (float) 0;
		float sy = (float) 0;
		try {
			sx = (float) 80 / logo.getWidth();
			sy = (float) 80 / logo.getHeight();// 设置高和宽的缩放比例
		} catch (Exception e) {
			e.printStackTrace();
		}
		m.setScale(sx, sy);// 设置缩放比例
		logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), m, false);// 重新构造一个80*80的图片

		MultiFormatWriter writer = new MultiFormatWriter();
		Hashtable hst = new Hashtable();// 用于设置编码参数
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");// 设置字符编码类型

		BitMatrix matrix = writer.encode(str, type, widthAndHeight, widthAndHeight, hst);
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int halfW = width / 2;
		int halfH = height / 2;
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (x > halfW - 40 && x < halfW + 40 && y > halfH - 40 && y < halfH + 40) {
					pixels[y * width + x] = logo.getPixel(x - halfW + 40, y - halfH + 40);
				} else if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				} else {
					pixels[y * width + x] = 0xffffffff;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * getEnclosingRectangle returns left, top, width and height of the set modules. The copy is
	 * one column and one row wider than that rectangle: with left 16 and width 200, the result is
	 * 201 wide and copies source columns 16 to 216.
	 */
	private static BitMatrix deleteWhite(BitMatrix matrix) {
		// 按内容外接矩形裁掉白边
		int[] rec = matrix.getEnclosingRectangle();
		int resWidth = rec[2] + 1;
		int resHeight = rec[3] + 1;

		BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
		resMatrix.clear();
		for (int i = 0; i < resWidth; i++) {
			for (int j = 0; j < resHeight; j++) {
				if (matrix.get(i + rec[0], j + rec[1]))
					resMatrix.set(i, j);
			}
		}
		return resMatrix;

	}

	/**
	 * A negative nOptChannel means no channel is chosen and the name is returned as is. Otherwise
	 * "Cam" with channel 2 becomes "Cam.[2]".
	 */
	public static String getFullName(String channelName) {
		if (DataCenter.Instance().nOptChannel >= 0) {
			return channelName + ".[" + DataCenter.Instance().nOptChannel + "]";
		}
		return channelName;
	}

	/**
	 * Before Lollipop the old synchronous removal is followed by a CookieSyncManager sync. From
	 * Lollipop the removal is asynchronous with no callback, and flush writes the cleared store to
	 * disk.
	 */
	public static void clearAllCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} else {
			cookieManager.removeAllCookies(null);
			CookieManager.getInstance().flush();
		}
	}

	/**
	 * 获取cookie
	 */
	public static String getCookie(String url) {
		// CookieManager gives null when no cookie matches the url, so callers must handle null.
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieStr = cookieManager.getCookie(url);
		return cookieStr;
	}

	private static final int REQ_TTS_STATUS_CHECK = 0; // TTS刷新标识
	/**
	 * Replaced on every GetId call. onDestroy unregisters only the value held at that moment.
	 */
	private int _msgId = 0xff00ff; // 消息ID标识，唯一
	protected AlertDialog mAlertDialog;
	/**
	 * Assigned by subclasses; onDestroy cancels it without interrupting it.
	 */
	protected AsyncTask mRunningTask;
	private TextToSpeech mTts;
	/**
	 * Filled once in onCreate; getAdvertise reports these values as the ad view size.
	 */
	public int mScreenWidth;
	public int mScreenHeight;
	/**
	 * Raw screen X positions in pixels, recorded on ACTION_DOWN and ACTION_MOVE for the
	 * swipe-to-close gesture.
	 */
	private float xDown, xMove;
	private static final int XDISTANCE_MIN = 150; // 滑动的最小距离
	/**
	 * Compared against getScrollVelocity, which measures pixels per second.
	 */
	private static final int XSPEED_MIN = 200; // 滑动的最小速度
	private VelocityTracker mVelocityTracker; // 用于判断甩动手势

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkAppAbnormal();
		mScreenWidth = XUtils.getScreenWidth(this);
		mScreenHeight = XUtils.getScreenHeight(this);
		APP.SetCurActive(this);
		MyOnCreate(savedInstanceState);
		BaseActivity.InitItemLaguage(GetRootLayout());
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(com.ui.libs.R.anim.push_right_in, com.ui.libs.R.anim.push_right_out);

	}

	public void defaultFinish() {
		super.finish();
	}

	/**
	 * Toggles masking: a null transformation means the text is shown plainly. The view must exist.
	 * Moving the selection afterwards keeps the caret after the last character.
	 */
	public void SetShowPsd(int textid) {
		EditText Pwd = (EditText) findViewById(textid);
		if (Pwd.getTransformationMethod() == null) {
			Pwd.setTransformationMethod(new PasswordTransformationMethod());

		} else {
			Pwd.setTransformationMethod(null);
		}
		Pwd.setSelection(Pwd.getText().toString().length());

	}

	/**
	 * Changes the transformation only when the current state differs from the one asked for. For
	 * example, isShow true with no transformation set leaves the field untouched.
	 */
	public void SetShowPsd(int textid, boolean isShow) {
		EditText Pwd = (EditText) findViewById(textid);
		if (!isShow && Pwd.getTransformationMethod() == null) {
			Pwd.setTransformationMethod(new PasswordTransformationMethod());
		} else if (isShow && Pwd.getTransformationMethod() != null) {
			Pwd.setTransformationMethod(null);
		}

		Pwd.setSelection(Pwd.getText().toString().length());

	}

	public void SetViewVisibility(int resid, int visibility) {
		View td = findViewById(resid);
		if (td == null)
			return;
		td.setVisibility(visibility);
	}

	/**
	 * A missing view reports GONE, so an absent view and a gone view look the same to callers.
	 */
	public int GetViewVisibility(int resid) {
		View td = findViewById(resid);
		if (td == null)
			return View.GONE;
		return td.getVisibility();
	}

	/**
	 * 设置TextView控件文本
	 *
	 * @param id
	 * @param str
	 */
	public boolean SetTextView(int id, String str) {
		TextView tv = (TextView) findViewById(id);
		if (tv == null)
			return false;
		tv.setText(str);
		return true;
	}

	public void SetEnable(int res, boolean enable) {
		View view = findViewById(res);
		if (view == null)
			return;
		view.setEnabled(enable);
	}

	/**
	 * Passes the current id back to FunSDK.GetId and stores the result, so later callbacks and the
	 * unregister in onDestroy use the newest id.
	 */
	public synchronized int GetId() {
		_msgId = FunSDK.GetId(_msgId, this);
		return _msgId;
	}

	public synchronized String GetCurDevId() {
		return DataCenter.Instance().strOptDevID;
	}

	/**
	 * Prefers the view with id layoutRoot. Otherwise it climbs from the focused view to the
	 * outermost ancestor that is a ViewGroup. It returns null when there is no such view and
	 * nothing is focused, which is common during onCreate.
	 */
	protected ViewGroup GetRootLayout() {
		ViewGroup rootView = (ViewGroup) findViewById(R.id.layoutRoot);
		if (rootView == null) {
			View v = getCurrentFocus();
			if (v != null) {
				ViewParent parent = v.getParent();
				if (parent != null) {
					rootView = (ViewGroup) parent;
					// Stops at the first ancestor that is not a ViewGroup, such as the window's
					// view root, so rootView ends as the top ViewGroup.
					while ((parent = parent.getParent()) instanceof ViewGroup) {
						rootView = (ViewGroup) parent;
					}

				} else {
					rootView = (ViewGroup) v;
				}
			}
		}
		return rootView;
	}

	/**
	 * 获取根视图
	 *
	 * @param v
	 * @return
	 */
	protected ViewGroup GetRootLayout(View v) {
		// Searches for layoutRoot inside v, which must not be null. The fallback climbs from the
		// activity's focused view, not from v.
		ViewGroup rootView = (ViewGroup) v.findViewById(R.id.layoutRoot);
		if (rootView == null) {
			View v2 = this.getCurrentFocus();
			if (v2 != null) {
				ViewParent parent = v2.getParent();
				if (parent != null) {
					rootView = (ViewGroup) parent;
					while ((parent = parent.getParent()) instanceof ViewGroup) {
						rootView = (ViewGroup) parent;
					}
				} else {
					rootView = (ViewGroup) v2;
				}
			}
		}
		return rootView;
	}

	/**
	 * Sends General.Location only when bean is given, after filling its daylight-saving rule and
	 * dates from the phone's default time zone. It always sends System.TimeZone. Both requests
	 * share nMsgID and use a 5000 timeout.
	 */
	protected void syncDevTimeZone(int nMsgID, String Devid, LocationBean bean) {
		if (bean != null) {
			DayLightTimeBean dayLightTimeInfo = getDayLightTimeInfo(TimeZone.getDefault());
			if (dayLightTimeInfo != null) {
				// If getDayLightTimeInfo stopped partway because of a parse error, any date fields
				// it had not reached stay 0 and are sent as 0.
				if (dayLightTimeInfo.useDLT) {
					bean.setdSTRule("On");
					DSTimeBean dsTimeStart = new DSTimeBean();
					dsTimeStart.setYear(dayLightTimeInfo.year);
					dsTimeStart.setMonth(dayLightTimeInfo.beginMonth);
					dsTimeStart.setDay(dayLightTimeInfo.beginDay);
					DSTimeBean dsTimeEnd = new DSTimeBean();
					dsTimeEnd.setYear(dayLightTimeInfo.year);
					dsTimeEnd.setMonth(dayLightTimeInfo.endMonth);
					dsTimeEnd.setDay(dayLightTimeInfo.endDay);
					bean.setdSTStart(dsTimeStart);
					bean.setdSTEnd(dsTimeEnd);
				} else {
					bean.setdSTRule("Off");
				}
			}

			FunSDK.DevSetConfigByJson(nMsgID, Devid, "General.Location", HandleConfigData.getSendData("General.Location", "0x02", bean), -1, 5000, 0);
		}
		TimeZoneBean timeZonebean = new TimeZoneBean();
		timeZonebean.timeMin = minutesWestOfUtc();
		timeZonebean.FirstUserTimeZone = 0;
		FunSDK.DevSetConfigByJson(nMsgID,
				Devid, "System.TimeZone",
				HandleConfigData.getSendData("System.TimeZone", "0x1", timeZonebean),
				-1,
				5000, 0);

	}

	/**
	 * ZONE_OFFSET is the raw offset in milliseconds and excludes daylight saving. For UTC+8,
	 * 28,800,000 ms gives 8.0 hours and returns -480. For UTC-5:30 it returns 330.
	 */
	private int minutesWestOfUtc() {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		long time = cal.get(Calendar.ZONE_OFFSET);
		float fLT = (float) (time / 60.00 / 60.00 / 1000.00);
		return (int) (-(fLT) * 60);
	}

	/**
	 * 获取夏令时信息
	 *
	 * @param timeZone
	 * @return
	 */
	protected DayLightTimeBean getDayLightTimeInfo(TimeZone timeZone) {
		// Works on the current year in the given zone, testing midnights parsed with formatDay. It
		// first scans the 1st of each month: the first month in daylight time becomes beginMonth,
		// and the next month out of it becomes endMonth. Parse errors are swallowed, and the bean
		// keeps whatever was filled so far.
		DayLightTimeBean bean = new DayLightTimeBean();
		bean.useDLT = timeZone.useDaylightTime();
		if (bean.useDLT) {
			try {
				Date date = new Date();
				SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
				formatYear.setTimeZone(timeZone);
				SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
				formatDay.setTimeZone(timeZone);
				SimpleDateFormat hourmin = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				hourmin.setTimeZone(timeZone);

				bean.year = Integer.parseInt(formatYear.format(date));

				for (int month = 1; month <= 12; ++month) {
					String destDate = String.format("%04d-%02d-%02d", bean.year, month, 1);
					if (bean.beginMonth == 0 && timeZone.inDaylightTime(formatDay.parse(destDate))) {
						bean.beginMonth = month;
					}

					if (bean.beginMonth > 0 && bean.endMonth == 0 && !timeZone.inDaylightTime(formatDay.parse(destDate))) {
						bean.endMonth = month;
						break;
					}
				}

				// Finds the first day of beginMonth whose midnight is in daylight time. Because
				// beginMonth was chosen by its 1st already being in daylight time, this is day 1
				// whenever the month scan found a start.
				for (int day = 1; day <= 31; ++day) {
					String destDate = String.format("%04d-%02d-%02d", bean.year, bean.beginMonth, day);
					if (timeZone.inDaylightTime(formatDay.parse(destDate))) {
						bean.beginDay = day;
						break;
					}
				}

				// Refines the end within the month before endMonth. If the 1st of month 10 is in
				// daylight time and the 1st of month 11 is not, the days of month 10 are tested,
				// and the first standard-time midnight sets endDay, with endMonth moved back to
				// 10. endDay starts at 1 so that a switch exactly on the 1st keeps endMonth with
				// day 1. The guard skips this when no end month was found.
				if (bean.endMonth > 1) {
					bean.endDay = 1;
					for (int day = 1; day <= 31; ++day) {
						String destDate = String.format("%04d-%02d-%02d", bean.year, bean.endMonth - 1, day);
						if (!timeZone.inDaylightTime(formatDay.parse(destDate))) {
							--bean.endMonth;
							bean.endDay = day;
							break;
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return bean;
	}

	/**
	 * Sends the phone's local wall-clock time as "yyyy-MM-dd HH:mm:ss" under OPTimeSetting. The
	 * time-zone offset is sent separately by syncDevTimeZone.
	 */
	protected void syncDevTime(int nMsgID, String Devid) {
		Calendar nowCal = Calendar.getInstance(Locale.getDefault());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String nowtime = sdf.format(nowCal.getTime());
		System.out.println("time-------->" + nowtime);
		FunSDK.DevSetConfigByJson(nMsgID, Devid, "OPTimeSetting", HandleConfigData.getSendData("OPTimeSetting", "0x00000001", nowtime), -1, 5000, 0);
	}

	/*
	 * 监听所有 Button 点击事件
	 */
	public void MyListenAllBtns(ViewGroup vp, View.OnClickListener listener) {
		if (vp == null)
			return;
		int VgCount = vp.getChildCount();
		for (int i = 0; i < VgCount; i++) {
			View childView = vp.getChildAt(i);
			if (childView instanceof ViewGroup) {
				MyListenAllBtns((ViewGroup) childView, listener);
			} else if (childView instanceof SeekBar) {
				SeekBar sb = (SeekBar) childView;
				sb.setOnSeekBarChangeListener(this);
			} else {
				childView.setOnClickListener(listener);
			}
		}

	}

	/**
	 * Ids that are not found are skipped. The clicks reach onClick and then OnClicked.
	 */
	public void ListenButtons(int[] resids) {
		for (int i = 0; i < resids.length; i++) {
			View btn = findViewById(resids[i]);
			if (null != btn) {
				btn.setOnClickListener(this);
			}
		}
	}

	/**
	 * 设置EditText 为明暗文
	 *
	 * @param res
	 */
	public boolean SetPassWordEditText(int res) {
		EditText Pwd = (EditText) findViewById(res);
		if (Pwd == null)
			return false;
		if (Pwd.getTransformationMethod() == null) {
			Pwd.setTransformationMethod(new PasswordTransformationMethod());
			Pwd.setSelection(Pwd.getText().toString().length());
			return false;
		} else {
			Pwd.setTransformationMethod(null);
			Pwd.setSelection(Pwd.getText().toString().length());
		}
		return true;
	}

	@Override
	protected void onStart() {

		// onStart, onRestart and onResume all reset APP's current activity, so it points back here
		// when this screen returns from another.
		Debug.D(TAG, this.getClass().getSimpleName() + " onStart() invoked!!");
		APP.SetCurActive(this);
		super.onStart();
	}

	@Override
	protected void onRestart() {
		// Also runs on restart, so returning to a stopped screen after the app state broke sends
		// the user to the welcome screen.
		checkAppAbnormal();

		Debug.D(TAG, this.getClass().getSimpleName() + " onRestart() invoked!!");
		APP.SetCurActive(this);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Debug.D(TAG, this.getClass().getSimpleName() + " onResume() invoked!!");
		APP.SetCurActive(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Debug.D(TAG, this.getClass().getSimpleName() + " onPause() invoked!!");
		super.onPause();
		// Stops speech and an active ringtone so no sound keeps playing while the screen is
		// off-screen. The engine is only shut down in onDestroy.
		if (mTts != null)
			mTts.stop();

		if (mRingtone != null && mRingtone.isPlaying())
			mRingtone.stop();
	}

	@Override
	protected void onStop() {
		Debug.D(TAG, this.getClass().getSimpleName() + " onStop() invoked!!");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Debug.D(TAG, this.getClass().getSimpleName() + " onDestroy() invoked!!");
		// cancel(false) lets a running doInBackground finish; AsyncTask then calls onCancelled
		// instead of onPostExecute.
		if (mRunningTask != null && !mRunningTask.isCancelled()) {
			mRunningTask.cancel(false);
			mRunningTask = null;
		}
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		if (null != mTts) {
			mTts.shutdown();
		}
		mRingtone = null;
		// Releases the id from GetId. If GetId was never called, this passes the initial value.
		FunSDK.UnRegUser(_msgId);
		// Removal is by simple class name.
		MyApplication.getInstance().removeActivity(this.getClass().getSimpleName());


		// LoadingDialog is shared across screens, so it is only dismissed when IsSameDialog ties
		// it to this activity.
		if (LoadingDialog.IsSameDialog(this)) {
			LoadingDialog.getInstance(this).dismiss();
		}
		super.onDestroy();
	}

	public void recommandToYourFriend(String message, String context) {
		// The shared text is context, then three spaces, then message, which is the reverse of the
		// parameter order. The chooser title is a fixed string.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(android.content.Intent.EXTRA_TEXT, context + "   " + message);
		startActivity(Intent.createChooser(intent, "\u9352\u55d5\u97e9"));
	}

	protected boolean hasExtra(String name) {
		if (getIntent() == null)
			return false;
		return getIntent().hasExtra(name);
	}

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	/**
	 * Explicit intent to a class; the extras are copied only when data is not null.
	 */
	protected void openActivity(Class<?> cls, Bundle data) {
		Intent intent = new Intent(this, cls);
		if (null != data) {
			intent.putExtras(data);
		}
		startActivity(intent);
	}

	protected void openActivity(String actName) {
		openActivity(actName, null);
	}

	protected void openActivity(String actName, Bundle data) {
		// Implicit intent by action string. startActivity throws ActivityNotFoundException when
		// nothing handles that action.
		Intent intent = new Intent(actName);
		if (null != data) {
			intent.putExtras(data);
		}
		startActivity(intent);
	}

	/**
	 * Returns a new detached view when the id is missing or an adapter is already set, so an
	 * existing adapter is never replaced. Changes to that returned view do not reach the screen.
	 */
	public AutoCompleteTextView InitAutoCompleteTextView(int resid, int resSimpleId, String[] AutoCodes) {
		AutoCompleteTextView sID = null;
		sID = ((AutoCompleteTextView) findViewById(resid));
		if (sID == null)
			return new AutoCompleteTextView(this);
		if (sID.getAdapter() != null)
			return new AutoCompleteTextView(this);
		sID.setAdapter(new ArrayAdapter<String>(this, resSimpleId, AutoCodes));
		return sID;
	}

	/**
	 * 通过反射手动设置Dialog的显示状态(mShowing)
	 *
	 * @param dialog        传入的Dialog
	 * @param isAlertDialog 要设置的mShowing值
	 */
	public void setAlertDialogIsClose(DialogInterface dialog, Boolean isAlertDialog) {
		// Writes mShowing through reflection on the dialog class's direct superclass. Any failure,
		// such as the field not existing there, is printed and ignored.
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isAlertDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected AlertDialog showAlertDialog(String title, String msg) {
		// Every showAlertDialog overload overwrites mAlertDialog, so onDestroy dismisses only the
		// most recent dialog.
		mAlertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg).show();
		return mAlertDialog;
	}

	/**
	 * Resolves the title resource, then shows OK and Cancel buttons; Cancel has no listener and
	 * just closes the dialog.
	 */
	protected AlertDialog showAlertDialog(int titleRes, String msg, DialogInterface.OnClickListener listener) {
		String title = getResources().getString(titleRes);
		return showAlertDialog(title, msg, listener, null, null);
	}

	protected AlertDialog showAlertDialog(String title, String msg, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel,
	                                      DialogInterface.OnDismissListener onDismiss) {
		mAlertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(android.R.string.ok, onOk)
				.setNegativeButton(android.R.string.cancel, onCancel).show();
		// The listener is attached after show() but still fires when the dialog is later
		// dismissed.
		if (onDismiss != null) {
			mAlertDialog.setOnDismissListener(onDismiss);
		}
		return mAlertDialog;
	}

	protected AlertDialog showAlertDialog(String title, String msg, String positiveButton, String negativeButton,
	                                      DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel,
	                                      DialogInterface.OnDismissListener onDismiss){
		// Same as the OK and Cancel overload, with caller-supplied button labels.
		mAlertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(positiveButton, onOk)
				.setNegativeButton(negativeButton, onCancel).show();
		if (onDismiss != null) {
			mAlertDialog.setOnDismissListener(onDismiss);
		}
		return mAlertDialog;

	}

	protected ProgressDialog showProgressDialog(int titleRes, String msg, DialogInterface.OnCancelListener onCancel) {
		String title = getResources().getString(titleRes);
		return showProgressDialog(title, msg, onCancel);
	}

	protected ProgressDialog showProgressDialog(String title, String msg, DialogInterface.OnCancelListener onCancel) {
		return (ProgressDialog) mAlertDialog;
	}

	protected void hideKeyboard(View v) {
		// Uses v's window token, so v must be attached to a window. HIDE_NOT_ALWAYS keeps a
		// keyboard the user opened explicitly.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/*
	 *
	 * 获取TextView控件文本(注意如果没有该资源ID,这里返回NULL)
	 */
	public String GetTextView(int id) {
		// Unlike GetEditText, this trims the text and returns null for a missing id rather than an
		// empty string.
		TextView tv = (TextView) findViewById(id);
		if (tv == null) {
			return null;
		}
		return tv.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		// A two-state ImageView is flipped and redrawn before OnClicked runs, so OnClicked can
		// read the new value through GetIntValue.
		if (v instanceof ImageView) {
			Object object = v.getTag();
			if (object != null) {
				if (object instanceof ImageCheckObject) {
					((ImageCheckObject) object).SetValue2((ImageView) v);
				}
			}
		}
		OnClicked(v.getId());
	}

	public String GetEditText(int id) {
		EditText et = (EditText) findViewById(id);
		if (null == et)
			return "";
		return et.getText().toString();
	}

	public boolean SetEditText(int id, String text) {
		EditText et = (EditText) findViewById(id);
		if (null == et)
			return false;
		et.setText(text);
		return true;
	}

	public void SetImageButtonSrc(int id, int src) {
		ImageButton imgBtn = (ImageButton) findViewById(id);
		if (imgBtn != null) {
			imgBtn.setImageResource(src);
		}
	}

	public void SetImageViewSrc(int id, int src) {
		ImageView imgView = (ImageView) findViewById(id);
		if (imgView != null) {
			imgView.setImageResource(src);
		}
	}

	/**
	 * Stores the two-state mapping in the view's tag. It starts in the off state but sets no image
	 * until SetValue or a click. Returns -1 for a missing view and 0 otherwise.
	 */
	public int InitImageCheck(int id, int offSrc, int offValue, int onSrc, int onValue) {
		ImageView view = (ImageView) findViewById(id);
		if (view == null) {
			return -1;
		}
		view.setTag(new ImageCheckObject(offSrc, offValue, onSrc, onValue));
		return 0;
	}

	public int InitImageCheck(int id, int offSrc, int onSrc) {
		return InitImageCheck(id, offSrc, 0, onSrc, 1);
	}

	public int InitImageCheck(int id) {
		// Default pair: the icon_off image means 0 and the icon_open image means 1.
		return InitImageCheck(id, R.drawable.icon_off, 0, R.drawable.icon_open, 1);
	}

	public int SetSeekBar(int id, int min, int max) {
		// Returns 0 whether or not the SeekBar exists.
		SeekBar sb = (SeekBar) findViewById(id);
		if (sb == null) {
			return 0;
		}
		sb.setMax(max);
		return 0;
	}

	/**
	 * Returns 0 for a missing view as well as on success; -1 only marks a view that is not a
	 * TextView.
	 */
	public int SetValue(int id, byte[] str) {
		View view = findViewById(id);
		if (view == null) {
			return 0;
		}
		if (view instanceof TextView || view instanceof EditText) {
			((TextView) view).setText(G.ToString(str));
		} else {
			System.err.println("SetIntValue:" + id);
			return -1;
		}
		return 0;
	}

	public int SetValue(int id, String str) {
		View view = findViewById(id);
		if (view == null) {
			return 0;
		}
		if (view instanceof TextView || view instanceof EditText) {
			((TextView) view).setText(str);
		} else {
			System.err.println("SetIntValue:" + id);
			return -1;
		}
		return 0;
	}

	public int SetValue(int id, boolean iValue) {
		// Maps true to 1, which the CheckBox branch treats as checked.
		return SetValue(id, iValue ? 1 : 0);
	}

	/**
	 * Dispatches on view type, returning 0 for a missing view and -1 for an unhandled type such as
	 * a plain TextView. An ImageButton takes the ImageView branch. A Spinner maps the value
	 * through the int[] tag from InitSpinnerText: with tag {5, 10, 20}, iValue 10 selects position
	 * 1, and a value not in the tag leaves the selection unchanged.
	 */
	public int SetValue(int id, int iValue) {
		View view = findViewById(id);
		if (view == null) {
			return 0;
		}

		if (view instanceof EditText) {
			((EditText) view).setText(String.valueOf(iValue));
		} else if (view instanceof CheckBox) {
			((CheckBox) view).setChecked(iValue == 1);
		} else if (view instanceof SeekBar) {
			((SeekBar) view).setProgress(iValue);
		} else if (view instanceof ImageView) {
			Object object = view.getTag();
			if (object != null) {
				if (object instanceof ImageCheckObject) {
					((ImageCheckObject) object).SetValue((ImageView) view, iValue);
				}
			}
		} else if (view instanceof Spinner) {
			Spinner sp = (Spinner) view;
			Object obj = view.getTag();
			if (obj != null && obj instanceof int[]) {
				int[] buf = (int[]) obj;
				for (int i = 0; i < buf.length; i++) {
					if (iValue == buf[i]) {
						sp.setSelection(i);
						break;
					}
				}
			}
		} else {
			System.err.println("SetIntValue:" + id);
			return -1;
		}
		return 0;
	}

	/**
	 * Returns 0 for a missing view, an ImageView without a check object, or a Spinner with no
	 * usable tag or selection, so 0 is ambiguous. An EditText must hold a decimal integer,
	 * otherwise Integer.valueOf throws NumberFormatException.
	 */
	public int GetIntValue(int id) {
		View view = findViewById(id);
		if (view == null) {
			return 0;
		}
		if (view instanceof EditText) {
			return Integer.valueOf(((EditText) view).getText().toString());
		} else if (view instanceof CheckBox) {
			return ((CheckBox) view).isChecked() ? 1 : 0;
		} else if (view instanceof SeekBar) {
			return ((SeekBar) view).getProgress();
		} else if (view instanceof ImageView) {
			Object object = view.getTag();
			if (object != null) {
				if (object instanceof ImageCheckObject) {
					return ((ImageCheckObject) object).GetValue();
				}
			}
		} else if (view instanceof Spinner) {
			Spinner sp = (Spinner) view;
			Object obj = view.getTag();
			if (obj != null && obj instanceof int[]) {
				int[] buf = (int[]) obj;
				int nSel = sp.getSelectedItemPosition();
				// No selection gives -1, and a position beyond the tag array happens when the tag
				// is shorter than the item list; both return 0.
				if (nSel < 0 || nSel >= buf.length) {
					return 0;
				}
				return buf[nSel];
			}
		} else {
			System.err.println("GetIntValue:" + id);
		}
		return 0;
	}

	/**
	 * Handles only EditText, CheckBox as "1" or "0", and SeekBar progress. Other types are logged
	 * and return an empty string.
	 */
	public String GetStringValue(int id) {
		View view = findViewById(id);
		if (view == null) {
			return "";
		}
		if (view instanceof EditText) {
			return ((EditText) view).getText().toString();
		} else if (view instanceof CheckBox) {
			return ((CheckBox) view).isChecked() ? "1" : "0";
		} else if (view instanceof SeekBar) {
			return "" + ((SeekBar) view).getProgress();
		} else {
			System.err.println("GetStringValue:" + id);
		}
		return "";
	}

	public int GetValue(int id, byte[] str) {
		// Copies the string's bytes, in the platform default charset, into the caller's buffer
		// through G.SetValue and returns its result.
		return G.SetValue(str, GetStringValue(id).getBytes());
	}

	/**
	 * 用字符串资源初始化指定ID的Spinner内容及对应值
	 *
	 * @param id
	 * @return
	 */
	public int InitSpinnerText(int id, int[] res, int[] value) {
		// Resolves each string resource in order, then delegates with the same value array.
		String[] strs = new String[res.length];
		for (int i = 0; i < res.length; i++) {
			strs[i] = getString(res[i]);
		}
		return InitSpinnerText(id, strs, value);
	}

	/**
	 * 初始化指定ID的Spinner内容及对应值，值为空时使用下标
	 *
	 * @param id
	 * @return
	 */
	public int InitSpinnerText(int id, String[] strs, int[] value) {
		// The Spinner must exist. A null value array becomes the indices, so three strings give
		// {0, 1, 2}. The array stored in the tag is what SetValue and GetIntValue use to map
		// positions.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strs);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner sp = (Spinner) findViewById(id);
		sp.setAdapter(adapter);
		if (value == null) {
			value = new int[strs.length];
			for (int i = 0; i < strs.length; i++) {
				value[i] = i;
			}
		}
		sp.setTag(value);
		return 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		createVelocityTracker(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xDown = event.getRawX();
				break;

			case MotionEvent.ACTION_MOVE:
				xMove = event.getRawX();
				int distanceX = (int) (xMove - xDown);
				int xSpeed = getScrollVelocity();
				if (distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN) {
					// finish already set the push-right animation; this call replaces it with the
					// slide-from-left pair.
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}

				break;

			case MotionEvent.ACTION_UP:
				// Recycled on ACTION_UP. The next ACTION_DOWN creates a fresh tracker through
				// createVelocityTracker.
				recycleVelocityTracker();
				break;

			default:
				break;
		}
		return true;
	}

	public void SetViewEnable(int id, boolean enable) {
		View view = findViewById(id);
		if (view == null)
			return;
		view.setEnabled(enable);
	}

	// ==================================================================
	// ============================= 私有方法 =============================
	// ==================================================================

	/**
	 * 创建用于追踪Touch手势的VelocityTracker
	 *
	 * @param event : 增加MotionEvent事件来追踪甩动手势
	 */
	private void createVelocityTracker(MotionEvent event) {
		// Created lazily, so the first event of each gesture starts a new tracker.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 回收VelocityTracker
	 */
	private void recycleVelocityTracker() {
		// Must follow createVelocityTracker; onTouch always calls that first, so the field is not
		// null here.
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/**
	 * 获取手指水平方向的滑动速度
	 *
	 * @return 滑动速度，以每秒钟多少个像素值为单位
	 */
	private int getScrollVelocity() {
		// An argument of 1000 gives pixels per second. The absolute value ignores direction, and
		// onTouch checks the direction separately through distanceX.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	/**
	 * 获取加载对话框
	 */
	public LoadingDialog getLoadingDlg() {
		return LoadingDialog.getInstance(this);
	}

	/**
	 * 获取按自身大小设置了边界的图片
	 *
	 * @param Src 图片
	 * @return 设置边界后的图片
	 */
	public Drawable setTextDrawable(int Src) {
		// Bounds are set to the drawable's minimum size because TextView.setCompoundDrawables
		// draws using the bounds as they are.
		Drawable imgDrawable = getResources().getDrawable(Src);
		imgDrawable.setBounds(0, 0, imgDrawable.getMinimumWidth(),
				imgDrawable.getMinimumHeight());
		return imgDrawable;
	}

	/**
	 * Creates a new engine on each call, and onInit runs later. An unsupported or missing language
	 * falls back to US English with defaultSpeak. Init failure shows speak as a toast instead.
	 * QUEUE_FLUSH drops anything still queued, and from API 21 the four-argument speak is used
	 * with an empty utterance id.
	 */
	private void TextToSpeech(final String speak, final Locale loc, final String defaultSpeak) {
		mTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					// 设置朗读语言
					int result = mTts.setLanguage(loc);
					// 判断是否支持该语言朗读
					if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
						// 要设置的语言不支持使用缺省的语言(英文)朗读
						mTts.setLanguage(Locale.US);
						mTts.setPitch(1.0f);
						if (android.os.Build.VERSION.SDK_INT < 21)
							mTts.speak(defaultSpeak, TextToSpeech.QUEUE_FLUSH, null);
						else
							mTts.speak(defaultSpeak, TextToSpeech.QUEUE_FLUSH, null, "");
					} else {
						// 支持当前设置语言朗读
						mTts.setPitch(1.0f);
						if (android.os.Build.VERSION.SDK_INT < 21)
							mTts.speak(speak, TextToSpeech.QUEUE_FLUSH, null);
						else
							mTts.speak(speak, TextToSpeech.QUEUE_FLUSH, null, "");
					}

				} else {
					Toast.makeText(getApplicationContext(), speak, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * A two-state image toggle: index 0 is off and 1 is on, with src holding the image and value
	 * the number reported for each state.
	 */
	class ImageCheckObject {
		int[] src = new int[2];
		int[] value = new int[2];
		int index = 0;

		public ImageCheckObject(int src1, int value1, int src2, int value2) {
			src[0] = src1;
			src[1] = src2;
			value[0] = value1;
			value[1] = value2;
		}

		public int GetValue() {
			return value[index];
		}

		/**
		 * Any value other than value[1] selects the off state: with values {0, 1}, set 5 shows the
		 * off image. Returns the value of the chosen state.
		 */
		public int SetValue(ImageView view, int set) {
			if (set == value[1]) {
				index = 1;
			} else {
				index = 0;
			}
			view.setImageResource(src[index]);
			return value[index];
		}

		public int SetValue2(ImageView view) {
			// Flips between the two states, as done on each click from onClick.
			index = index == 0 ? 1 : 0;
			view.setImageResource(src[index]);
			return value[index];
		}
	}

	/**
	 * 同步设备时间
	 */
	protected void syncDevTime() {
		// Same as the two-argument version, but it takes a new message id from GetId and the
		// device currently chosen in DataCenter.
		Calendar nowCal = Calendar.getInstance(Locale.getDefault());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String nowtime = sdf.format(nowCal.getTime());
		FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "OPTimeSetting", HandleConfigData.getSendData("OPTimeSetting", "0x00000001", nowtime), -1, 5000, 0);
	}

	/**
	 * 获取广告
	 *
	 * @param url :广告url
	 */
	public void getAdvertise(String url) {
		// Fills the message struct, serializes it with G.ObjToBytes, and hands it to
		// ClientMessage.Init before UpdateMessage. It requests images only and sizes them to the
		// screen values from onCreate, so it must run after onCreate.
		SClientMessageInfo info = new SClientMessageInfo(); // 消息内容
		G.SetValue(info.st_b_serverIP, "ads.example");
		G.SetValue(info.st_d_serverUrl, url);
		G.SetValue(info.st_g_tempFilePath, MyApplication.DEFAULT_PATH + "temp_ad/");
		G.SetValue(info.st_j_language, getLanguage());
		info.st_f_bDownloadImageAd = 1; // 下载图片
		info.st_e_bDownloadVideoAd = 0; // 不下载视频
		// 获取屏幕的宽高信息
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		info.st_h_nViewWidth = mScreenWidth;// 图片宽(像素)
		info.st_i_nViewHeight = mScreenHeight;// 图片高

		ClientMessage.Init(G.ObjToBytes(info));
		ClientMessage.UpdateMessage();
	}

	/**
	 * 获取手机语言
	 */
	public String getLanguage() {
		// Chinese maps to zh_TW for Taiwan or Hong Kong and to zh_CN otherwise. Korean maps to
		// ko_KR only for the KR country, so Korean with any other country gives "en". All other
		// languages give "en".
		String languageStr = "";
		Locale cl = Locale.getDefault();
		if (cl.getLanguage().compareToIgnoreCase("zh") == 0) {
			String county = Locale.getDefault().getCountry();
			if ((county.compareToIgnoreCase("TW") == 0) || (county.compareToIgnoreCase("HK") == 0)) {
				languageStr = "zh_TW";
			} else {
				languageStr = "zh_CN";
			}
		} else if (cl.getLanguage().compareToIgnoreCase("ko") == 0) {
			String county = Locale.getDefault().getCountry();
			if (county.compareToIgnoreCase("KR") == 0) {
				languageStr = "ko_KR";
			} else {
				languageStr = "en";
			}
		} else {
			languageStr = "en";
		}
		return languageStr;
	}

	/**
	 * Left empty; MyListenAllBtns registers this activity on SeekBars, so subclasses override
	 * these callbacks to react.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private void checkAppAbnormal() {
		// When AppStatusManager reports the app as abnormal, MyApplication returns to the welcome
		// screen by name and a new welcome activity is started. The caller keeps running
		// afterwards, so onCreate still runs MyOnCreate.
		if (AppStatusManager.getInstance().isAppAbnormal(this)) {
			MyApplication.getInstance().returnToActivity(WelcomePageActivity.class.getSimpleName());
			//重启应用
			startActivity(new Intent(this, WelcomePageActivity.class));
		}
	}
}
