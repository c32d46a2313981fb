package com.cy.util.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge's name (the JS object a page calls) and its modules by module name.
 */
public class WebBridgeRegistry {
    String bridgeName;
    final Map<String, Class<?>> modules = new HashMap<>();

    public void init() {
        bridgeName = null;
        modules.clear();
    }

    public void setBridgeName(String name) {
        bridgeName = name;
    }

    public void registerModule(Class<? extends BridgeModule> module) {
        try {
            modules.put(module.getDeclaredConstructor().newInstance().getModuleName(), module);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addModule(Class<? extends BridgeModule> module) {
        registerModule(module);
    }
}
