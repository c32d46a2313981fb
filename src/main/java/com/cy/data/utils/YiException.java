package com.cy.data.utils;

/**
 * A call that the event API can't take.
 */
public class YiException extends Exception {

    public YiException(String message) {
        super(message);
    }
}
