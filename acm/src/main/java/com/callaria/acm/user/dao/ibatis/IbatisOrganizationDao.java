/*
 * Stores and reads organizations through iBatis statements in "acm.user.". Additions get a random
 * UUID when no ID is set. Lookup by ID reuses the general condition query instead of a dedicated
 * statement.
 */
package com.callaria.acm.user.dao.ibatis;

import com.callaria.acm.user.dao.OrganizationDao;
import com.callaria.acm.user.entity.Organization;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisOrganizationDao extends SqlMapClientDaoSupport implements OrganizationDao {
    private static final String NAMESPACE = "acm.user.";

    public Organization addOrg(Organization org) {
        // A null or empty ID is replaced by a random UUID, otherwise the caller's ID is kept. The
        // same instance is returned.
        if (StringUtils.isEmpty(org.getId()))
            org.setId(UUID.randomUUID().toString());
        super.getSqlMapClientTemplate().insert(NAMESPACE + "insertOrganization", org);
        return org;
    }

    public void deleteOrgs(Organization condition) {
        super.getSqlMapClientTemplate().delete(NAMESPACE + "deleteOrganization", condition);
    }

    @SuppressWarnings("unchecked")
    public List<Organization> queryOrgs(Organization condition) {
        return super.getSqlMapClientTemplate().queryForList(NAMESPACE + "queryOrganization", condition);
    }

    @SuppressWarnings("unchecked")
    public void updateOrg(Organization org) {
        super.getSqlMapClientTemplate().update(NAMESPACE + "updateOrganization", org);
    }

    @SuppressWarnings("unchecked")
    public Organization getOrgById(String id) {
        // Builds a condition that carries only the ID, then takes the first match. An empty result
        // gives null.
        Organization org = new Organization();
        org.setId(id);
        List<Organization> result = queryOrgs(org);
        return result.isEmpty() ? null : result.get(0);
    }

    public Organization getRootOrg() {
        // The statement runs with no parameter and yields null when no root row exists.
        return (Organization) super.getSqlMapClientTemplate().queryForObject(NAMESPACE + "getRootOrg");
    }
}
