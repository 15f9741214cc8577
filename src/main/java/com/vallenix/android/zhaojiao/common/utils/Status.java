/*
 * Three plain load stages, in order; no transitions are enforced here.
 */
package com.vallenix.android.zhaojiao.common.utils;

/**
 * 一次加载的状态：开始、成功、失败
 */
public enum Status {
    Start,
    Success,
    Error
}
