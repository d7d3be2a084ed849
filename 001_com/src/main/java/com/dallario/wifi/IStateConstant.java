package com.dallario.wifi;

/**
 * 接入状态常量
 */
public interface IStateConstant {
}
