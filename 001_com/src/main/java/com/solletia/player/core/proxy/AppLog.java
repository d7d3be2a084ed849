package com.solletia.player.core.proxy;

public class AppLog {
}
