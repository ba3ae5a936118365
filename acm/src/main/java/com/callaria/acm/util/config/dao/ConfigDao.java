package com.callaria.acm.util.config.dao;

import com.callaria.acm.util.config.entity.ConfigInfo;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * 配置信息的数据访问接口
 */
public interface ConfigDao {

    /**
     * 保存配置信息
     * 
     * @param configInfo 配置信息
     * @return 传入的Config对象
     */
    public ConfigInfo saveConfig(ConfigInfo configInfo);
    
    /**
     * 更新配置信息
     * 
     * @param configInfo 配置信息
     */
    public void updateConfig(ConfigInfo configInfo);
    
    /**
     * 删除配置信息
     * 
     * @param configInfo 配置信息
     */
    public void deleteConfig(ConfigInfo configInfo);
    
    /**
     * 查询配置信息
     * 
     * @param configInfo 查询条件
     * @param pageInfo 分页信息，为空时不分页
     */
    public List<ConfigInfo> queryConfigs(ConfigInfo configInfo, PageInfoWrapper pageInfo);
    
    /**
     * 按type和key查询用户ID
     * 
     * @param configInfo 查询条件
     * @return 用户ID
     */
    public String queryUserIdByTypeAndKey(ConfigInfo configInfo);
}
