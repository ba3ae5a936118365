package com.callaria.acm.user;

/**
 * 当前模型层常量定义
 */
public interface UserConstants {

    /**
     * 类型：机构
     */
    public static final String RESOURCE_CLASS_ID_ORGANIZATION = "innerResClass-organization";

    /**
     * 默认组织机构
     */
    public static final String DEFAULT_ORGANIZAITON_ID = "default";

    /**
     * 默认用户组
     */
    public static final String DEFAULT_USER_GROUP_ID = "defaultUserGroup";

}
