package com.solletia.player.vip.util;

public class Utils {
}
