/*
 * Turns a JSON string into the requested type through one shared Gson instance.
 */
package com.zalvafen.moviebook.parse;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * gson解析工具类
 */
public class ParseJson {
	private static Gson GSON = new Gson();

	public static <T> T parseInfo(String json, Type typeOfT) {
		return GSON.fromJson(json, typeOfT);
	}
}
