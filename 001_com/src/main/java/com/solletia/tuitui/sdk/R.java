package com.solletia.tuitui.sdk;

public final class R {
}
