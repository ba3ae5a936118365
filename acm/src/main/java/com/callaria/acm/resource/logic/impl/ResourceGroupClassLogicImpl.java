/*
 * Thin read layer over ResourceGroupClassDao that fetches a resource group class by id or by a
 * query condition.
 */
package com.callaria.acm.resource.logic.impl;

import com.callaria.acm.resource.dao.ResourceGroupClassDao;
import com.callaria.acm.resource.entity.ResourceGroupClass;
import com.callaria.acm.resource.logic.ResourceGroupClassLogic;

import java.util.List;

public class ResourceGroupClassLogicImpl implements ResourceGroupClassLogic {

    private ResourceGroupClassDao resGroupClassDao;

    /**
     * {@inheritDoc}
     */
    public ResourceGroupClass getResGroupClassById(String resGroupClassId) {
        // The id is passed straight through, with no empty check, unlike
        // ResourceClassLogicImpl.getResClassById.
        return resGroupClassDao.getResourceGroupClass(resGroupClassId);
    }

    /**
     * {@inheritDoc}
     */
    public List<ResourceGroupClass> queryResGroupClasses(
            ResourceGroupClass condition) {
        // A null condition becomes an empty ResourceGroupClass, so the DAO always gets an object.
        if (condition == null) {
            condition = new ResourceGroupClass();
        }
        return resGroupClassDao.queryResourceGroupClasses(condition);
    }

    /**
     * @param resGroupClassDao
     *            the resGroupClassDao to set
     */
    public void setResGroupClassDao(ResourceGroupClassDao resGroupClassDao) {
        this.resGroupClassDao = resGroupClassDao;
    }

}
