/*
 * Holds one shared instance that carries the three audit DAOs for pending user, role-subject and
 * role-function-permission changes. The DAOs arrive only through the setters, so each getter
 * returns null until something has injected that DAO into the instance that getInstance returns.
 */
package com.callaria.acm.user.dao;

import com.callaria.acm.authorization.dao.ibatis.IbatisRoleSubjectAuditDao;
import com.callaria.acm.authorization.dao.ibatis.RoleFunctionPermAuditDao;
import com.callaria.acm.user.dao.ibatis.IbatisUserAuditDao;
import com.callaria.acm.user.entity.User;

/**
 * 待审核对象dao工厂
 */
public class AuditableObjectDaoFactory {

    /**
     * Created by the first getInstance call and returned unchanged by every later call.
     */
    private static AuditableObjectDaoFactory INSTANCE;

    private IbatisUserAuditDao<User> userAuditDao;

    private IbatisRoleSubjectAuditDao roleSubjectAuditDao;

    private RoleFunctionPermAuditDao roleFunctionPermAuditDao;

    /**
     * Private, so instances can come only from getInstance.
     */
    private AuditableObjectDaoFactory() {
    }

    public static AuditableObjectDaoFactory getInstance() {
        // The instance is created lazily on first use rather than at class load.
        if (null == INSTANCE) {
            INSTANCE = new AuditableObjectDaoFactory();
        }
        return INSTANCE;
    }

    public IbatisUserAuditDao<User> getUserAuditDao() {
        return userAuditDao;
    }

    public void setUserAuditDao(IbatisUserAuditDao<User> userAuditDao) {
        this.userAuditDao = userAuditDao;
    }

    public IbatisRoleSubjectAuditDao getRoleSubjectAuditDao() {
        return this.roleSubjectAuditDao;
    }

    public void setRoleSubjectAuditDao(IbatisRoleSubjectAuditDao roleSubjectAuditDao) {
        this.roleSubjectAuditDao = roleSubjectAuditDao;
    }

    public RoleFunctionPermAuditDao getRoleFunctionPermAuditDao() {
        return roleFunctionPermAuditDao;
    }

    public void setRoleFunctionPermAuditDao(RoleFunctionPermAuditDao roleFunctionPermAuditDao) {
        this.roleFunctionPermAuditDao = roleFunctionPermAuditDao;
    }
}
