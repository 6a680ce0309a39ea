// Stand-in for GSYVideoPlayer 8.x's exo2 module (tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager): only named as the cache manager.
package tv.danmaku.ijk.media.exo2;

public class ExoPlayerCacheManager {
}
