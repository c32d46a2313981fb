package com.vungle.warren;

/** Stand-in for the Vungle SDK's play options; the stand-in plays nothing, so they change nothing. */
public class AdConfig {
    public void setAutoRotate(boolean autoRotate) {
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
    }
}
