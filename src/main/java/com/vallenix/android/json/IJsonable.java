package com.vallenix.android.json;

/**
 * 可写成 json 的对象
 */
public interface IJsonable {

    String writeJson();
}
