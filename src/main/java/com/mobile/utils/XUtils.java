package com.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Layout;
import android.widget.TextView;

import com.sydevia.utils.SPUtil;
import com.ui.base.APP;
import com.utils.VerificationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Small helpers: input checks, screen sizes, Wi-Fi strings, paths.
 */
public class XUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}

	/** Equal strings, null equal only to null. */
	public static boolean contrast(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isEmail(String s) {
		return s != null && s.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	}

	/** A mobile number: 11 digits starting 13-19. */
	public static boolean isMobileNO(String s) {
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

	/** Any phone number: 6 to 15 digits, optionally after a "+". */
	public static boolean isPhoneNum(String s) {
		return s != null && s.matches("^\\+?\\d{6,15}$");
	}

	/** A device serial number: 16 to 20 letters and digits. */
	public static boolean isSn(String s) {
		return s != null && s.matches("^[0-9A-Za-z]{16,20}$");
	}

	/** An account password, by the one rule of VerificationUtils. */
	public static boolean isCorrectPassword(String s) {
		return VerificationUtils.isCorrectPassword(s);
	}

	/** A device password: 1 to 32 visible ASCII characters. */
	public static boolean isCorrectDevPassword(String s) {
		return s != null && s.matches("^[\\x21-\\x7E]{1,32}$");
	}

	/** A product verification code: 6 to 32 letters and digits. */
	public static boolean isDeviceCode(String s) {
		return s != null && s.matches("^[0-9A-Za-z]{6,32}$");
	}

	public static boolean isInteger(String s) {
		return s != null && s.matches("^-?\\d+$");
	}

	/** True when the context is the activity now on top (the one last resumed) and not finishing. */
	public static boolean isTopActivity(Context context) {
		return context instanceof Activity && !((Activity) context).isFinishing() && context == APP.CurActive();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getNavigationBarHeight(Context context) {
		int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int convertDpToPx(float dp, Context context) {
		return dp2px(context, dp);
	}

	/** An SSID as Wi-Fi reports it ("\"name\"") without its quotes; "" for null. */
	public static String initSSID(String ssid) {
		if (ssid == null) {
			return "";
		}
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** A key written as hex digits ("3132") as the characters they code ("12"); other text as it is. */
	public static String asciiToString(String hex) {
		if (hex == null || hex.length() % 2 != 0 || !hex.matches("^[0-9A-Fa-f]*$")) {
			return hex;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hex.length(); i += 2) {
			sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		}
		return sb.toString();
	}

	/** Security of a scan result's capabilities: 0 open, 1 WPA, 2 WPA2, 3 WEP. */
	public static int getEncrypPasswordType(String capabilities) {
		if (capabilities == null) {
			return 0;
		}
		if (capabilities.contains("WEP")) {
			return 3;
		}
		if (capabilities.contains("WPA2") || capabilities.contains("RSN")) {
			return 2;
		}
		return capabilities.contains("WPA") ? 1 : 0;
	}

	/** 0 for an open network, else 1 WEP, 2 WPA/WPA2, 3 EAP (enterprise). */
	public static int getCapabilities(String capabilities) {
		if (capabilities == null) {
			return 0;
		}
		if (capabilities.contains("EAP")) {
			return 3;
		}
		if (capabilities.contains("WPA") || capabilities.contains("RSN")) {
			return 2;
		}
		return capabilities.contains("WEP") ? 1 : 0;
	}

	/**
	 * The text of the view as a dot matrix for a device title: one bit a dot (set where the text is drawn),
	 * rows of the view's width, first dot in the highest bit. Null while the view has no size.
	 */
	public static byte[] getPixelsToDevice(TextView view) {
		int w = view.getWidth();
		int h = view.getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Layout layout = view.getLayout();
		if (layout != null) {
			canvas.translate(view.getTotalPaddingLeft(), view.getTotalPaddingTop());
			layout.draw(canvas);
		} else {
			view.draw(canvas);
		}
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		bmp.recycle();
		byte[] dots = new byte[(w * h + 7) / 8];
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] >>> 24) > 0x7F) {
				dots[i / 8] |= (byte) (0x80 >> (i % 8));
			}
		}
		return dots;
	}

	/** Folder of the app's data bases and device media files (no trailing separator). */
	public static String getMediaPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/** Folder for generated thumbnails (no trailing separator). */
	public static String getAndroidPath(Context context) {
		File dir = context.getExternalCacheDir();
		return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
	}

	public static String getAppName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		return String.valueOf(context.getPackageManager().getApplicationLabel(info));
	}

	public static String date2Str(String format, Date date) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/** A running time in minutes as {days, hours, minutes}. */
	public static int[] getUsedTime(int minutes) {
		return new int[]{minutes / (24 * 60), minutes / 60 % 24, minutes % 60};
	}

	/** The picture in the file scaled to width x height; null when it cannot be read. */
	public static Bitmap dealBitmapAdaptationSize(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0 || width <= 0 || height <= 0) {
			return null;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / width, opts.outHeight / height));
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		return bmp == null ? null : Bitmap.createScaledBitmap(bmp, width, height, true);
	}

	/** A file path for a picked document: its own path when it has one, else a copy in the cache folder. */
	public static String getRealPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
			if (c != null && c.moveToFirst() && c.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
				String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
		try (InputStream in = context.getContentResolver().openInputStream(uri);
			 OutputStream out = new FileOutputStream(copy)) {
			if (in == null) {
				return null;
			}
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return copy.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The token this phone registers for the user's alarm pushes: stable per install and user. */
	public static String getPushToken(Context context, String user, String password) {
		SPUtil sp = SPUtil.getInstance(context);
		String install = sp.getSettingParam("push_install_id", "");
		if (install.isEmpty()) {
			install = UUID.randomUUID().toString();
			sp.setSettingParam("push_install_id", install);
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest((install + ":" + user).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return install;
		}
	}
}
