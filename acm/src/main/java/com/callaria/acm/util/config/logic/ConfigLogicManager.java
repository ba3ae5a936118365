/*
 * Keeps one lazily created instance holding a ConfigLogic, which must be injected through
 * setConfigLogic first, because getConfigLogic returns null until then.
 */
package com.callaria.acm.util.config.logic;

public class ConfigLogicManager {

    private static ConfigLogicManager instance;

    private ConfigLogic configLogic;

    private ConfigLogicManager() {
        // do nothing
    }

    public static ConfigLogicManager getInstance() {
        if (instance == null)
            instance = new ConfigLogicManager();
        return instance;
    }

    public ConfigLogic getConfigLogic() {
        return configLogic;
    }

    public void setConfigLogic(ConfigLogic configLogic) {
        this.configLogic = configLogic;
    }

}
