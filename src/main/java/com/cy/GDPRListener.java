/*
 * Consent listener under the com.cy name whose implementers must supply both agree and disagree.
 */
package com.cy;

import com.cy.plugin.ConsentListener;

public interface GDPRListener extends ConsentListener {
    @Override
    public void agree();

    @Override
    public void disagree();

}
