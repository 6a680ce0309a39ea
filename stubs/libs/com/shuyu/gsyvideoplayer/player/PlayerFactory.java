// Stand-in for GSYVideoPlayer 8.x (com.shuyu.gsyvideoplayer.player.PlayerFactory): records the chosen player kernel; nothing plays.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> playManager) {
        PlayerFactory.playManager = playManager;
    }
}
