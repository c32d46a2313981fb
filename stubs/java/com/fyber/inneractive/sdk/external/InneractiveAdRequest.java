package com.fyber.inneractive.sdk.external;

/** Stand-in for the Fyber/Inneractive SDK's ad request. */
public class InneractiveAdRequest {
    private final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }

    public String getSpotId() {
        return spotId;
    }
}
