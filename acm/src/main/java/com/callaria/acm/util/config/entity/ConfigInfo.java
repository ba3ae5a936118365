/*
 * Serializable holder for one configuration value, identified by a type and a key; it can be
 * filled either through the no-argument constructor and setters or through the three-argument
 * constructor.
 */
package com.callaria.acm.util.config.entity;

import java.io.Serializable;

/**
 * 配置信息：由类型和键标识的值
 */
public class ConfigInfo implements Serializable {

	private static final long serialVersionUID = -1215400927466376203L;

	private String type;

	private String key;

	private String value;

	public ConfigInfo() {
	}

	public ConfigInfo(String type, String key, String value) {
		this.type = type;
		this.key = key;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
