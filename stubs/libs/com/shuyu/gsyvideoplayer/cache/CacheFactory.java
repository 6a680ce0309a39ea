// Stand-in for GSYVideoPlayer 8.x (com.shuyu.gsyvideoplayer.cache.CacheFactory): records the chosen cache manager; nothing is cached.
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {
    private static Class<?> cacheManager;

    public static void setCacheManager(Class<?> cacheManager) {
        CacheFactory.cacheManager = cacheManager;
    }
}
