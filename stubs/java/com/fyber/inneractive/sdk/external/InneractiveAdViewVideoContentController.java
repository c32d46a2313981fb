package com.fyber.inneractive.sdk.external;

/** Stand-in for the Fyber/Inneractive SDK's in-view video content. */
public class InneractiveAdViewVideoContentController extends InneractiveContentController {
}
