package com.sydevia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept in files of the app's own cache folder (device sort order, temporary devices, pet device).
 */
public class CacheUtil {

	public static File getCacheDir(Context context) {
		File dir = new File(context.getFilesDir(), "object_cache");
		dir.mkdirs();
		return dir;
	}

	public static boolean isExistDataCache(Context context, String name) {
		return new File(getCacheDir(context), name).exists();
	}

	public static boolean saveObjectToFile(Context context, Serializable object, String name) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(context), name)))) {
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The object kept under that name; null when there is none or it cannot be read. */
	public static Object getObjectFromFile(Context context, String name) {
		File file = new File(getCacheDir(context), name);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
