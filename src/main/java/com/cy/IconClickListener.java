package com.cy;

/**
 * Same-named subtype of the pelbeza listener, so implementers can use the com.cy name.
 */
public interface IconClickListener extends com.cy.pelbeza.listener.IconClickListener {

    @Override
    public void onIconClick();

}
