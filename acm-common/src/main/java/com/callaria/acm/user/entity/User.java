/*
 * A user account whose @Label fields are the ones ObjectUtil.compareObject reports when two
 * versions differ; status checks are handed to UserStatus, and id alone decides equality.
 */
package com.callaria.acm.user.entity;

import java.util.Date;

/**
 * 用户。status 的取值见 UserStatus，-1 表示未设置。
 */
public class User implements MutableSubject {

    private static final long serialVersionUID = -4327431434218271571L;

    private String id;

    @Label(name = "账号")
    private String account;

    @Label(name = "姓名")
    private String name;

    /**
     * Labeled, so a changed password is reported by field name and label, though never by value.
     */
    @Label(name = "密码")
    private String password;

    /**
     * As an int, old -1 versus new 2 differs after boxing, so compareObject lists "status".
     */
    @Label(name = "状态")
    private int status = -1;

    /**
     * Compared with Date.equals, so two dates differing only by milliseconds still count as
     * changed.
     */
    @Label(name = "过期时间")
    private Date expiredDate;

    @Label(name = "业务单位")
    private String orgId;

    @Label(name = "部门")
    private String deptId;

    @Label(name = "默认管理域")
    private String defaultDomainId;

    @Label(name = "电子邮件")
    private String email;

    @Label(name = "手机")
    private String mobile;

    /**
     * Not labeled, so marking a user deleted leaves the compareObject diff unchanged.
     */
    private boolean deleted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SubjectType getSubjectType() {
        return SubjectType.USER;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDefaultDomainId() {
        return defaultDomainId;
    }

    public void setDefaultDomainId(String defaultDomainId) {
        this.defaultDomainId = defaultDomainId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * These three delegate to UserStatus with this user; AuthenticationUser negates them for
     * Spring Security's account flags.
     */
    public boolean isDisabled() {
        return UserStatus.isDisabled(this);
    }

    public boolean isExpired() {
        return UserStatus.isExpired(this);
    }

    public boolean isLocked() {
        return UserStatus.isLocked(this);
    }

    /**
     * Id-only equality: edited copies of one user stay equal, while a user with a null id equals
     * nothing.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof User))
            return false;
        return id != null && id.equals(((User) obj).getId());
    }

    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
