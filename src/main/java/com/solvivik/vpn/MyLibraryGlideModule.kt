/*
 * Declares a library-level Glide module that registers no components or options.
 */
package com.solvivik.vpn

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.LibraryGlideModule

@GlideModule
class MyLibraryGlideModule : LibraryGlideModule()
