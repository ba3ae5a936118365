/*
 * Reflection helpers: compareObject finds labeled fields whose values differ, reading both objects
 * through invokeGet, and toString formats values for display.
 */
package com.callaria.acm.util;

import com.callaria.acm.user.entity.Label;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 对象比较及属性读取的工具类
 */
public final class ObjectUtil {

	private ObjectUtil() {
	}

	/**
	 * 比较两个对象中以@Label标注的字段。
	 * 
	 * @return 值不同的字段：键为字段名，值为@Label中的名称（未指定时为字段名），按声明顺序排列
	 */
	public static Map<String, String> compareObject(Object oldObj, Object newObj) {
		Map<String, String> diff = new LinkedHashMap<String, String>();
		// Walks oldObj's class and its superclasses, stopping before Object, so inherited labeled
		// fields count too; newObj is read by field name and may be another type, a missing field
		// reading as null.
		for (Class<?> c = oldObj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Label label = field.getAnnotation(Label.class);
				if (label == null)
					continue;
				Object oldValue = invokeGet(oldObj, field.getName());
				Object newValue = invokeGet(newObj, field.getName());
				// Null-safe: null versus null is equal; for User, status -1 versus 2 adds "status"
				// with its label.
				if (oldValue == null ? newValue != null : !oldValue.equals(newValue))
					diff.put(field.getName(), "".equals(label.name()) ? field.getName() : label.name());
			}
		}
		return diff;
	}

	/**
	 * 读取对象的属性值，属性不存在时返回null
	 */
	public static Object invokeGet(Object bean, String property) {
		// Searches each class up the hierarchy, taking the first declared match; a field blocked
		// by access rules gives null, as does a missing one.
		for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(property);
				field.setAccessible(true);
				return field.get(bean);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 转换为显示用的字符串，null为空串，日期为yyyy-MM-dd HH:mm:ss
	 */
	public static String toString(Object value) {
		if (value == null)
			return "";
		// A new SimpleDateFormat per call, since that class is not safe to share across threads.
		if (value instanceof Date)
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		return value.toString();
	}
}
