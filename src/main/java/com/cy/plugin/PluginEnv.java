package com.cy.plugin;

/**
 * GdprManager's live main handler and current activity, under the name the ad manager uses.
 */
public class PluginEnv extends GdprManager {
}
