package com.fyber.inneractive.sdk.external;

/** Stand-in for the Fyber/Inneractive SDK's video listener. */
public interface VideoContentListener {
    void onProgress(int totalDurationMs, int positionMs);

    void onCompleted();

    void onPlayerError();
}
