package com.callaria.acm.user.dao;

import com.callaria.acm.user.entity.Organization;

import java.util.List;

/**
 * 组织机构管理DAO
 */
public interface OrganizationDao {

    /**
     * 添加组织机构
     * @param organization
     * @return
     */
    public Organization addOrg(Organization organization);

    /**
     * 更新组织机构
     *
     * @param organization
     */
    public void updateOrg(Organization organization);

    /**
     * 删除组织机构
     *
     * @param condition 待删除的组织机构或查询条件
     */
    public void deleteOrgs(Organization condition);

    /**
     * 查询组织机构
     *
     * @param condition 查询条件
     * @return 查询到的组织机构列表
     */
    public List<Organization> queryOrgs(Organization condition);

    /**
     * 根据id查询组织机构
     * @param orgId 组织机构id
     * @return 查询到的组织机构
     */
    public Organization getOrgById(String orgId);

    /**
     * 获取默认根组织机构
     * @return 默认根组织机构，查询不到则返回null
     */
    public Organization getRootOrg();
}
