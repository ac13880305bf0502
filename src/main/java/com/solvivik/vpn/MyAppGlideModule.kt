/*
 * Declares the app-level Glide module, which adds no custom configuration.
 */
package com.solvivik.vpn

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule()
