package com.callaria.acm.authorization.logic;

import com.callaria.acm.authorization.entity.ResourceAction;
import com.callaria.acm.authorization.entity.internal.InnerResourceAction;
import com.callaria.acm.resource.entity.Resource;

import java.util.List;

/**
 * 资源操作方法信息的逻辑接口,是AuthorizeLogicManager面向特定资源操作方法的逻辑操作入口
 * 通过AuthorizeLogicManager的getResourceActionLogic()方法可获得此逻辑接口实例
 * 
 */
public interface ResourceActionLogic {
	/**
	 * 获取所有资源操作方法信息的列表
	 * 
	 * @return
	 */
	public List<InnerResourceAction> getAllResourceActions();

	/**
	 * 为ACM中的ACL管理模块提供查询指定资源支持的操作方法的接口(ACM运行过程中,有可能对原配置文件的操作方法进行增加、调整与删减,因此runtime化后需ACM管理内容时,
	 * 需配置ACM中此方法为"被授权资源对应的原配置方法集合"、"supports属性条件下所支持的允许操作方法集合"的并集、resourceType中的ownerType的配置)
	 * 
	 * @param resource
	 *            需要检测资源权限操作信息
	 * @return
	 */
	public List<ResourceAction> getResourceSupportedActions(Resource resource);
}
