package com.solletia.player.core.p2p;

public class P2pUtil {
}
