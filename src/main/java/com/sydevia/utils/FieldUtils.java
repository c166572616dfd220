package com.sydevia.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

/**
 * Reflection over config beans, for binding their fields to views.
 */
public class FieldUtils {

	/**
	 * Records the object and every bean it holds, each under prefix + cls's simple name + the names of the fields
	 * leading to it, joined by ':' ("Simplify.Encode:" + "0:" for a list's first element +
	 * "SimplifyEncodeBean:MainFormat:Video"), the key ConfigView.getClassName() gives, so a view finds the
	 * object that owns its field.
	 */
	public static void getFields(Map<String, Object> fields, Class<?> cls, Object object, String prefix) {
		if (object instanceof List) {
			List<?> list = (List<?>) object;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null) {
					getFields(fields, list.get(i).getClass(), list.get(i), prefix + i + ":");
				}
			}
			return;
		}
		walk(fields, prefix, cls.getSimpleName(), object);
	}

	private static void walk(Map<String, Object> fields, String prefix, String path, Object object) {
		fields.put(prefix + path, object);
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Class<?> t = f.getType();
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || t.isPrimitive() || t.isArray() || t.isEnum()
						|| t.getName().startsWith("java.") || t.getName().startsWith("android.")) {
					continue;
				}
				try {
					f.setAccessible(true);
					Object value = f.get(object);
					if (value != null) {
						walk(fields, prefix, path + ":" + f.getName(), value);
					}
				} catch (IllegalAccessException | RuntimeException e) {
					// a field that cannot be read is left out
				}
			}
		}
	}

	/** The method of cls or a superclass with that name and parameter types, made callable; null if none. */
	public static Method getDeclaredMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, parameterTypes);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException ignored) {
				// look in the superclass
			}
		}
		return null;
	}
}
