/*
 * Treats a replay as playing only when its play state is PLAYING.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.stream

import com.renrinix.drone.groundsdk.stream.Replay

fun Replay.isPlaying() = (playState() == Replay.PlayState.PLAYING)
