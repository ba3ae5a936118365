package com.callaria.acm.user.logic;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Organization;
import com.callaria.acm.user.entity.User;

import java.util.List;

/**
 * 用户组织结构处理逻辑接口，主要包括对管理域、业务单位和部门等对象的维护。
 * 
 */
public interface OrganizationLogic {
    /**
     * 增加一个业务单位。<br/>
     * 
     * @param org    需要增加的业务单位对象，不能为空。
     * @param domainId 指定其所属的管理域。<br/>
     * 
     * @return 返回增加成功后的业务单位。
     */
    public Organization addOrg(Organization org, String domainId);

    /**
     * 更新业务单位。
     * 
     * @param org 需要更新的业务单位对象，不能为空，且ID不能为空。
     */
    public void updateOrg(Organization org);

    /**
     * 删除业务单位。
     * 
     * @param orgId 要删除的业务单位ID。
     */
    public void deleteOrgById(String orgId);

    /**
     * 批量删除业务单位。
     * 
     * @param condition 要删除的业务单位对象。
     * @see #deleteOrgById(String)
     */
    public void deleteOrgs(Organization condition);

    /**
     * 根据业务单位的ID属性，获取业务单位对象。
     * 
     * @param orgId 业务单位的ID。
     */
    public Organization getOrgById(String orgId);

    /**
     * 获取根业务单位。
     */
    public Organization getRootOrg();

    /**
     * 根据条件查询业务单位。
     * 
     * @param condition 查询条件对象。<br/>
     */
    public List<Organization> queryOrgs(Organization condition);

    /**
     * 获取属于指定父业务单位下的子业务单位。
     * 
     * @param parentId 父业务单位的ID。<br/>
     * @param recursive 是否递归。  true：递归（获取所有子孙业务单位）；false：不递归（只获取子业务单位）。
     * @return 返回属于该父业务单位下的子业务单位。
     */
    public List<Organization> getChildrenOrgs(String parentId, boolean recursive);

    /**
     * 获取隶属于指定业务单位的部门。
     * 
     * @return 返回属于该业务单位下的部门。
     */
    public List<Department> getDepartments(String orgId, boolean onlyRoot);

    /**
     * 获取隶属于指定业务单位的所有用户。
     *@param orgId 指定的业务单位ID。
     *@param onlyStandalone 是否只包括组织下部直属的用户
     * @return 返回隶属于该业务单位的所有用户。
     */
    public List<User> getUsers(String orgId, boolean onlyStandalone);

    /**
     * 根据管理域ID，获取该管理域下的所有业务单位。
     * 
     * @param domainId 管理域ID。
     * @return 返回隶属于该管理域的所有业务单位。
     */
    public List<Organization> getOrgsByDomain(String domainId);

    /**
     * 根据业务单位ID，获取该业务单位所属的管理域。
     * 
     * @param orgId 业务单位ID。
     * @return 返回该业务单位所属的管理域，如果没有查到，则返回null。
     */
    public Domain getDomainByOrg(String orgId);
    
    /**
     * 把某个业务单位归属于指定管理域。
     * 
     * @param orgId 需要加入的业务单位ID。
     * @param domainId 需要加入的管理域ID。
     * @return 操作成功后返回true，否则返回false。
     */
    public boolean changeDomain(String orgId, String domainId);
}
