package com.inmobi.ads;

/** Stand-in for the InMobi SDK's request status. */
public class InMobiAdRequestStatus {

    public enum StatusCode {NO_FILL, NOT_INITIALIZED}

    private final StatusCode code;

    public InMobiAdRequestStatus(StatusCode code) {
        this.code = code;
    }

    public StatusCode getStatusCode() {
        return code;
    }

    public String getMessage() {
        return code == StatusCode.NO_FILL ? "No fill" : "SDK not initialized";
    }

    /** The status of a request for a placement: no placement is no fill. */
    static InMobiAdRequestStatus check(long placementId) {
        if (!com.inmobi.sdk.InMobiSdk.isInitialized()) {
            return new InMobiAdRequestStatus(StatusCode.NOT_INITIALIZED);
        }
        return placementId > 0 ? null : new InMobiAdRequestStatus(StatusCode.NO_FILL);
    }
}
