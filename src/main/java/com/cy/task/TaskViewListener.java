/*
 * Show and close hooks passed with TaskAgent's banner, native and interstitial views.
 */
package com.cy.task;

public interface TaskViewListener {

	void onShow();
	void onClose();
}
