/*
 * Implements the configuration DAO by running iBatis statements under the acm.config. prefix
 * through the Spring SqlMapClientTemplate, with the ConfigInfo as the parameter.
 */
package com.callaria.acm.util.config.dao.ibatis;

import com.callaria.acm.util.config.dao.ConfigDao;
import com.callaria.acm.util.config.entity.ConfigInfo;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.spring.PageSupportSqlMapClientTemplate;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 基于iBatis的配置信息数据访问实现
 */
public class IbatisConfigDao extends SqlMapClientDaoSupport implements ConfigDao {

    private static final String NAME_SPACE = "acm.config.";
    
    public void deleteConfig(ConfigInfo configInfo) {
        super.getSqlMapClientTemplate().delete(NAME_SPACE + "deleteConfig", configInfo);
    }

    public ConfigInfo saveConfig(ConfigInfo configInfo) {
        super.getSqlMapClientTemplate().insert(NAME_SPACE + "insertConfig", configInfo);
        // Returns the object passed in, so any key that the insert mapping sets on it is visible
        // to the caller.
        return configInfo;
    }

    public void updateConfig(ConfigInfo configInfo) {
        super.getSqlMapClientTemplate().update(NAME_SPACE + "updateConfig", configInfo);
    }

    @SuppressWarnings("unchecked")
	public List<ConfigInfo> queryConfigs(ConfigInfo configInfo, PageInfoWrapper pageInfo) {
        if (pageInfo == null)
            pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
        // This cast needs the injected template to be a PageSupportSqlMapClientTemplate, otherwise
        // a ClassCastException is thrown; only the page size is taken from pageInfo.
        return ((PageSupportSqlMapClientTemplate) super.getSqlMapClientTemplate())
                .queryForPaginatedList(NAME_SPACE + "queryConfigs", configInfo, pageInfo.getPageSize());
    }

	@Override
	public String queryUserIdByTypeAndKey(ConfigInfo configInfo) {
		// queryForObject returns null when no row matches and fails when several rows match.
		return (String) super.getSqlMapClientTemplate().queryForObject(NAME_SPACE + "queryUserIdByTypeAndKey", configInfo);
	}

}
