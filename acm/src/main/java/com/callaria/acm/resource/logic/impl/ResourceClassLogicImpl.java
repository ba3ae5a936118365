/*
 * Reads the resource class tree through ResourceClassDao by building ResourceClass query
 * conditions: children of a parent, one class by id, the root classes, or a free-form condition.
 * isLeafResClass is derived from the child query, and no method writes anything.
 */
package com.callaria.acm.resource.logic.impl;

import com.callaria.acm.resource.dao.ResourceClassDao;
import com.callaria.acm.resource.entity.ResourceClass;
import com.callaria.acm.resource.logic.ResourceClassLogic;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ResourceClassLogicImpl implements ResourceClassLogic {

    /**
     * Set only through setResClassDao; every method except the empty-argument shortcuts needs it
     * to be non-null.
     */
    private ResourceClassDao resClassDao;

    /**
     * {@inheritDoc}
     */
    public List<ResourceClass> getChildrenResClasses(String parentId) {
        // An empty parentId returns an empty list without calling the DAO.
        if (StringUtils.isEmpty(parentId)) {
            return Collections.emptyList();
        }
        ResourceClass resClass = new ResourceClass(null, parentId);
        return resClassDao.queryResourceClasses(resClass);
    }

    /**
     * {@inheritDoc}
     */
    public ResourceClass getResClassById(String resClassId) {
        if (StringUtils.isEmpty(resClassId)) {
            return null;
        }
        ResourceClass resClass = new ResourceClass();
        resClass.setId(resClassId);
        List<ResourceClass> list = resClassDao.queryResourceClasses(resClass);

        // If several classes match the id, the first one the DAO returns is used.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * {@inheritDoc}
     */
    public List<ResourceClass> getRootResClass() {
        return resClassDao.getRootResourceClass();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLeafResClass(String resClassId) {
        if (StringUtils.isEmpty(resClassId)) {
            // An empty id counts as a leaf; for example, isLeafResClass("") returns true without a
            // query.
            return true;
        }
        // Costs one child query per call; the class counts as a leaf when it has no direct
        // children.
        return getChildrenResClasses(resClassId).isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    public List<ResourceClass> queryResClasses(ResourceClass condition) {
        // A null condition becomes an empty ResourceClass, so the DAO always gets an object.
        if (condition == null) {
            condition = new ResourceClass();
        }

        return resClassDao.queryResourceClasses(condition);
    }

    /**
     * @return the resClassDao
     */
    public ResourceClassDao getResClassDao() {
        return resClassDao;
    }

    /**
     * @param resClassDao
     *            the resClassDao to set
     */
    public void setResClassDao(ResourceClassDao resClassDao) {
        this.resClassDao = resClassDao;
    }

}
