package com.vungle.warren;

/** Stand-in for the Vungle SDK's play options; they are only kept. */
public class AdConfig {
    private boolean autoRotate, backButtonImmediatelyEnabled;

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        this.backButtonImmediatelyEnabled = enabled;
    }
}
