/*
 * Holds one shared DomainLogic reference, which must be set before callers can fetch it.
 */
package com.callaria.acm.domain.logic;

/**
 * 管理域逻辑管理类（单件实现）<br/>
 * 提供直接获取DomainLogic对象的入口。
 */
public class DomainLogicManager {
    /**
     * Created lazily by getInstance, not at class load.
     */
    private static DomainLogicManager INSTANCE = null;
    private DomainLogic domainLogic;
    
    private DomainLogicManager() {
        
    }
    
    public static DomainLogicManager getInstance() {
        // The first call creates the instance; later calls return that same object.
        if ( INSTANCE == null )  
            INSTANCE = new DomainLogicManager();
        return INSTANCE;
    }

    /**
     * Returns null until setDomainLogic has been called.
     */
    public DomainLogic getDomainLogic() {
        return domainLogic;
    }

    public void setDomainLogic(DomainLogic domainLogic) {
        this.domainLogic = domainLogic;
    }
}
