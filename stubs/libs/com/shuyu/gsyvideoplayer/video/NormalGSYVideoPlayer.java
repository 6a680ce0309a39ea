// Stand-in for GSYVideoPlayer 8.x (com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer): the standard player, as the app subclasses it.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

public class NormalGSYVideoPlayer extends StandardGSYVideoPlayer {
    public NormalGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
