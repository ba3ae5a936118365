/*
 * Manages the links between resources and management domains through DomainResourceDao and runs
 * hooks after each change. Adding links calls associationCallback for each resource; it is an
 * empty hook for subclasses. Removing links calls unAssociationCallback, which passes each pair to
 * every configured DomainResourceRemovedHandler. The one-resource, many-domain variants catch and
 * log failures for each domain and carry on; the many-resource variants let DAO exceptions reach
 * the caller. removeResourceFromAllDomains calls the DAO directly, with neither the
 * keep-one-domain check nor callbacks.
 */
package com.callaria.acm.resource.logic.impl;

import com.callaria.acm.ViolateBussinessRuleException;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.dao.DomainResourceDao;
import com.callaria.acm.resource.entity.Resource;
import com.callaria.acm.resource.logic.DomainResourceLogic;
import com.callaria.acm.resource.logic.DomainResourceRemovedHandler;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DomainResourceLogicImpl implements DomainResourceLogic {

    /**
     * Records the failures that the per-domain loops catch, so a failure never stops the other
     * domains.
     */
    private static final Log logger = LogFactory
            .getLog(DomainResourceLogicImpl.class);
    private DomainResourceDao domainResourceDao;
    /** 关联关系移除处理器 */
    private List<DomainResourceRemovedHandler> removedHandlers;

    /**
     * {@inheritDoc}
     */
    @Override
    public int addResourceToDomains(long resourceId, String[] domainIds) {
        // A zero resource id or an empty domain array returns 0 with no DAO call; the individual
        // domain ids are not checked for empty here, unlike in addResourcesToDomain.
        if (resourceId == 0 || domainIds == null || domainIds.length == 0) {
            return 0;
        }
        int count = 0;
        for (String domainId : domainIds) {
            // Each domain gets its own try block. For example, with three domains where the second
            // fails, the count covers only the other two, and the failed domain gets no callback
            // because the callback follows the DAO call.
            try {
                count = count
                        + domainResourceDao.addResourcesToDomain(
                                new long[] { resourceId }, domainId);
                associationCallback(domainId, resourceId);
            } catch (Exception e) {
                if (logger.isErrorEnabled()) {
                    logger.error("关联资源[id=" + resourceId + "]到管理域[id="
                            + domainId + "]失败！", e);
                }
            }
        }

        return count;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int addResourcesToDomain(long[] resourceIds, String domainId) {
        if (resourceIds == null || resourceIds.length == 0
                || StringUtils.isEmpty(domainId)) {
            return 0;
        }
        // A single DAO call covers all ids. If it throws, no callback runs; otherwise a callback
        // runs for every id, whatever count the DAO reported.
        int count = domainResourceDao.addResourcesToDomain(resourceIds, domainId);
        for (long resourceId : resourceIds) {
            associationCallback(domainId, resourceId);
        }

        return count;
    }

    /**
     * 关联关系建立后的回调处理，子类可以重载该方法来处理关联建立后的操作，如扩展属性的级联等
     * 
     * @param domainId
     *            管理域ID
     * @param resourceId
     *            资源ID
     */
    protected void associationCallback(String domainId, long resourceId) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int removeResourceFromDomains(long resourceId, String[] domainIds) {
        // Invalid input throws here, whereas the add methods return 0.
        if (resourceId == 0 || (domainIds == null || domainIds.length == 0)) {
            throw new com.callaria.acm.IllegalArgumentException("资源ID和管理域ID都不能为空！");
        }
        // Compares the current link count with the length of the array. For example, a resource in
        // 2 domains asked to leave 2 throws, while leaving 1 goes ahead. The check uses the array
        // length, not which ids are given.
        if (countDomainsForResource(resourceId) == domainIds.length) {
            throw new ViolateBussinessRuleException("解除关联失败，请至少保留一个管理域的关联！资源ID=["
                    + resourceId + "]");
        }

        int count = 0;
        for (String domainId : domainIds) {
            // Same per-domain isolation as addResourceToDomains: a failed domain is logged, gets
            // no unAssociationCallback, and does not stop the others.
            try {
                count = count
                        + domainResourceDao.removeResourcesFromDomain(
                                new long[] { resourceId }, domainId);
                unAssociationCallback(domainId, resourceId);
            } catch (Exception e) {
                if (logger.isErrorEnabled()) {
                    logger.error("解除资源[id=" + resourceId + "]与管理域[id="
                            + domainId + "]的关联失败！", e);
                }
            }
        }

        return count;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int removeResourcesFromDomain(long[] resourceIds, String domainId) {
        if (StringUtils.isEmpty(domainId)
                || (resourceIds == null || resourceIds.length == 0)) {
            throw new com.callaria.acm.IllegalArgumentException("资源ID和管理域ID都不能为空！");
        }
        // This bulk path has no keep-one-domain check. Callbacks run for each id only after the
        // DAO call returns.
        int count = domainResourceDao.removeResourcesFromDomain(resourceIds,
                domainId);
        for (long resourceId : resourceIds) {
            unAssociationCallback(domainId, resourceId);
        }

        return count;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeResourceFromAllDomains(long resourceId) {
        // A zero id throws rather than being ignored.
        if (resourceId == 0) {
            throw new com.callaria.acm.IllegalArgumentException("资源ID必须指定！");
        }
        // Passes a null domain id to the DAO and skips unAssociationCallback, so removed handlers
        // are not told about these links.
        domainResourceDao.removeResourcesFromDomain(
                new long[] { resourceId }, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Domain> getDomainsByResource(long resourceId) {
        // A zero id returns an empty list without querying.
        if (resourceId == 0) {
            return Collections.emptyList();
        }

        return domainResourceDao.getDomainsByResource(resourceId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int countDomainsForResource(long resourceId) {
        // A zero id counts as 0 domains, so removeResourceFromDomains with id 0 never reaches
        // this; it throws earlier.
        if (resourceId == 0) {
            return 0;
        }

        return domainResourceDao.countDomainsForResource(resourceId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Resource> getResourcesByDomain(String domainId,
            PageInfoWrapper page) {
        if (StringUtils.isEmpty(domainId)) {
            return Collections.emptyList();
        }

        // A null page is replaced with DEF_NONE_PAGED, so the DAO always gets a page object.
        if (page == null) {
            page = PageInfoWrapper.DEF_NONE_PAGED;
        }

        return domainResourceDao.getResourcesByDomain(domainId, page);
    }

    /**
     * 关联关系解除后回调处理
     * 
     * @param domainId
     *            管理域ID
     * @param resourceId
     *            资源ID
     */
    protected void unAssociationCallback(String domainId, long resourceId) {
        // A null or empty handler list makes this a no-op. Otherwise the handlers run in list
        // order, and an exception stops the remaining ones; in removeResourceFromDomains that
        // exception is caught and logged for the domain.
        if (removedHandlers == null || removedHandlers.isEmpty()) {
            return;
        }
        for (DomainResourceRemovedHandler handler : removedHandlers) {
            handler.handle(domainId, resourceId);
        }
    }

    public DomainResourceDao getDomainResourceDao() {
        return domainResourceDao;
    }

    public void setDomainResourceDao(DomainResourceDao domainResourceDao) {
        this.domainResourceDao = domainResourceDao;
    }

    public List<DomainResourceRemovedHandler> getRemovedHandlers() {
        return removedHandlers;
    }

    public void setRemovedHandlers(
            List<DomainResourceRemovedHandler> removedHandlers) {
        this.removedHandlers = removedHandlers;
    }

}
