package com.sydevia.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File helpers: copy, delete, sizes, and objects kept as text.
 */
public class FileUtils {

	public static boolean copyFile(String from, String to) {
		File src = new File(from);
		if (!src.isFile()) {
			return false;
		}
		File dst = new File(to);
		if (dst.getParentFile() != null) {
			dst.getParentFile().mkdirs();
		}
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteFiles(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
		file.delete();
	}

	/** Size in bytes of a file, or of all files in a folder; 0 when missing. */
	public static long getFileOrFilesSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFileOrFilesSize(child);
		}
		return size;
	}

	/** The file's size in bytes when it exists, else 0. */
	public static long fileSize(String path) {
		if (path == null) {
			return 0;
		}
		File file = new File(path);
		return file.isFile() ? file.length() : 0;
	}

	/** A size in bytes as text ("1.50MB"). */
	public static String FormetFileSize(long size) {
		return FormetFileSize(size, 0);
	}

	/** A size as text ("1.50MB"); unit tells what size counts: 0 bytes, 1 KB, 2 MB. */
	public static String FormetFileSize(long size, int unit) {
		double bytes = size * Math.pow(1024, unit);
		String[] names = {"B", "KB", "MB", "GB", "TB"};
		int i = 0;
		while (bytes >= 1024 && i < names.length - 1) {
			bytes /= 1024;
			i++;
		}
		return new DecimalFormat("0.00").format(bytes) + names[i];
	}

	/** The path with doubled separators collapsed and characters a file name may not hold in its name replaced. */
	public static String filePathFormat(String path) {
		String p = path.replaceAll("/{2,}", "/");
		int cut = p.lastIndexOf('/') + 1;
		return p.substring(0, cut) + p.substring(cut).replaceAll("[\\\\:*?\"<>|]", "_");
	}

	public static void writeSDFile(String path, String text) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	public static byte[] readSDFile(String path) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** A Serializable object as Base64 text, for writeSDFile. */
	public static String object2String(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/** The object object2String wrote; null for text that holds none. */
	public static Object string2Object(String text) throws IOException {
		if (text == null || text.isEmpty()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
			return in.readObject();
		} catch (ClassNotFoundException | IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
