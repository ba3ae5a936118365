/*
 * Implements domain persistence on top of Spring's iBATIS support. Every method delegates to a
 * mapped statement named with the "acm.domain." prefix. Calls that take several arguments bundle
 * them into a HashMap whose keys the statements read by name. Only addDomain and
 * updateSortValueForSiblings do any work of their own: the first assigns an id, the second checks
 * the sort value.
 */
package com.callaria.acm.domain.dao.ibatis;

import com.callaria.acm.AcmException;
import com.callaria.acm.domain.dao.DomainDao;
import com.callaria.acm.domain.entity.Domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisDomainDao extends SqlMapClientDaoSupport implements DomainDao {
    /**
     * Prefixed to each statement id, so the mapping file must declare these statements under the
     * same namespace.
     */
    private static final String NAMESPACE = "acm.domain.";

    public Domain addDomain(final Domain domain) {
        // A UUID is assigned only when the id is null or empty. A caller-supplied id is kept, so a
        // duplicate key is left to the insert statement to reject.
        if (StringUtils.isEmpty(domain.getId())) {
            domain.setId(UUID.randomUUID().toString());
        }
        // The same object that was passed in is returned, carrying its id and anything else the
        // insert writes onto it.
        getSqlMapClientTemplate().insert(NAMESPACE + "insert", domain);
        return domain;
    }

    public void deleteDomains(Domain domain) {
        getSqlMapClientTemplate().delete(NAMESPACE + "delete", domain);
    }

    public Domain getRootDomain() {
        // No parameter is passed, so the mapped statement itself decides which row is the root.
        return (Domain) getSqlMapClientTemplate().queryForObject(NAMESPACE + "getRootDomain");
    }

    @SuppressWarnings("unchecked")
    public List<Domain> queryDomains(Domain domain) {
        return getSqlMapClientTemplate().queryForList(NAMESPACE + "query", domain);
    }

    @SuppressWarnings("unchecked")
    public List<Domain> getChildrenDomainByLevel(String domainId, int level) {
        // The map keys "domainId" and "level" must match the parameter names in the mapped
        // statement; level is stored as a boxed Integer.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("domainId", domainId);
        param.put("level", level);
        return getSqlMapClientTemplate().queryForList(NAMESPACE + "getChildrenDomainByLevel", param);
    }

    public void updateDomain(Domain domain) {
        getSqlMapClientTemplate().update(NAMESPACE + "update", domain);
    }

    public int getSortValueForNewChild(String domainId) {
        // The result is cast to Integer and unboxed, so a null result from the statement would
        // throw NullPointerException here.
        return (Integer) getSqlMapClientTemplate().queryForObject(NAMESPACE + "getSortValueForNewChild", domainId);
    }

    public String getSerialNumberForNewChild(String domainId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("domainId", domainId);
        // The key is seeded with an empty string so the entry exists before the statement runs.
        param.put("serialNumber", "");
        // the statement writes the generated number back into "serialNumber"
        getSqlMapClientTemplate().queryForObject(NAMESPACE + "getSerialNumberForNewChild", param);
        // Reads back whatever the statement stored under the key; it is still the empty seed if
        // nothing was written.
        return param.get("serialNumber");
    }

    public void deleteAllChildren(String domainId) {
        getSqlMapClientTemplate().delete(NAMESPACE + "deleteAllChildren", domainId);
    }

    public void updateChildrenPath(String domainId, String oldPath, String newPath) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("domainId", domainId);
        param.put("oldPath", oldPath);
        param.put("newPath", newPath);
        getSqlMapClientTemplate().update(NAMESPACE + "updateChildrenPath", param);
    }

    public void updateChildrenHierarchy(String domainId, String path, int oldHierarchy, int newHierarchy) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("domainId", domainId);
        param.put("path", path);
        // The map is typed String to String, so the int hierarchies are passed as their decimal
        // text, for example 3 becomes "3".
        param.put("oldHierarchy", String.valueOf(oldHierarchy));
        param.put("newHierarchy", String.valueOf(newHierarchy));
        getSqlMapClientTemplate().update(NAMESPACE + "updateChildrenHierarchy", param);
    }

    public void updateSortValueForSiblings(String domainId, int oldSortValue, int newSortValue, boolean isAdded) {
        // Sort values must be 1 or more, so 0 or a negative value fails before any SQL runs;
        // oldSortValue is not checked.
        if (newSortValue <= 0)
            throw new AcmException("管理域的排序值必须是大于0的整数");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("domainId", domainId);
        param.put("oldSortValue", oldSortValue);
        param.put("newSortValue", newSortValue);
        // The flag reaches the statement as the text "true" or "false" rather than as a Boolean.
        param.put("isAdded", String.valueOf(isAdded));
        getSqlMapClientTemplate().update(NAMESPACE + "updateSortValueForSiblings", param);
    }
}
