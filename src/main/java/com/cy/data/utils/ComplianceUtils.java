package com.cy.data.utils;

import com.cy.plugin.SdkConfig;

/**
 * Whether the user falls under the GDPR, as the SDK's server reported it.
 */
public class ComplianceUtils {

    public static boolean isEuUser() {
        return SdkConfig.euStatus == 1;
    }
}
