/*
 * Holds the separator character used between segments of a domain path.
 */
package com.callaria.acm.domain;

public interface DomainConstants {
    
    /**
     * 管理域路径的分隔符
     */
    public static final String DOMAIN_PATH_SEPERATOR = "/";
}
