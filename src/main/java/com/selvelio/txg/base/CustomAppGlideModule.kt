/*
 * Declares the app's Glide module with no overrides, so Glide keeps its default setup.
 */
package com.selvelio.txg.base

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class CustomAppGlideModule: AppGlideModule()
