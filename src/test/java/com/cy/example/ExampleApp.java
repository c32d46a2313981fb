package com.cy.example;

import com.cy.BaseApplication;

/**
 * The example host app's Application: the SDK's BaseApplication, as the manifest names it.
 */
public class ExampleApp extends BaseApplication {
}
