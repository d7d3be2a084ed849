package com.solletia.player.core.log;

public class MessageNotifier {
}
