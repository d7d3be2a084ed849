package com.solletia.player.core.player;

public class HashUtil {
}
