// Stand-in for Matisse 0.5 (com.zhihu.matisse.engine.impl.GlideEngine): the platform picker loads its own thumbnails, so nothing to do.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
