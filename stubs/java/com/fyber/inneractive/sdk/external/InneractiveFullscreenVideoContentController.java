package com.fyber.inneractive.sdk.external;

/** Stand-in for the Fyber/Inneractive SDK's full-screen video content. */
public class InneractiveFullscreenVideoContentController extends InneractiveContentController {
}
