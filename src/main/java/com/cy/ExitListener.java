/*
 * Abstract exit-ad listener that makes every subclass implement both onExit and onNo.
 */
package com.cy;

import com.cy.pelbeza.listener.ExitAdListener;

public abstract class ExitListener extends ExitAdListener {
    @Override
    public abstract void onExit();

    @Override
    public abstract void onNo();
}
