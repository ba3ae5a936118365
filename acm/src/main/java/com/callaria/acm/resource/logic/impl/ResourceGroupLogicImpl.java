/*
 * Creates, reads, updates and deletes resource groups, which form a tree through parentId and are
 * linked to management domains. addResGroup validates the class, parent and domain, fills in
 * creator and owner from the current authentication, records the original domain, saves through
 * ResourceGroupDao, and links the new group to the domain with DomainResourceDao.
 * deleteResGroupById deletes one group, passes its id to ResourceDeletionHandler, then recurses
 * into its direct children, so the whole subtree is removed. The two domain listings differ only
 * in the boolean they pass to the DAO. The three collaborators are injected through setters.
 */
package com.callaria.acm.resource.logic.impl;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.resource.dao.DomainResourceDao;
import com.callaria.acm.resource.dao.ResourceGroupDao;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.logic.ResourceDeletionHandler;
import com.callaria.acm.resource.logic.ResourceGroupLogic;
import com.callaria.acm.resource.logic.ResourceLogicManager;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.util.CommonUtil;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ResourceGroupLogicImpl implements ResourceGroupLogic {

    private ResourceGroupDao resGroupDao;
    private DomainResourceDao domainResourceDao;
    /**
     * Must be injected before any delete; deleteResGroupById calls it for every group it removes.
     */
    private ResourceDeletionHandler resourceDeletionHandler;

    /**
     * {@inheritDoc}
     */
    @Override
    public ResourceGroup addResGroup(String domainId, ResourceGroup resGroup) {
        // The checks run in order (domain id, group, class, parent, domain existence), all before
        // any write, so a rejected call saves nothing.
        if (StringUtils.isEmpty(domainId)) {
            throw new com.callaria.acm.IllegalArgumentException("非法的参数，需要关联的管理域ID不能为空！");
        }
        if (resGroup == null) {
            throw new com.callaria.acm.IllegalArgumentException("非法的参数，请指定需要创建的资源组对象！");
        }
        // The group class must exist in the group class logic; an unknown or null class id is
        // rejected here.
        if (ResourceLogicManager
                .getInstance()
                .getResGroupClassLogic()
                .getResGroupClassById(resGroup.getClazz()) == null) {
            throw new com.callaria.acm.IllegalArgumentException("非法的参数，指定的资源组类型\"{0}\"不存在！",
                    resGroup.getClazz());
        }

        // A parentId of 0 marks a root group and skips the parent lookup.
        if (resGroup.getParentId() != 0) {
            ResourceGroup parent = this.getResGroupById(resGroup.getParentId());
            if (parent == null) {
                throw new com.callaria.acm.IllegalArgumentException(
                        "非法的参数，指定的父资源组不存在，可能已经被删除！");
            }
        }

        // 检查指定管理域是否存在
        if (DomainLogicManager.getInstance().getDomainLogic()
                .getDomainById(domainId) == null) {
            // The domain is checked last; a missing domain throws before the group is saved.
            throw new com.callaria.acm.IllegalArgumentException("非法的参数，指定的管理域不存在！");
        }

        // 填充创建人和拥有者信息
        if (CommonUtil.getCurrentAuthentication() != null) {
            User user = CommonUtil.getCurrentAuthentication().getUser();
            // Values already set on the group are kept; only null fields take the current user's
            // id.
            if (resGroup.getCreator() == null) {
                resGroup.setCreator(user.getId());
            }
            if (resGroup.getOwner() == null) {
                resGroup.setOwner(user.getId());
            }
        }
        // 设置资源组的原始管理域
        resGroup.setOriginalDomain(domainId);

        // 保存资源组对象
        resGroup = resGroupDao.addResourceGroup(resGroup);
        // 关联到指定的管理域
        domainResourceDao.addResourcesToDomain(new long[] { resGroup.getId() },
                domainId);

        // The returned group is the DAO's result, whose id was also used for the domain link, so
        // the DAO must return it with its assigned id.
        return resGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteResGroupById(long resGroupId) {
        // Id 0 is reserved for "no group" and is rejected.
        if (resGroupId == 0) {
            throw new com.callaria.acm.IllegalArgumentException("非法的参数，请指定合法的资源组ID！");
        }
        // The condition carries only the id, so only this group's row is targeted.
        ResourceGroup resGroup = new ResourceGroup();
        resGroup.setId(resGroupId);
        resGroupDao.deleteResourceGroups(resGroup);
        // Runs for each group in the subtree, a parent before its children.
        resourceDeletionHandler.handle(resGroupId);
        // 级联删除子资源组
        List<ResourceGroup> children = this.getChildrenResGroups(resGroupId,
                false);
        // Children are found by a parentId query after the parent's own delete.
        if (children == null || children.isEmpty()) {
            return;
        }
        for (ResourceGroup child : children) {
            // Children with id 0 are skipped, because deleteResGroupById would throw on them.
            if (child.getId() == 0) {
                continue;
            }
            // Recursion follows the depth of the tree; for example, with A→B→C, A is deleted, then
            // B, then C.
            deleteResGroupById(child.getId());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteResGroups(ResourceGroup condition) {
        // A null condition throws, rather than being treated as "match all" as queryResGroups
        // does.
        if (condition == null) {
            throw new com.callaria.acm.IllegalArgumentException("非法的参数，请指定删除条件！");
        }
        // Each matched group is deleted together with its subtree through deleteResGroupById.
        List<ResourceGroup> resGroups = this.queryResGroups(condition);
        for (ResourceGroup resGroup : resGroups) {
            this.deleteResGroupById(resGroup.getId());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ResourceGroup> getChildrenResGroups(long parentId,
            boolean recursive) {
        // parentId 0 returns an empty list, so root groups cannot be listed here;
        // getRootResourceInstancesByDomain covers them.
        if (parentId == 0) {
            return Collections.emptyList();
        }
        ResourceGroup resGroup = new ResourceGroup();
        resGroup.setParentId(parentId);
        List<ResourceGroup> children = resGroupDao
                .queryResourceGroups(resGroup);
        // The recursive result lists direct children first, then appends each child's descendants
        // in order; for example, A has B and C, and B has D, giving [B, C, D].
        if (!children.isEmpty() && recursive) {
            List<ResourceGroup> all = new ArrayList<ResourceGroup>(children);
            List<ResourceGroup> descendants = null;
            for (ResourceGroup group : children) {
                descendants = getChildrenResGroups(group.getId(), true);
                if (!descendants.isEmpty()) {
                    all.addAll(descendants);
                }
            }

            return all;
        }

        return children;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Domain> getDomainByResource(long resGroupId) {
        // A zero id returns an empty list without querying.
        if (resGroupId == 0) {
            return Collections.emptyList();
        }

        return domainResourceDao.getDomainsByResource(resGroupId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResourceGroup getResGroupById(long resGroupId) {
        if (resGroupId == 0) {
            return null;
        }
        ResourceGroup resGroup = new ResourceGroup();
        resGroup.setId(resGroupId);
        List<ResourceGroup> list = resGroupDao.queryResourceGroups(resGroup);

        // If several groups match, the first one the DAO returns is used; none gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ResourceGroup> getResGroupsByDomain(String domainId,
            ResourceGroup resGroup, PageInfoWrapper pageInfo) {
        // An empty domain id returns an empty list; a null condition or page is replaced with a
        // default so the DAO gets objects.
        if (StringUtils.isEmpty(domainId)) {
            return Collections.emptyList();
        }

        if (resGroup == null) {
            resGroup = new ResourceGroup();
        }
        if (pageInfo == null) {
            pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
        }

        // The false flag is the only difference from getManagedResGroups, which passes true.
        return resGroupDao.getResourceGroupsByDomain(domainId, resGroup,
                pageInfo, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ResourceGroup> getRootResourceInstancesByDomain(String domainId,
            String clazz) {
        if (StringUtils.isEmpty(domainId)) {
            return Collections.emptyList();
        }

        // clazz is passed through unchecked and may be null.
        return resGroupDao.getRootResourceGroupsByDomain(domainId, clazz);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ResourceGroup> getManagedResGroups(String domainId,
            ResourceGroup resGroup, PageInfoWrapper pageInfo) {
        if (StringUtils.isEmpty(domainId)) {
            return Collections.emptyList();
        }

        if (resGroup == null) {
            resGroup = new ResourceGroup();
        }
        if (pageInfo == null) {
            pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
        }

        // Same defaults as getResGroupsByDomain, with true passed as the DAO flag.
        return resGroupDao.getResourceGroupsByDomain(domainId, resGroup,
                pageInfo, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ResourceGroup> queryResGroups(ResourceGroup condition) {
        // A null condition becomes an empty ResourceGroup, so the DAO always gets an object.
        if (condition == null) {
            condition = new ResourceGroup();
        }

        return resGroupDao.queryResourceGroups(condition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateResGroup(ResourceGroup resGroup) {
        // A nonzero id is required; the DAO does the update, and there is no existence check here.
        if (resGroup == null || resGroup.getId() == 0) {
            throw new com.callaria.acm.IllegalArgumentException("非法的参数，请指定需要更新的资源组对象，且ID不能为空！");
        }
        resGroupDao.updateResourceGroup(resGroup);
    }

    /**
     * @return the resGroupDao
     */
    public ResourceGroupDao getResGroupDao() {
        return resGroupDao;
    }

    /**
     * @param resGroupDao
     *            the resGroupDao to set
     */
    public void setResGroupDao(ResourceGroupDao resGroupDao) {
        this.resGroupDao = resGroupDao;
    }

    /**
     * @return the domainResourceDao
     */
    public DomainResourceDao getDomainResourceDao() {
        return domainResourceDao;
    }

    /**
     * @param domainResourceDao
     *            the domainResourceDao to set
     */
    public void setDomainResourceDao(DomainResourceDao domainResourceDao) {
        this.domainResourceDao = domainResourceDao;
    }

    /**
     * @return the resourceDeletionHandler
     */
    public ResourceDeletionHandler getResourceDeletionHandler() {
        return resourceDeletionHandler;
    }

    /**
     * @param resourceDeletionHandler
     *            the resourceDeletionHandler to set
     */
    public void setResourceDeletionHandler(
            ResourceDeletionHandler resourceDeletionHandler) {
        this.resourceDeletionHandler = resourceDeletionHandler;
    }

}
