// Stand-in for GSYVideoPlayer 8.x's exo2 module (tv.danmaku.ijk.media.exo2.Exo2PlayerManager): only named as the player kernel.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
