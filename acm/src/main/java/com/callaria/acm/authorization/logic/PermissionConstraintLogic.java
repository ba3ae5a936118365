package com.callaria.acm.authorization.logic;

import com.callaria.acm.authorization.entity.PermissionConstraint;

import java.util.List;

/**
 * ACM权限限制的逻辑接口
 * 
 *
 */
public interface PermissionConstraintLogic {
	/**
	 * 新增权限限制的入口
	 * @param constraint
	 * @see PermissionConstraintDao#save(PermissionConstraint)
	 * @return
	 */
	public PermissionConstraint addPermissionConstraint(PermissionConstraint constraint);
	/**
	 * 删除权限限制:根据权限限制的ID进行删除
	 * @param constraintId
	 * @see PermissionConstraintDao#delete(String)
	 */
	public void deletePermissionConstraint(String constraintId);
	/**
	 * 根据权限限制的ID查找权限限制
	 * @param constraintId
	 * @see PermissionConstraintDao#getById(String)
	 * @return
	 */
	public PermissionConstraint getPermissionConstraint(String constraintId);
	/**
	 * 权限限制的条件查找
	 * @param constraint
	 * @see PermissionConstraintDao#selectByEntity(PermissionConstraint)
	 * @return
	 */
	public List<PermissionConstraint> selectPermissionConstraint(PermissionConstraint constraint);

}
