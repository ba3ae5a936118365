package com.callaria.acm.user.dao;

import com.callaria.acm.user.entity.AuditableObject;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * 待审核对象（用户、角色、角色授权）接口
 */
public interface AuditableObjectDao <T> {
    /**
     * 插入待审核操作
     * @param ao
     * @return
     */
    public boolean addObject(AuditableObject ao);

    /**
     * 批量插入待审核操作
     * @param auditableObjects
     * @return
     */
    public int addObjects(List<AuditableObject> auditableObjects);

    /**
     * 根据ID删除待审核的操作记录
     * @param userAuditId
     * @return
     */
    public boolean deleteObject(String userAuditId);

    /**
     * 批量删除待审核操作
     * @param ids id列表，uuid
     */
    public void deleteObjects(String[] ids);

    /**
     * 根据id查询待审核操作信息
     * @param userAuditId 待审核操作记录主键
     * @return
     */
    public AuditableObject getObjectById(String userAuditId);

    /**
     * 根据id列表查询待审核对象
     * @param ids
     * @return
     */
    public List<AuditableObject> getObjectsByIds(String[] ids);

    /**
     * 查询待审核对象
     * @param condition  查询条件
     * @param pageInfoWrapper 分页信息
     * @return
     */
    public List<AuditableObject> queryObjects(AuditableObject condition, PageInfoWrapper pageInfoWrapper);
}
