/*
 * Holds a JsonConfig built once at class load and shared by callers that turn objects into JSON.
 */
package com.callaria.acm.util;

import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

/**
 * 提供一些常用的json对象，避免每次都重新定义。
 *
 */
public class JsonUtil {

	public static final JsonConfig menuDefaultConfig;
	static{
		PropertyFilter filter = new PropertyFilter(){
			@Override
			public boolean apply(Object source, String name, Object value) {
				// The match is case-sensitive, so a property named Checked would still be
				// serialized.
				if(name.equals("checked")) return true;//不把名为checked的属性转化为json
				return false;
			}
		};
		menuDefaultConfig =new JsonConfig();
		menuDefaultConfig.setJsonPropertyFilter(filter);	//按条件移除某些属性
	}

}
