/*
 * Passes each config operation unchanged to an injected ConfigDao and adds no logic of its own.
 * setConfigDao must be called before any other method.
 */
package com.callaria.acm.util.config.logic.impl;

import com.callaria.acm.util.config.dao.ConfigDao;
import com.callaria.acm.util.config.entity.ConfigInfo;
import com.callaria.acm.util.config.logic.ConfigLogic;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * ConfigLogic的实现类
 * 
 */
public class ConfigLogicImpl implements ConfigLogic {
	/**
	 * Stays null until setConfigDao injects it, and every operation dereferences it.
	 */
	private ConfigDao configDao;
	
	public void deleteConfig(ConfigInfo config) {
		configDao.deleteConfig(config);
	}

	public ConfigInfo saveConfig(ConfigInfo config) {
		return configDao.saveConfig(config);
	}

	public void updateConfig(ConfigInfo config) {
		configDao.updateConfig(config);
	}

	public void setConfigDao(ConfigDao configDao) {
		this.configDao = configDao;
	}

	public List<ConfigInfo> queryConfigs(ConfigInfo condition, PageInfoWrapper pageInfo) {
		return configDao.queryConfigs(condition, pageInfo);
	}

	public String queryUserIdByTypeAndKey(ConfigInfo condition) {
		return configDao.queryUserIdByTypeAndKey(condition);
	}
}
