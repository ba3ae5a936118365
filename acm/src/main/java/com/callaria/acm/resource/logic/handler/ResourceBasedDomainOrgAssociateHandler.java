/*
 * Keeps each organization mirrored as a resource instance of the organization resource class, with
 * the organization id as its biz id, and ties that instance to management domains. Every operation
 * first finds the instance through getResourceService by class id and org id. Adding builds it
 * with createOrgResource and attaches it to one domain; moving detaches it from its domains and
 * attaches it to the new one; updating copies name and parent; deleting goes through the resource
 * instance logic. Reads map domain instances back to organizations through getOrgLogic, or an org
 * id to its first linked domain.
 */
package com.callaria.acm.resource.logic.handler;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.resource.logic.ResourceLogicManager;
import com.callaria.acm.resource.service.ResourceService;
import com.callaria.acm.resource.service.impl.ResourceServiceImpl;
import com.callaria.acm.user.UserConstants;
import com.callaria.acm.user.entity.Organization;
import com.callaria.acm.user.logic.DomainOrgAssociateHandler;
import com.callaria.acm.user.logic.OrganizationLogic;
import com.callaria.acm.user.logic.UserLogicManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 基于资源管理域-业务单位关联处理器
 */
public class ResourceBasedDomainOrgAssociateHandler implements
        DomainOrgAssociateHandler {

    /**
     * Used only for the warning when deleting an organization that has no resource instance.
     */
    private static final Log log = LogFactory
            .getLog(ResourceBasedDomainOrgAssociateHandler.class);
    /**
     * There is no setter; getResourceService fills this lazily with a new ResourceServiceImpl on
     * first use.
     */
    private ResourceService resourceService;
    /**
     * Can be injected with setOrgLogic; if it is still null, getOrgLogic fetches it from
     * UserLogicManager on first use.
     */
    private OrganizationLogic orgLogic = null;

    /**
     * {@inheritDoc}
     */
    public boolean addOrganizationResource(Organization org, String domainId) {
        // A null org or an empty domain id returns false before any lookup is made.
        if (org == null || StringUtils.isEmpty(domainId)) {
            return false;
        }
        // 检查是否已经存在对应的资源实例
        ResourceInstance resInst = getResourceService()
                .getResourceInstanceByBizId(getOrgResourceClassId(),
                        org.getId());
        // An existing instance means the org is already registered, so this returns false and
        // leaves its domain links as they are; moving an org goes through
        // changeOrganizationToDomain.
        if (resInst != null) {
            return false;
        }
        // 创建业务单位资源实例
        ResourceInstance resource = createOrgResource(org);
        // The save succeeds only when the service returns a positive id; for example, a returned
        // id of 0 makes the method return false.
        long resInstId = getResourceService().addResourceInstance(resource,
                domainId);

        return resInstId > 0;
    }

    /**
     * {@inheritDoc}
     */
    public boolean changeOrganizationToDomain(String orgId, String newDomainId) {
        if (StringUtils.isEmpty(orgId) || StringUtils.isEmpty(newDomainId)) {
            return false;
        }
        // 检查是否已经存在对应的资源实例，不存在则创建
        ResourceInstance resInst = getResourceService()
                .getResourceInstanceByBizId(getOrgResourceClassId(), orgId);
        // If no instance exists, the org is registered directly in the new domain; when getOrgById
        // finds no org, addOrganizationResource gets null and returns false.
        if (resInst == null) {
            return addOrganizationResource(getOrgLogic().getOrgById(orgId),
                    newDomainId);

        }

        // 将资源实例从原来的管理域下移除，添加到新的管理域下
        ResourceLogicManager.getInstance().getDomainResLogic()
                .removeResourceFromAllDomains(resInst.getId());
        // The instance is taken out of its old domains before it is added to newDomainId, so it
        // does not stay linked to its previous domains.
        return getResourceService().addResourceInstanceToDomain(
                resInst.getId(), newDomainId);
    }

    /**
     * {@inheritDoc}
     */
    public void updateOrganizationResource(Organization org) {
        // A null org is ignored silently.
        if (org == null) {
            return;
        }
        // 查找对应的资源实例
        ResourceInstance resInst = getResourceService()
                .getResourceInstanceByBizId(getOrgResourceClassId(),
                        org.getId());
        // Orgs that were never registered as resources are skipped; this method never creates an
        // instance.
        if (resInst == null) {
            return;
        }
        // 根据简单业务单位对象更新资源实例的基本信息，如名称等
        ResourceInstance parent = null;
        if (StringUtils.isNotEmpty(org.getParentId())) {
            parent = getResourceService().getResourceInstanceByBizId(
                    getOrgResourceClassId(), org.getParentId());
        }
        resInst.setName(org.getName());
        // If there is no parent id, or the parent has no instance, parentId is reset to 0, which
        // clears any earlier parent link. createOrgResource differs: it leaves the default in
        // place.
        resInst.setParentId(parent == null ? 0 : parent.getId());

        getResourceService().updateResourceInstance(resInst);

    }

    /**
     * {@inheritDoc}
     */
    public boolean deleteOrganizationResource(String orgId) {
        if (StringUtils.isEmpty(orgId)) {
            return false;
        }
        // 查找对应的资源实例
        ResourceInstance resInst = getResourceService()
                .getResourceInstanceByBizId(getOrgResourceClassId(), orgId);
        // When the org has no instance, a warning is logged and false is returned; nothing is
        // deleted.
        if (resInst == null) {
            log.warn("从管理域中移除业务单位[id=" + orgId + "]失败，请确认该业务单位已经注册为资源实例。");
            return false;
        }
        // 删除资源实例
        ResourceLogicManager.getInstance().getResInstanceLogic()
                .deleteResInstanceById(resInst.getId());

        // Returns true once deleteResInstanceById returns; that call gives no result to check.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public List<Organization> getOrganizationsByDomain(String domainId) {
        // A probe instance with only the resource class set is the query condition, so only
        // organization instances in the domain are returned.
        ResourceInstance resInstance = new ResourceInstance();
        resInstance.setResourceClassId(getOrgResourceClassId());
        List<ResourceInstance> resList = ResourceLogicManager.getInstance()
                .getResInstanceLogic()
                .getResInstancesByDomain(domainId, resInstance, null);
        List<Organization> result = new ArrayList<Organization>(resList.size());
        Organization org = null;
        for (ResourceInstance resInst : resList) {
            // Instances whose biz id no longer resolves to an organization are skipped, so the
            // result can be shorter than resList.
            org = getOrgLogic().getOrgById(resInst.getBizId());
            if (org == null) {
                continue;
            }

            result.add(org);
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    public Domain getDomainByOrganization(String orgId) {
        // orgId is not checked for empty here; it goes straight to the lookup.
        ResourceInstance resInst = getResourceService()
                .getResourceInstanceByBizId(getOrgResourceClassId(), orgId);
        if (resInst == null) {
            return null;
        }
        List<Domain> domains = ResourceLogicManager.getInstance()
                .getDomainResLogic().getDomainsByResource(resInst.getId());

        // If the instance is linked to several domains, only the first one returned is reported;
        // with no link, the result is null.
        return domains.isEmpty() ? null : domains.get(0);
    }

    /**
     * 根据业务单位对象创建对应的资源实例对象
     * 
     * @param org
     *            业务单位对象
     * @return 创建的资源实例对象
     */
    protected ResourceInstance createOrgResource(Organization org) {
        // Builds the instance in memory only; the caller saves it.
        ResourceInstance instance = new ResourceInstance();
        instance.setBizId(org.getId());
        instance.setName(org.getName());
        if (!StringUtils.isEmpty(org.getParentId())) {
            ResourceInstance parent = getResourceService()
                    .getResourceInstanceByBizId(getOrgResourceClassId(),
                            org.getParentId());
            // If the parent org has no instance yet, parentId keeps its default value.
            if (parent != null) {
                instance.setParentId(parent.getId());
            }
        }
        instance.setResourceClassId(getOrgResourceClassId());

        return instance;
    }

    /**
     * 获得业务单位的资源分类ID
     * 
     * @return 业务单位的资源分类ID
     */
    protected String getOrgResourceClassId() {
        // Every lookup and every new instance in this handler uses this class id; a subclass can
        // override it to map organizations to another class.
        return UserConstants.RESOURCE_CLASS_ID_ORGANIZATION;
    }

    protected ResourceService getResourceService() {
        if (this.resourceService == null) {
            this.resourceService = new ResourceServiceImpl();
        }
        return resourceService;
    }

    public OrganizationLogic getOrgLogic() {
        if (orgLogic == null) {
            // Resolved once and cached, so later calls reuse the same OrganizationLogic.
            orgLogic = UserLogicManager.getInstance().getOrganizationLogic();
        }

        return orgLogic;
    }

    public void setOrgLogic(OrganizationLogic orgLogic) {
        this.orgLogic = orgLogic;
    }

}
