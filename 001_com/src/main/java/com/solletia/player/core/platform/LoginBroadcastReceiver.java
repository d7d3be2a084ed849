package com.solletia.player.core.platform;

public abstract class LoginBroadcastReceiver extends android.content.BroadcastReceiver {
}
