package com.callaria.acm.authorization.entity;

import java.io.Serializable;

/**
 * 代表授权的主体和标的之间的关系。
 * 
 *
 */
public interface Permission extends Serializable {

}
