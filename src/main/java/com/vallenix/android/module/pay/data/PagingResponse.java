/*
 * Wraps one page of a list response: a status code, a message, the page's items and nextId.
 * writeJson serializes the whole object through JsonUtils3.
 */
package com.vallenix.android.module.pay.data;

import com.vallenix.android.network.IJsonable;

import java.util.List;

import unnamed.JsonUtils3;

public class PagingResponse<T> implements IJsonable {

	private int code;

	private String msg;

	private List<T> datas;

	private long nextId;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<T> getDatas() {
		return datas;
	}

	public long getNextId() {
		return nextId;
	}

	@Override
	public String writeJson() {
		return JsonUtils3.toJson(this);
	}
}
