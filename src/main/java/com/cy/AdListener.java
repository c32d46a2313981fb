package com.cy;

/**
 * The host's ad listener, under the com.cy name; it hears every network ad callback.
 */
public abstract class AdListener extends com.cy.ads.AdListener2 {
}
