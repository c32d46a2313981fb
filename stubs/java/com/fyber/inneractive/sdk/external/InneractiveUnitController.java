package com.fyber.inneractive.sdk.external;

/** Stand-in for the Fyber/Inneractive SDK's unit controller, common to the full-screen and view units. */
public abstract class InneractiveUnitController {
    InneractiveAdSpot spot;
    InneractiveContentController contentController;

    public void addContentController(InneractiveContentController controller) {
        contentController = controller;
    }
}
