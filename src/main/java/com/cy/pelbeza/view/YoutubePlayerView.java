/*
 * Plays one YouTube video in a WebView. initialize loads a small page that builds an IFrame API
 * player for the given id and forwards each player event to the Java object registered as
 * YTEvents, whose methods pass it on to the YouTubeListener. When the player is ready the page
 * reports the duration and ready, then the current time once a second. play drives the same page
 * through a javascript: URL.
 */
package com.cy.pelbeza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A WebView that plays one YouTube video through the IFrame player API and reports its events to
 * a YouTubeListener (called on the WebView's JS thread).
 */
public class YoutubePlayerView extends WebView {

    /**
     * NONE stands for any state number the player sends outside the known ones.
     */
    public enum STATE {
        UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED, NONE
    }

    public interface YouTubeListener {
        void onReady();

        void onStateChange(STATE state);

        void logs(String log);

        void onPlaybackQualityChange(String quality);

        void onPlaybackRateChange(String rate);

        void onError(String error);

        void onApiChange(String arg);

        void onCurrentSecond(double second);

        void onDuration(double duration);
    }

    /**
     * Set by initialize before the page loads; the Events methods call it with no null check.
     */
    private YouTubeListener listener;

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The id after "v=", "youtu.be/" or "embed/"; the text itself when there is none.
     */
    public static String parseIDfromVideoUrl(String url) {
        // Examples: watch?v=abc_12-X&t=5 gives abc_12-X, youtu.be/xyz gives xyz, and a bare id
        // with none of the markers comes back as it is. The match stops at the first character
        // that is not a letter, digit, underscore or hyphen.
        Matcher m = Pattern.compile("(?:v=|youtu\\.be/|embed/)([\\w-]+)").matcher(url);
        return m.find() ? m.group(1) : url;
    }

    public void initialize(String videoId, YouTubeListener listener, WebChromeClient chromeClient) {
        this.listener = listener;
        getSettings().setJavaScriptEnabled(true);
        // The interface is added before the page loads, since an interface added later is only
        // seen after a reload.
        addJavascriptInterface(new Events(), "YTEvents");
        if (chromeClient != null) {
            setWebChromeClient(chromeClient);
        }
        // controls:0 hides the player controls and playsinline:1 keeps playback inside the page.
        // Text payloads are made into strings with ''+e.data, while the state stays a number and
        // is mapped in Events.state.
        String html = "<html><body style='margin:0;background:#000'><div id='player'></div>"
                + "<script src='https://www.youtube.com/iframe_api'></script><script>var player;"
                + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%',height:'100%',"
                + "videoId:'" + videoId + "',playerVars:{controls:0,playsinline:1},events:{"
                + "onReady:function(){YTEvents.duration(player.getDuration());YTEvents.ready();"
                + "setInterval(function(){YTEvents.second(player.getCurrentTime());},1000);},"
                + "onStateChange:function(e){YTEvents.state(e.data);},"
                + "onPlaybackQualityChange:function(e){YTEvents.quality(''+e.data);},"
                + "onPlaybackRateChange:function(e){YTEvents.rate(''+e.data);},"
                + "onError:function(e){YTEvents.error(''+e.data);},"
                + "onApiChange:function(){YTEvents.api('');}}});}</script></body></html>";
        // The youtube.com base URL makes the page's relative URLs and origin resolve against that
        // host.
        loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
    }

    public void play() {
        // Uses the page's player variable, which only exists after the IFrame API has loaded and
        // onYouTubeIframeAPIReady has run.
        loadUrl("javascript:player.playVideo()");
    }

    private class Events {
        @JavascriptInterface
        public void ready() {
            listener.onReady();
        }

        @JavascriptInterface
        public void state(int state) {
            // YT.PlayerState: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued
            STATE[] states = {STATE.UNSTARTED, STATE.ENDED, STATE.PLAYING, STATE.PAUSED, STATE.BUFFERING, STATE.NONE, STATE.CUED};
            // The array is indexed by state + 1, with NONE filling the slot for 4, which the list
            // above does not have. For example -1 gives UNSTARTED at index 0, 5 gives CUED at
            // index 6, and anything outside -1..5 gives NONE.
            listener.onStateChange(state >= -1 && state <= 5 ? states[state + 1] : STATE.NONE);
        }

        @JavascriptInterface
        public void quality(String quality) {
            listener.onPlaybackQualityChange(quality);
        }

        @JavascriptInterface
        public void rate(String rate) {
            listener.onPlaybackRateChange(rate);
        }

        @JavascriptInterface
        public void error(String error) {
            listener.onError(error);
        }

        @JavascriptInterface
        public void api(String arg) {
            listener.onApiChange(arg);
        }

        @JavascriptInterface
        public void second(double second) {
            // Called once a second by the page's setInterval, starting after onReady.
            listener.onCurrentSecond(second);
        }

        @JavascriptInterface
        public void duration(double duration) {
            // Sent once, from onReady, just before ready.
            listener.onDuration(duration);
        }
    }
}
