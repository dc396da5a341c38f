/*
 * Shares one Gson instance behind a lazy singleton. It converts objects to and from JSON and reads
 * single keys from JSON object text. Blank input to the parsing and lookup methods returns null or
 * "" without calling Gson.
 */
package com.evdevex.richwillful.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * @info Gson 工具（单例）
 */
public class gsonUtil {

	private static gsonUtil mgsonUtil;
	private Gson gson;

	private gsonUtil() {
		gson = new Gson();
	}

	public static synchronized gsonUtil getInstance() {
		if (mgsonUtil == null) {
			mgsonUtil = new gsonUtil();
		}
		return mgsonUtil;
	}

	public String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * 空文本返回 null
	 */
	public <T> T json2Bean(String json, Class<T> clazz) {
		// Blank means null or whitespace only, as StringUtil.isBlank defines it. Malformed text
		// that is not blank still reaches Gson, which throws JsonSyntaxException.
		if (StringUtil.isBlank(json)) {
			return null;
		}
		return gson.fromJson(json, clazz);
	}

	/**
	 * 按 Type 解析（List、JsonDataList 等），调用处强转
	 */
	public Object json2List(String json, Type type) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		return gson.fromJson(json, type);
	}

	/**
	 * 取 key 的值为文本，没有时返回 ""
	 */
	public String getvalue(String json, String key) {
		// Same lookup as getValue, but missing keys, JSON null, non-object JSON or blank input all
		// give "" instead of null.
		JsonElement element = get(json, key);
		if (element == null || element.isJsonNull()) {
			return "";
		}
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		return element.toString();
	}

	/**
	 * 取 key 的值：基本类型返回其文本，对象/数组返回 JSON 文本，没有时返回 null
	 */
	public Object getValue(String json, String key) {
		JsonElement element = get(json, key);
		if (element == null || element.isJsonNull()) {
			return null;
		}
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		return element.toString();
	}

	private JsonElement get(String json, String key) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		// Text that parses to an array or a primitive, such as [1,2], has no keys and gives null.
		// Invalid JSON throws from JsonParser.
		JsonElement root = JsonParser.parseString(json);
		if (!root.isJsonObject()) {
			return null;
		}
		JsonObject obj = root.getAsJsonObject();
		return obj.get(key);
	}
}
