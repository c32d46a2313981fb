/*
 * Receives the consent result; GdprManager calls agree or disagree on each registered listener.
 */
package com.cy.plugin;

public interface ConsentListener {

    void agree();

    void disagree();

}
