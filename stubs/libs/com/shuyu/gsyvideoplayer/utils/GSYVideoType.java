// Stand-in for GSYVideoPlayer 8.x (com.shuyu.gsyvideoplayer.utils.GSYVideoType): records the render type; nothing is rendered.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    private static int renderType;

    public static void setRenderType(int type) {
        renderType = type;
    }
}
