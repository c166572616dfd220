// Stand-in for the device/cloud SDK's helper class G: C-string and byte-struct helpers.
package com.basic;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class G {
	private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

	public static String ToString(byte[] b) {
		return ToString(b, "UTF-8");
	}

	public static String ToString(byte[] b, String charset) {
		if (b == null) return "";
		int n = 0;
		while (n < b.length && b[n] != 0) n++;
		return new String(b, 0, n, Charset.forName(charset));
	}

	public static int SetValue(byte[] dst, String s) {
		return SetValue(dst, s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
	}

	/** Copies src into dst (truncated), zero-fills the rest; returns the bytes copied. */
	public static int SetValue(byte[] dst, byte[] src) {
		int n = src == null ? 0 : Math.min(src.length, dst.length);
		if (n > 0) System.arraycopy(src, 0, dst, 0, n);
		for (int i = n; i < dst.length; i++) dst[i] = 0;
		return n;
	}

	/** Reads a NUL-terminated string at start; next[0] gets the index after its NUL. */
	public static String ArrayToString(byte[] data, int start, int[] next) {
		int end = start;
		while (end < data.length && data[end] != 0) end++;
		next[0] = end + 1;
		return new String(data, start, end - start, StandardCharsets.UTF_8);
	}

	public static int getIntFromHex(String hex) {
		return (int) getLongFromHex(hex);
	}

	public static long getLongFromHex(String hex) {
		String s = hex.trim();
		if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
		return s.isEmpty() ? 0 : Long.parseUnsignedLong(s, 16);
	}

	public static String getHexFromInt(int v) {
		return String.format("0x%08X", v);
	}

	public static String UnescapeHtml3(String s) {
		if (s == null || s.indexOf('&') < 0) return s;
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi > i + 1 && semi - i <= 10) {
				String e = s.substring(i + 1, semi);
				String r = null;
				switch (e) {
					case "amp": r = "&"; break;
					case "lt": r = "<"; break;
					case "gt": r = ">"; break;
					case "quot": r = "\""; break;
					case "apos": r = "'"; break;
					case "nbsp": r = "\u00a0"; break;
					default:
						try {
							if (e.startsWith("#x") || e.startsWith("#X")) r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
							else if (e.startsWith("#")) r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
						} catch (IllegalArgumentException ignored) {
						}
				}
				if (r != null) {
					sb.append(r);
					i = semi + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	// ---- byte structs: public non-static fields named st_<order>_<name>, in order; ints etc. little-endian ----

	public static byte[] ObjToBytes(Object struct) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		put(o, struct);
		return o.toByteArray();
	}

	public static int Sizeof(Object struct) {
		return ObjToBytes(struct).length;
	}

	public static void BytesToObj(Object struct, byte[] data) {
		get(data, 0, struct);
	}

	public static void BytesToObj(Object[] structs, byte[] data) {
		BytesToObj(structs, data, 0);
	}

	public static void BytesToObj(Object[] structs, byte[] data, int offset) {
		for (Object s : structs) offset = get(data, offset, s);
	}

	private static List<Field> fields(Class<?> c) {
		List<Field> l = FIELDS.get(c);
		if (l != null) return l;
		l = new ArrayList<>();
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			List<Field> own = new ArrayList<>();
			for (Field f : k.getDeclaredFields()) {
				if (f.getName().startsWith("st_") && !Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					own.add(f);
				}
			}
			own.sort((a, b) -> Integer.compare(order(a.getName()), order(b.getName())));
			l.addAll(0, own);
		}
		l = Collections.unmodifiableList(l);
		FIELDS.put(c, l);
		return l;
	}

	/** Order token of st_<token>_name: digits give their value, a single letter a..z gives 0..25. */
	private static int order(String name) {
		int u = name.indexOf('_', 3);
		String t = u < 0 ? "" : name.substring(3, u);
		if (!t.isEmpty() && t.chars().allMatch(Character::isDigit)) return Integer.parseInt(t);
		if (t.length() == 1 && Character.isLetter(t.charAt(0))) return Character.toLowerCase(t.charAt(0)) - 'a';
		return 0;
	}

	private static void le(ByteArrayOutputStream o, long v, int n) {
		for (int i = 0; i < n; i++) o.write((int) (v >>> (8 * i)));
	}

	private static void put(ByteArrayOutputStream o, Object v) {
		if (v instanceof Integer) le(o, (Integer) v, 4);
		else if (v instanceof Short) le(o, (Short) v, 2);
		else if (v instanceof Byte) o.write((Byte) v);
		else if (v instanceof Long) le(o, (Long) v, 8);
		else if (v instanceof Character) le(o, (Character) v, 2);
		else if (v instanceof Boolean) o.write((Boolean) v ? 1 : 0);
		else if (v instanceof Float) le(o, Float.floatToIntBits((Float) v), 4);
		else if (v instanceof Double) le(o, Double.doubleToLongBits((Double) v), 8);
		else if (v instanceof byte[]) o.write((byte[]) v, 0, ((byte[]) v).length);
		else if (v.getClass().isArray()) {
			for (int i = 0, n = Array.getLength(v); i < n; i++) put(o, Array.get(v, i));
		} else {
			try {
				for (Field f : fields(v.getClass())) {
					Object fv = f.get(v);
					put(o, fv != null ? fv : f.getType().getDeclaredConstructor().newInstance());
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	private static int size(Class<?> t) {
		if (t == int.class || t == float.class) return 4;
		if (t == long.class || t == double.class) return 8;
		if (t == short.class || t == char.class) return 2;
		return 1;
	}

	private static Object prim(Class<?> t, byte[] d, int p) {
		long v = 0;
		int n = size(t);
		for (int i = n - 1; i >= 0; i--) v = (v << 8) | (d[p + i] & 0xFF);
		if (t == int.class) return (int) v;
		if (t == long.class) return v;
		if (t == short.class) return (short) v;
		if (t == byte.class) return (byte) v;
		if (t == char.class) return (char) v;
		if (t == boolean.class) return v != 0;
		if (t == float.class) return Float.intBitsToFloat((int) v);
		return Double.longBitsToDouble(v);
	}

	/** Fills struct s from d at p (as far as d reaches); returns the position after it. */
	private static int get(byte[] d, int p, Object s) {
		try {
			for (Field f : fields(s.getClass())) {
				Class<?> t = f.getType();
				if (t.isPrimitive()) {
					if (p + size(t) <= d.length) f.set(s, prim(t, d, p));
					p += size(t);
				} else if (t.isArray()) {
					p = getArray(d, p, f.get(s));
				} else {
					Object n = f.get(s);
					if (n == null) f.set(s, n = t.getDeclaredConstructor().newInstance());
					p = get(d, p, n);
				}
			}
			return p;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static int getArray(byte[] d, int p, Object arr) throws ReflectiveOperationException {
		Class<?> c = arr.getClass().getComponentType();
		int n = Array.getLength(arr);
		if (c == byte.class) {
			System.arraycopy(d, Math.min(p, d.length), arr, 0, Math.max(0, Math.min(n, d.length - p)));
			return p + n;
		}
		for (int i = 0; i < n; i++) {
			if (c.isPrimitive()) {
				if (p + size(c) <= d.length) Array.set(arr, i, prim(c, d, p));
				p += size(c);
			} else {
				Object e = Array.get(arr, i);
				if (e == null) Array.set(arr, i, e = c.getDeclaredConstructor().newInstance());
				p = c.isArray() ? getArray(d, p, e) : get(d, p, e);
			}
		}
		return p;
	}
}
