package com.vallenix.android.network;

/**
 * 可写成 json 的对象
 */
public interface IJsonable {

    String writeJson();
}
