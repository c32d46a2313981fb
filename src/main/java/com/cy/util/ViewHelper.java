/*
 * Static one-line forwards of translation, scale and rotation to the View's own setters; a null
 * view throws NullPointerException.
 */
package com.cy.util;

import android.view.View;

/**
 * View transforms.
 */
public class ViewHelper {

    public static void setTranslationX(View view, float value) {
        view.setTranslationX(value);
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }

    public static void setScaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
        view.setScaleY(value);
    }

    /**
     * Rotation is in degrees around the view's pivot.
     */
    public static void setRotation(View view, float value) {
        view.setRotation(value);
    }
}
