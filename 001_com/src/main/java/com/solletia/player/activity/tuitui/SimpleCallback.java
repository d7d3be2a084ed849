package com.solletia.player.activity.tuitui;

/** TTCallback under the name TTFragmentCallback implements */
interface SimpleCallback extends TTCallback {
}
