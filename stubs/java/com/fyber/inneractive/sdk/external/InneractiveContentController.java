package com.fyber.inneractive.sdk.external;

/** Stand-in for the Fyber/Inneractive SDK's content controller, common to the video controllers. */
public abstract class InneractiveContentController {
    VideoContentListener listener;

    public void setEventsListener(VideoContentListener listener) {
        this.listener = listener;
    }

    void completed() {
        if (listener != null) listener.onCompleted();
    }
}
