package com.callaria.acm.domain.logic.impl;

import com.callaria.acm.IllegalArgumentException;
import com.callaria.acm.common.notify.EventPublisher;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.domain.DomainConstants;
import com.callaria.acm.domain.dao.DomainDao;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainAddingHandler;
import com.callaria.acm.domain.logic.DomainDeletionHandler;
import com.callaria.acm.domain.logic.DomainLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 管理域逻辑的默认实现。发布的事件类型：0 新增，1 修改，2 删除。
 *
 */
public class DomainLogicImpl implements DomainLogic {
    /**
     * The exception used throughout is the ACM IllegalArgumentException, which takes {0}-style
     * arguments, not java.lang's.
     */
    private final static Log log = LogFactory.getLog(DomainLogicImpl.class);
    private DomainDao domainDao;
    private List<DomainAddingHandler> domainAddingHandlers;
    private List<DomainDeletionHandler> domainDeletionHandlers;
    
    /**
     * The caller's sort, path and hierarchy are overwritten. The new domain is appended after its
     * siblings, and its hierarchy is one deeper than the parent's (for example, a parent at 2
     * gives 3). A missing parent throws.
     */
    public Domain addDomain(Domain domain) {
        if (domain == null) {
            throw new IllegalArgumentException("非法的参数，要创建的管理域对象不能为null！");
        }
        if (StringUtils.isEmpty(domain.getParentId())) {
            throw new IllegalArgumentException("非法的参数，管理域的上级域必须指定！");
        }
        
        Domain parent = loadDomain(domain.getParentId());
        domain.setSort(domainDao.getSortValueForNewChild(domain.getParentId())); 
        domain.setPath(getNextChildPath(parent));
        domain.setHierarchy(parent.getHierarchy() + 1);
        domain = domainDao.addDomain(domain);
        // Handlers run after the row is stored. A handler exception means no add event is
        // published.
        handleAddDomain(domain);
        return domain;
    }
    
    protected void handleAddDomain(Domain domain) {
        if (domainAddingHandlers != null) {
            for (DomainAddingHandler handler : domainAddingHandlers) {
                handler.handle(domain);
            }
        }
        EventPublisher.publishEvent(new Event(Event.EVENT_ADD, domain));
    }
    
    /**
     * 生成新子域的path：父节点的path加上新的节点编号
     * @param parent 要在哪个父节点下创建新域的路径
     * @return 新域的path
     */
    protected String getNextChildPath(Domain parent) {
        // The serial number comes from the DAO per parent. The path stays a prefix chain that
        // updateParent and updateChildrenPath rely on.
        String nodeNum = domainDao.getSerialNumberForNewChild(parent.getId());
        if (log.isDebugEnabled()) {
            log.debug("节点[id='" + parent.getId() + "']的新子节点编号为：" + nodeNum);
        }
        return parent.getPath() + DomainConstants.DOMAIN_PATH_SEPERATOR + nodeNum;
    }

    public void deleteDomainById(String domainId) {
        if (StringUtils.isEmpty(domainId)) {
            throw new IllegalArgumentException("非法的参数，请指定要删除的管理域ID(id={0})！", domainId);
        }
        
        Domain domain = loadDomain(domainId);
        if (domain == null)
            throw new IllegalArgumentException("非法的参数，要删除的管理域不存在(id={0})！", domainId);
        if (StringUtils.isEmpty(domain.getParentId())) 
            throw new IllegalArgumentException("非法的参数，顶级管理域不能删除！");
        
        // Descendants are gathered before the rows are deleted, because they cannot be queried
        // afterwards. Handlers and the event receive the descendants followed by the domain
        // itself.
        List<Domain> domainList = new ArrayList<Domain>(this.getChildrenDomains(domainId, true));
        domainList.add(domain);
        
        // Same sibling call as when updateParent moves a domain away, with isAdded false and the
        // range open to Integer.MAX_VALUE.
        domainDao.updateSortValueForSiblings(domainId, domain.getSort(), Integer.MAX_VALUE, false);
        domainDao.deleteDomains(domain);
        domainDao.deleteAllChildren(domainId);
        
        handleDeleteDomain(domainList);
    }
    
    /**
     * A null or empty array throws. IDs that name no existing domain are skipped rather than
     * failing the batch.
     */
    public void deleteDomains(String[] domainIds) {
        if (domainIds == null || domainIds.length == 0) {
            throw new IllegalArgumentException("非法的参数，请至少指定一个要删除的管理域ID！");
        }
        
        for (String domainId : domainIds) {
            if (StringUtils.isEmpty(domainId) || getDomainById(domainId) != null)
                deleteDomainById(domainId);
        }
    }
    
    protected void handleDeleteDomain(List<Domain> domains) {
        if (domainDeletionHandlers != null) {
            for (DomainDeletionHandler handler : domainDeletionHandlers) {
                handler.handle(domains);
            }
        }
        // The delete event carries the whole list, not a single domain.
        EventPublisher.publishEvent(new Event(Event.EVENT_DELETE, domains));
    }
    
    /**
     * A blank ID gives an empty list. With cascade set, all descendants are returned; otherwise
     * only direct children.
     */
    public List<Domain> getChildrenDomains(String domainId, boolean cascade) {
        if (StringUtils.isEmpty(domainId)) {
            return Collections.emptyList();
        }
        if (cascade) {
            return this.getChildrenDomainsByLevel(domainId, Integer.MAX_VALUE);
        } else {
            return domainDao.queryDomains(new Domain(null, domainId, null));
        }
    }

    public List<Domain> getChildrenDomainsByLevel(String domainId, int level) {
        if (StringUtils.isEmpty(domainId)) {
            return Collections.emptyList();
        }
        // A level of zero or below is treated as 1, meaning direct children only.
        if (level <= 0) level = 1;
        return domainDao.getChildrenDomainByLevel(domainId, level);
    }

    /**
     * A blank ID or no match gives null; loadDomain is the variant that throws.
     */
    public Domain getDomainById(String domainId) {
        if ( StringUtils.isEmpty(domainId) ) 
            return null;
        Domain domain = new Domain();
        domain.setId(domainId);
        List<Domain> domains =  domainDao.queryDomains(domain);
        return domains.isEmpty() ? null : domains.get(0);
    }

    public Domain getRootDomain() {
        return domainDao.getRootDomain();
    }

    public boolean isLeafDomain(String domainId) {
        return getChildrenDomains(domainId, false).isEmpty();
    }

    /**
     * A null condition becomes an empty Domain and is queried like any other.
     */
    public List<Domain> queryDomains(Domain condition) {
        if (condition == null)
            condition = new Domain();
        return domainDao.queryDomains(condition);
    }

    /**
     * @see com.callaria.acm.domain.logic.DomainLogic#updateDomain(com.callaria.acm.domain.entity.Domain)
     */
    public void updateDomain(Domain domain) {
        if ( domain == null || StringUtils.isEmpty(domain.getId()) ) {
            throw new IllegalArgumentException("非法的参数，请指定需要更新的管理域对象，且ID不能为空！");
        }
        
        // Parent, sort, path and hierarchy are copied from the stored record, so this call cannot
        // move or reorder a domain. Use updateParent and updateSortValue for that.
        Domain old = loadDomain(domain.getId());
        
        domain.setParentId( old.getParentId() );
        domain.setSort( old.getSort() );
        domain.setPath( old.getPath() );
        domain.setHierarchy( old.getHierarchy() );
        domainDao.updateDomain(domain);
        
        EventPublisher.publishEvent(new Event(Event.EVENT_UPDATE, domain));
    }

    /**
     * @see com.callaria.acm.domain.logic.DomainLogic#updateParent(java.lang.String, java.lang.String)
     */
    public void updateParent(String domainId, String newParentId) {
        if (StringUtils.isEmpty(domainId))
            throw new IllegalArgumentException("非法的参数，请指定需要修改父节点的管理域ID");
        if (StringUtils.isEmpty(newParentId))
            throw new IllegalArgumentException("非法的参数，请指定新的父管理域ID");
        
        Domain domain = loadDomain(domainId);
        // Re-parenting under the current parent is a no-op and publishes no event.
        if (newParentId.equals( domain.getParentId() ) ) {
            if ( log.isDebugEnabled() )
                log.debug("更新前后的父节点ID一致，不需要更新！");
            return;
        }
        
        Domain newParent = loadDomain(newParentId);
        // The separator is appended to both sides so that only true descendants match. A target
        // whose last node number merely begins with this domain's (12 after 1) is not rejected,
        // while the domain itself is.
        if ((newParent.getPath() + DomainConstants.DOMAIN_PATH_SEPERATOR).startsWith(domain.getPath() + DomainConstants.DOMAIN_PATH_SEPERATOR))
            throw new IllegalArgumentException("非法的参数，管理域不能移动到其自身或其下级管理域下！");
        
        // Captured before the domain is overwritten, because the children's path and hierarchy
        // updates are computed from the old values.
        String oldPath = domain.getPath();
        int oldHierarchy = domain.getHierarchy();
        
        // Closes the gap among the old siblings; the domain then goes to the end of the new
        // parent's children.
        domainDao.updateSortValueForSiblings(domainId, domain.getSort(), Integer.MAX_VALUE, false);
        
        domain.setSort(domainDao.getSortValueForNewChild(newParent.getId()));
        domain.setParentId(newParentId);
        domain.setPath( getNextChildPath(newParent) );
        domain.setHierarchy( newParent.getHierarchy() + 1);
        domainDao.updateDomain(domain);
        
        domainDao.updateChildrenPath(domainId, oldPath, domain.getPath());
        domainDao.updateChildrenHierarchy(domainId, oldPath, oldHierarchy, domain.getHierarchy());
        
        EventPublisher.publishEvent(new Event(Event.EVENT_UPDATE, domain));
    }

    /**
     * @see com.callaria.acm.domain.logic.DomainLogic#updateSortValue(java.lang.String, int)
     */
    public void updateSortValue(String domainId, int newSortValue) {
        if (StringUtils.isEmpty(domainId))
            throw new IllegalArgumentException("非法的参数，请指定需要修改排序值的管理域ID");
        
        Domain domain = loadDomain(domainId);
        if (domain.getSort() == newSortValue) {
            if (log.isDebugEnabled())
                log.debug("更新前后的排序值一致，不需要更新！");
            return;
        }
        
        int oldSortValue = domain.getSort();
        domain.setSort(newSortValue);
        
        // Moving from 5 to 2 passes isAdded=true; moving from 2 to 5 passes false. Siblings are
        // updated before this domain is saved.
        boolean isAdded = newSortValue < oldSortValue;
        domainDao.updateSortValueForSiblings(domainId, oldSortValue, newSortValue, isAdded);
        domainDao.updateDomain(domain);

        EventPublisher.publishEvent(new Event(Event.EVENT_UPDATE, domain));
    }
    
    /**
     * Never returns null, so callers can dereference the result directly.
     */
    private Domain loadDomain(String domainId) {
        Domain domain = getDomainById(domainId);
        if ( domain == null )
            throw new IllegalArgumentException("ID为''{0}''的管理域不存在，可能已经被删除！", domainId);
        return domain;
    }

    public void setDomainDao(DomainDao domainDao) {
        this.domainDao = domainDao;
    }

    public void setDomainAddingHandlers(List<DomainAddingHandler> domainAddingHandlers) {
        this.domainAddingHandlers = domainAddingHandlers;
    }
    
    public void setDomainDeletionHandlers(List<DomainDeletionHandler> domainDeletionHandlers) {
        this.domainDeletionHandlers = domainDeletionHandlers;
    }
}
