/*
 * Single no-argument callback, onIconClick, with no return value.
 */
package com.cy.pelbeza.listener;

public interface IconClickListener {
    void onIconClick();
}
