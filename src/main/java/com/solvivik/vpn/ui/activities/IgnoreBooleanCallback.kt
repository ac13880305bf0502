/*
 * Holds a Boolean callback that ignores its argument.
 */
package com.solvivik.vpn.ui.activities

private val ignoreBooleanCallback = { _: Boolean -> }
