package com.callaria.acm.user.logic;

import com.callaria.acm.user.entity.Subject;

/**
 * Called after subjects are deleted. The overloads take one ID, an ID array, or the deleted
 * Subject objects, and subjectType tells which kind was removed.
 */
public interface SubjectDeletionHandler {
	/**
	 * 处理Subject被删除后的一些操作。
	 * 
	 * @param subjectType 主体对象的类型，可以通过此参数来区分删除的是哪个类型的主体。
	 * @param subjectId 被删除的主体ID。
	 */
	void handle(Class<?> subjectType, String subjectId);

	/**
	 * 处理Subject被删除后的一些操作。
	 * 
	 * @param subjectType 主体对象的类型，可以通过此参数来区分删除的是哪个类型的主体。
	 * @param subjectIds 被删除的主体ID数组。
	 */
	void handle(Class<?> subjectType, String[] subjectIds);

	/**
	 * 处理Subject被删除后的一些操作。
	 * 
	 * @param subjectType 主体对象的类型，可以通过此参数来区分删除的是哪个类型的主体。
	 * @param subjects 主体对象数组。包含所有删除的主体对象。
	 */
	void handle(Class<?> subjectType, Subject[] subjects);
}
