package com.solletia.kuaiwan.kb.service;

/**
 * Cache of server answers held by KuaiWanService; nothing is cached yet (the field stays null).
 */
public class CacheService {
}
