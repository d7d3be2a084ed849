package com.evtatix.model;

/**
 * 账号更新中的一个列表项
 */
public class List {
}
