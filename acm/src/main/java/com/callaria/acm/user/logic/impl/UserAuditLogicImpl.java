/*
 * Puts an approval step in front of user changes: add, update, department-change and delete
 * requests are not applied but stored as AuditableUser entries in the user audit table. Each entry
 * is stamped with the operation type, a readable description, the time and the current operator.
 * Reads pass straight through to the wrapped UserLogic. auditUser later replays approved entries
 * against that wrapped logic and removes them, while deleteAuditUsers logs rejections and drops
 * them. Pending entries are found and removed by user id, so the update and delete paths first
 * delete a user's earlier pending entry and the newest request replaces it.
 */
package com.callaria.acm.user.logic.impl;

import com.callaria.acm.IllegalArgumentException;
import com.callaria.acm.authentication.service.LicenseAuthentication;
import com.callaria.acm.common.Constants;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.dao.AuditableObjectDao;
import com.callaria.acm.user.dao.AuditableObjectDaoFactory;
import com.callaria.acm.user.entity.AuditableObject;
import com.callaria.acm.user.entity.AuditableUser;
import com.callaria.acm.user.entity.Department;
import com.callaria.acm.user.entity.Organization;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.entity.UserStatus;
import com.callaria.acm.user.logic.DepartmentLogic;
import com.callaria.acm.user.logic.OrganizationLogic;
import com.callaria.acm.user.logic.UserLogic;
import com.callaria.acm.user.logic.UserLogicManager;
import com.callaria.acm.util.CommonUtil;
import com.callaria.acm.util.EncryptUtil;
import com.callaria.acm.util.LogCollectionUtil;
import com.callaria.acm.util.ObjectUtil;
import com.callaria.component.pagination.PageInfoWrapper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Implements UserLogic as a wrapper, so it can stand wherever the plain logic is expected.
 * setUserLogic must be called before any method that reads users, since nearly every path goes
 * through the delegate.
 */
public class UserAuditLogicImpl implements UserLogic {
    /**
     * Wrapped logic that does the real reads and, at approval time, the real writes; it is null
     * until setUserLogic is called.
     */
    private UserLogic userLogic;
    private static UserAuditLogicImpl INSTANCE;

    private UserAuditLogicImpl() {
    }

    /**
     * Creates the single instance lazily on first call; the delegate is not set here, so a fresh
     * instance still needs setUserLogic.
     */
    public static UserAuditLogicImpl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserAuditLogicImpl();
        }
        return INSTANCE;
    }

    /**
     * Fills in defaults the way a real insert would: it hashes a given password with MD5, turns
     * the unset status -1 into NORMAL and creates a UUID when the id is empty. The user then only
     * lands in the audit table as an insert request, and the method returns null, as no user has
     * been created yet.
     */
    @Override
    public User addUser(User user) {
        if (user == null) {
            throw new IllegalArgumentException("非法的参数，用户对象为null");
        }
        if (user.getPassword() != null) {
            user.setPassword(EncryptUtil.toMD5(user.getPassword()));
        }
        if (user.getStatus() == -1) {
            user.setStatus(UserStatus.NORMAL);
        }
        // An id is assigned now so the pending entry can later be found, approved and deleted by
        // user id.
        if (StringUtils.isEmpty(user.getId())) {
            user.setId(UUID.randomUUID().toString());
        }
        User currUser = CommonUtil.getCurrentAuthentication().getUser();
        AuditableUser auditUser = new AuditableUser();
        auditUser.setOperationDesc(Constants.AUDIT_INSERT_USER);
        auditUser.setOperationType(Constants.AUDIT_TYPE_INSERT);
        auditUser.setOperationTime(new Date());
        // Operator is stored as name followed by account in 【】 brackets; a user named Admin with
        // account admin gives "Admin【admin】".
        auditUser.setOperationUser(currUser.getName() + "【" + currUser.getAccount() + "】");
        auditUser.setUser(user);
        // 往临时表中存放用户数据
        AuditableObjectDaoFactory.getInstance().getUserAuditDao().addObject(auditUser);
        return null;
    }

    /**
     * Replaces any pending entry of the user with an update request built by updateAuditableObject
     * and returns the DAO's success flag; the department itself is not changed until approval.
     */
    @Override
    public boolean changeUserDepartment(String userId, String deptId) {
        AuditableObject auditUser = getAuditableObject(userId);
        if (auditUser != null) {
            deleteAuditUser(userId);
        }
        auditUser = updateAuditableObject(userId, deptId);
        return AuditableObjectDaoFactory.getInstance().getUserAuditDao().addObject(auditUser);
    }

    /**
     * A null id is silently ignored. Otherwise any pending request for the user is dropped and a
     * delete request holding a snapshot of the current user is queued.
     */
    @Override
    public void deleteUserById(String userId) {
        if (userId == null) {
            return;
        }
        AuditableUser auditUser = (AuditableUser) getAuditableObject(userId);
        if (auditUser != null) {
            deleteAuditUser(userId);
        }
        auditUser = new AuditableUser();
        auditUser.setOperationType(Constants.AUDIT_TYPE_DELETE);
        auditUser.setOperationDesc(Constants.AUDIT_DELETE_USER);
        auditUser = packageAuditUser(auditUser, userId);
        AuditableObjectDaoFactory.getInstance().getUserAuditDao().addObject(auditUser);
    }

    /**
     * Validates the batch while building it: a null or empty array is rejected, a domain manager
     * stops the call with an exception naming the account (or the id when no user is found), and
     * ids without a user are skipped. All delete requests are written in one addObjects call at
     * the end, so an exception leaves no new request queued.
     */
    @Override
    public void deleteUserByIds(String[] userIds) {
        if (userIds == null || userIds.length == 0) {
            throw new IllegalArgumentException("非法的参数，用户ID必须指定");
        }
        List<AuditableObject> auditUsers = new ArrayList<AuditableObject>();
        for (String userId : userIds) {
            User user = getUserById(userId);
            if (CommonUtil.isDomainManager(userId)) {
                throw new IllegalArgumentException("账号为\"{0}\"的用户是域管理人员不能删除！", user == null ? userId : user.getAccount());
            } else {
                if (user != null) {
                    AuditableUser auditUser = (AuditableUser) getAuditableObject(userId);
                    if (auditUser != null) {
                        deleteAuditUser(userId);
                    }
                    auditUser = new AuditableUser();
                    auditUser.setOperationType(Constants.AUDIT_TYPE_DELETE);
                    auditUser.setOperationDesc(Constants.AUDIT_DELETE_USER);
                    auditUser = packageAuditUser(auditUser, userId);
                    auditUsers.add(auditUser);
                }
            }
        }
        AuditableObjectDaoFactory.getInstance().getUserAuditDao().addObjects(auditUsers);
    }
    /**
     * Uses the given user as a query condition with no paging, so every matching user is queued
     * for deletion in one batch; no match returns without writing. A matching domain manager
     * throws before the batch is written.
     */
    @Override
    public void deleteUsers(User user) {
        if (user == null) {
            throw new IllegalArgumentException("非法的参数，用户为空");
        }
        List<User> users = queryUser(user, null);
        if (users.isEmpty()) {
            return;
        }
        List<AuditableObject> auditUsers = new ArrayList<AuditableObject>();
        for (User u : users) {
            if (CommonUtil.isDomainManager(u.getId())){
                throw new IllegalArgumentException("账号为\"{0}\"的用户是域管理人员不能删除！", u.getAccount());
            } else {
                AuditableUser auditUser = (AuditableUser) getAuditableObject(u.getId());
                if (auditUser != null) {
                    deleteAuditUser(u.getId());
                }
                auditUser = new AuditableUser();
                auditUser.setOperationType(Constants.AUDIT_TYPE_DELETE);
                auditUser.setOperationDesc(Constants.AUDIT_DELETE_USER);
                auditUser = packageAuditUser(auditUser, u.getId());
                auditUsers.add(auditUser);
            }
        }
        AuditableObjectDaoFactory.getInstance().getUserAuditDao().addObjects(auditUsers);
    }

    /**
     * Returns 0 without work for a null or empty id list or a null department; otherwise one
     * update request per id is replaced or queued, and the count reported by addObjects is
     * returned.
     */
    @Override
    public int updateDepartmentForUsers(String[] userIds, String deptId) {
        if (userIds == null || userIds.length == 0 || deptId == null) {
            return 0;
        }
        List<AuditableObject> auditUsers = new ArrayList<AuditableObject>();
        for (String userId : userIds) {
            if (getAuditableObject(userId) != null) {
                deleteAuditUser(userId);
            }
            auditUsers.add(updateAuditableObject(userId, deptId));
        }
        return AuditableObjectDaoFactory.getInstance().getUserAuditDao().addObjects(auditUsers);
    }

    /**
     * Builds, but does not store, a department-change request. Moving a user from Sales to Support
     * gives "修改用户：用户部门【Sales -> Support】"; a user with no department gives "修改用户：设置部门【Support】".
     * The snapshot from packageAuditUser gets the new deptId, which auditUser later passes to
     * changeUserDepartment.
     */
    private AuditableObject updateAuditableObject(String userId, String deptId) {
        if (userId == null || deptId == null) {
            throw new IllegalArgumentException("非法的参数，用户不能为空且部门不能为空");
        } else {
            AuditableUser auditUser = new AuditableUser();
            DepartmentLogic departLogic = UserLogicManager.getInstance().getDepartmentLogic();
            // The department lookup result is used without a null check, so deptId must name an
            // existing department.
            String newDept = departLogic.getDepartmentById(deptId).getName();
            String operationDesc = "";
            Department department = departLogic.getDepartmentByUser(userId);
            operationDesc = "修改用户：设置部门【" + newDept + "】";
            if (department != null) {
                operationDesc = "修改用户：用户部门【" + department.getName() + " -> " + newDept + "】";
            }
            auditUser.setOperationType(Constants.AUDIT_TYPE_UPDATE);
            auditUser.setOperationDesc(operationDesc);
            auditUser = packageAuditUser(auditUser, userId);
            auditUser.getUser().setDeptId(deptId);
            return auditUser;
        }
    }

    /**
     * Keeps the full submitted user in the request, not a reduced snapshot, so approval can apply
     * every field. Checks run first: the user must exist, and a domain manager's status may not
     * change.
     */
    @Override
    public void updateUser(User user) {
        if (user == null) {
            throw new IllegalArgumentException("非法的参数，用户对象不能为null");
        }
        User oldUser = UserLogicManager.getInstance().getUserLogic().getUserById(user.getId());
        if (oldUser == null) {
            throw new IllegalArgumentException("非法的参数，ID为\"{0}\"的用户不存在", user.getId());
        }
        if (user.getStatus() != oldUser.getStatus()) {
            //修改用户状态时验证是否为域管理员
            if (CommonUtil.isDomainManager(user.getId())){
                throw new IllegalArgumentException("账号为\"{0}\"的用户是域管理人员状态不能修改！", user.getAccount());
            }
        }
        // A null password means unchanged: the stored value is copied in so the queued user is
        // complete.
        String pwd = user.getPassword();
        if (pwd == null) {
            pwd = (this.getUserById(user.getId())).getPassword();
            user.setPassword(pwd);
        }
        // Hashing happens only when the stored password carries the EncryptUtil prefix and postfix
        // and the new value does not; a value already in that wrapped form, or any password when
        // the stored one is not wrapped, is kept as given.
        if (oldUser.getPassword() != null && oldUser.getPassword().startsWith(EncryptUtil.DEFAULT_PREFIX) && oldUser.getPassword().endsWith(EncryptUtil.DEFAULT_POSFIX) &&
                !(pwd.startsWith(EncryptUtil.DEFAULT_PREFIX) && pwd.endsWith(EncryptUtil.DEFAULT_POSFIX))) {
            //如果密码有改变，则加密密码，否则不加密密码
            user.setPassword(EncryptUtil.toMD5(pwd));
        }
        // Mapping -1 to NORMAL also marks this as a full update for auditUser, which treats status
        // -1 as a department-only request.
        if (user.getStatus() == -1) {
            user.setStatus(UserStatus.NORMAL);
        }

        User currUser = CommonUtil.getCurrentAuthentication().getUser();
        // Any pending request for this user is replaced by the one built below.
        AuditableUser auditUser = (AuditableUser) getAuditableObject(user.getId());
        if (auditUser != null) {
            deleteAuditUser(user.getId());
        }
        auditUser = new AuditableUser();
        auditUser.setOperationType(Constants.AUDIT_TYPE_UPDATE);
        auditUser.setOperationDesc(processOperationDesc(oldUser, user));
        auditUser.setOperationTime(new Date());
        auditUser.setOperationUser(currUser.getName() + "【" + currUser.getAccount() + "】");
        auditUser.setUser(user);
        // 往临时表中存放用户数据
        AuditableObjectDaoFactory.getInstance().getUserAuditDao().addObject(auditUser);
    }

    /**
     * Pattern for one changed field as label, old value, new value: formatting {"Name", "A", "B"}
     * gives "Name【A -> B】".
     */
    private static final MessageFormat FMT_UPDATE_DESC = new MessageFormat("{0}【{1} -> {2}】");

    /**
     * Turns the differences found by ObjectUtil.compareObject into a readable list; keys are
     * property names and values are the labels printed first. Status is shown through UserStatus
     * labels, organization and department ids through their names, a password change as a fixed
     * phrase without values, and any other property through its getter on both users.
     */
    private static String processOperationDesc(User oldUser, User newUser) {
        Map<String, String> map = ObjectUtil.compareObject(oldUser, newUser);
        Iterator<String> it = map.keySet().iterator();
        StringBuilder operDesc = new StringBuilder("修改用户：");
        OrganizationLogic orgLogic = UserLogicManager.getInstance().getOrganizationLogic();
        DepartmentLogic departLogic = UserLogicManager.getInstance().getDepartmentLogic();
        while (it.hasNext()) {
            String key = it.next();
            // The prefix "修改用户：" is 5 characters, so "、" is added before every item after the
            // first: two changes give "修改用户：A【x -> y】、B【u -> v】".
            if (operDesc.length() > 5) {
                operDesc.append("、");
            }
            if ("status".equals(key)) {
                operDesc.append(FMT_UPDATE_DESC.format(new String[]{map.get(key),
                        UserStatus.getLabel(oldUser.getStatus()), UserStatus.getLabel(newUser.getStatus())}));
            } else if ("orgId".equals(key)) {
                Organization oldOrg = orgLogic.getOrgById(oldUser.getOrgId());
                Organization newOrg = orgLogic.getOrgById(newUser.getOrgId());
                // A missing organization prints as an empty string, while a missing department
                // below prints "无".
                if (oldOrg == null) {
                    operDesc.append(FMT_UPDATE_DESC.format(new String[]{map.get(key), "", newOrg.getName()}));
                } else if (newOrg == null) {
                    operDesc.append(FMT_UPDATE_DESC.format(new String[]{map.get(key), oldOrg.getName(), ""}));
                } else {
                    operDesc.append(FMT_UPDATE_DESC.format(new String[]{map.get(key), oldOrg.getName(), newOrg.getName()}));
                }
            } else if ("deptId".equals(key)) {
                Department oldDept = departLogic.getDepartmentById(oldUser.getDeptId());
                Department newDept = departLogic.getDepartmentById(newUser.getDeptId());
                if (oldDept == null) {
                    operDesc.append(FMT_UPDATE_DESC.format(new String[]{map.get(key), "无", newDept.getName()}));
                } else if (newDept == null) {
                    operDesc.append(FMT_UPDATE_DESC.format(new String[]{map.get(key), oldDept.getName(), "无"}));
                } else {
                    operDesc.append(FMT_UPDATE_DESC.format(new String[]{map.get(key), oldDept.getName(), newDept.getName()}));
                }
            } else if ("password".equals(key)) {
                operDesc.append("密码修改");
            } else {
                operDesc.append(FMT_UPDATE_DESC.format(new String[]{map.get(key),
                        ObjectUtil.toString(ObjectUtil.invokeGet(oldUser, key)), ObjectUtil.toString(ObjectUtil.invokeGet(newUser, key))}));
            }
        }
        // When compareObject reports no difference only the prefix remains, and "未修改" is returned
        // instead.
        if ("修改用户：".equals(operDesc.toString())) {
            return "未修改";
        } else {
            return operDesc.toString();
        }
    }

    /**
     * Approves queued requests: each entry is replayed on the wrapped logic, logged and removed
     * from the audit table. Inserts are checked against the licence with the live user count; a
     * positive comparison returns false at once, leaving that entry and later ones pending while
     * earlier ones stay applied.
     */
    public boolean auditUser(String[] ids) {
        if (ids == null || ids.length == 0) {
            throw new IllegalArgumentException("非法的参数，待审核用户ID不能为null");
        }

        String message = "";
        List<AuditableObject> auditUsers;
        AuditableObjectDao<User> userAuditDao;
        userAuditDao = AuditableObjectDaoFactory.getInstance().getUserAuditDao();
        auditUsers = userAuditDao.getObjectsByIds(ids);

        for (AuditableObject auditUser : auditUsers) {
            AuditableUser au = (AuditableUser) auditUser;
            int operationType = auditUser.getOperationType();
            User user = au.getUser();
            if (operationType == Constants.AUDIT_TYPE_INSERT) {
                if (LicenseAuthentication.getInstance().compareLicenseUser(userLogic.countUser()) > 0) {
                    return false;
                }
                userLogic.addUser(user);
                message = "审核通过：操作人" + auditUser.getOperationUser() + "新建用户【" + user.getAccount() + "】的操作";
                deleteAuditUser(user.getId());
                //往域中添加用户
                if (user.getDefaultDomainId() != null) {
                    // After creation the user joins its default domain, if one is set.
                    UserLogicManager.getInstance().getDomainUserLogic().addUsersToDomain(user.getDefaultDomainId(), new String[]{user.getId()});
                }
            } else if (operationType == Constants.AUDIT_TYPE_UPDATE) {
                if (user.getStatus() == -1) {
                    // packageAuditUser's copy (status unset): a queued department change
                    userLogic.changeUserDepartment(user.getId(), user.getDeptId());
                } else {
                    userLogic.updateUser(user);
                }
                message = "审核通过：操作人" + auditUser.getOperationUser() + "编辑用户【" + user.getAccount() + "】的操作("
                        + auditUser.getOperationDesc() + ")";
                // Pending entries are keyed by user id, so removing by user.getId() clears the
                // request just applied.
                deleteAuditUser(user.getId());
            } else if (operationType == Constants.AUDIT_TYPE_DELETE) {
                userLogic.deleteUserById(user.getId());
                message = "审核通过：操作人" + auditUser.getOperationUser() + "删除用户【" + user.getAccount() + "】的操作";
                deleteAuditUser(user.getId());
            }
            LogCollectionUtil.logCollection(message);
        }
        return true;
    }

    /**
     * Removes the pending request stored under the given id; callers in this class pass user ids.
     */
    public boolean deleteAuditUser(String id) {
        return AuditableObjectDaoFactory.getInstance().getUserAuditDao().deleteObject(id);
    }

    /**
     * Rejects queued requests: one log line per found entry describes the refused insert, edit or
     * delete, then all given ids are deleted from the audit table in one call.
     */
    public void deleteAuditUsers(String[] ids) {
        String message = "";
        List<AuditableObject> auditUsers;
        AuditableObjectDao<User> userAuditDao;
        userAuditDao = AuditableObjectDaoFactory.getInstance().getUserAuditDao();
        auditUsers = userAuditDao.getObjectsByIds(ids);

        for (AuditableObject auditUser : auditUsers) {
            AuditableUser au = (AuditableUser) auditUser;
            int operationType = auditUser.getOperationType();
            User user = au.getUser();
            if (operationType == Constants.AUDIT_TYPE_INSERT) {
                message = "审核不通过：操作人" + auditUser.getOperationUser() + "新建用户【" + user.getAccount() + "】的操作";
            } else if (operationType == Constants.AUDIT_TYPE_UPDATE) {
                message = "审核不通过：操作人" + auditUser.getOperationUser() + "编辑用户【" + user.getAccount() + "】的操作("
                        + auditUser.getOperationDesc() + ")";
            } else if (operationType == Constants.AUDIT_TYPE_DELETE) {
                message = "审核不通过：操作人" + auditUser.getOperationUser() + "删除用户【" + user.getAccount() + "】的操作";
            }
            LogCollectionUtil.logCollection(message);
        }
        userAuditDao.deleteObjects(ids);
    }

    /**
     * Paged query over pending requests, passed straight to the audit DAO.
     */
    public List<AuditableObject> getAuditableObjects(AuditableObject condition, PageInfoWrapper pageInfo) {
        return AuditableObjectDaoFactory.getInstance().getUserAuditDao().queryObjects(condition, pageInfo);
    }

    public AuditableObject getAuditableObject(String id) {
        return AuditableObjectDaoFactory.getInstance().getUserAuditDao().getObjectById(id);
    }

    /**
     * Stamps time and operator and attaches a reduced copy of the stored user holding only id,
     * account, name, department, organization and default domain; password and status are not
     * copied. The user must exist, since its fields are read without a check.
     */
    private AuditableUser packageAuditUser(AuditableUser auditUser, String userId) {
        User currUser = CommonUtil.getCurrentAuthentication().getUser();
        User user = userLogic.getUserById(userId);
        auditUser.setOperationTime(new Date());
        auditUser.setOperationUser(currUser.getName() + "【" + currUser.getAccount() + "】");
        User target = new User();
        target.setId(user.getId());
        target.setAccount(user.getAccount());
        target.setName(user.getName());
        target.setDeptId(user.getDeptId());
        target.setOrgId(user.getOrgId());
        target.setDefaultDomainId(user.getDefaultDomainId());
        auditUser.setUser(target);
        return auditUser;
    }

    /**
     * Read methods from here on delegate directly to the wrapped logic, so pending requests are
     * invisible to them.
     */
    @Override
    public List<User> getDomainUsersViaOrganization(String domainId, User condition, PageInfoWrapper pageInfo) {
        return userLogic.getDomainUsersViaOrganization(domainId, condition, pageInfo);
    }

    @Override
    public User getUserByAccount(String account) {
        return userLogic.getUserByAccount(account);
    }

    @Override
    public User getUserById(String userId) {
        return userLogic.getUserById(userId);
    }

    @Override
    public List<Domain> getUserDomains(String userId) {
        return userLogic.getUserDomains(userId);
    }

    @Override
    public List<User> getUsersByDepartment(String deptId, boolean includeChildDepts, User condition, PageInfoWrapper pageInfo) {
        return userLogic.getUsersByDepartment(deptId, includeChildDepts, condition, pageInfo);
    }

    @Override
    public List<User> getUsersByDomain(String domainId, User condition, PageInfoWrapper pageInfo) {
        return userLogic.getUsersByDomain(domainId, condition, pageInfo);
    }

    @Override
    public List<User> getUsersByOrganization(String orgId, User condition, PageInfoWrapper pageInfo) {
        return userLogic.getUsersByOrganization(orgId, condition, pageInfo);
    }

    @Override
    public List<User> queryUser(User condition, PageInfoWrapper pageInfo) {
        return userLogic.queryUser(condition, pageInfo);
    }

    @Override
    public List<User> fuzzyQueryUser(User condition, PageInfoWrapper pageInfo) {
        return userLogic.fuzzyQueryUser(condition, pageInfo);
    }

    /**
     * Delegate accessors; the setter is how the wrapped logic is supplied to the singleton.
     */
    public UserLogic getUserLogic() {
        return userLogic;
    }

    public void setUserLogic(UserLogic userLogic) {
        this.userLogic = userLogic;
    }

    @Override
    public List<User> fuzzyQueryAllUser(User condition, PageInfoWrapper pageInfo) {
        return userLogic.fuzzyQueryAllUser(condition, pageInfo);
    }

    @Override
    public List<User> queryAllUser(User condition, PageInfoWrapper pageInfo) {
        return userLogic.queryAllUser(condition, pageInfo);
    }
    /**
     * Counts users through the delegate only, so inserts still waiting in the audit table are not
     * included.
     */
    @Override
    public int countUser() {
        return userLogic.countUser();
    }

}
