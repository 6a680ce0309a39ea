// Stand-in for GSYVideoPlayer 8.x (com.shuyu.gsyvideoplayer.GSYVideoManager): the stand-in plays no video, so this only keeps the
// playing/paused state that the players' start buttons and the pause/resume calls move.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private boolean playing;
    private boolean paused;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Called by a player's start button. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        paused = false;
    }

    public static void onPause() {
        if (INSTANCE.playing) INSTANCE.paused = true;
        INSTANCE.playing = false;
    }

    public static void onResume() {
        if (INSTANCE.paused) INSTANCE.playing = true;
        INSTANCE.paused = false;
    }

    public static void releaseAllVideos() {
        INSTANCE.playing = false;
        INSTANCE.paused = false;
    }
}
