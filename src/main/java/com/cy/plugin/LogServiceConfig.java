package com.cy.plugin;

/**
 * The type of SdkConfig.adConfig.
 */
public class LogServiceConfig {
}
