/*
 * Sends one form request per send() call on a new background thread and delivers the result on the
 * main thread through OnHttpResListener. Parameters come from a Map or from an object's JSON
 * fields. For Get they are URL-encoded into the query string; for Post they go in the body, which
 * becomes multipart when files were added. The reply must be HTTP 200 with a JSON object holding
 * status, info and data. JSON status 200 goes to doSuccess and any other status goes to doFailure.
 * Each callback that ends a request first dismisses the progress dialog, which send() shows only
 * when setContext was given a Context.
 */
package com.evdevex.richwillful.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @info 网络请求：后台线程发送，主线程回调
 *       返回格式 {"status":200,"info":"提示","data":...}
 */
public class HttpSender {

	public enum HttpMode {
		Get, Post
	}

	private static final String CHARSET = "UTF-8";

	private String url;
	private String name;
	private Object params; // 请求实体（取非空字段）、Map 或 null
	private OnHttpResListener listener;
	private Context context;
	private ProgressDialog dialog;
	/**
	 * fileNames and files are parallel lists: fileNames.get(i) is the form field name for
	 * files.get(i), and addFile keeps them in step.
	 */
	private List<String> fileNames = new ArrayList<String>();
	private List<File> files = new ArrayList<File>();
	/**
	 * Handler bound to the main looper, so listener callbacks and dialog dismissal run on the UI
	 * thread even though request runs on a worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public HttpSender(String url, String name, OnHttpResListener listener) {
		this(url, name, null, listener);
	}

	public HttpSender(String url, String name, Object params, OnHttpResListener listener) {
		this.url = url;
		this.name = name;
		this.params = params;
		this.listener = listener;
	}

	/**
	 * 不为空时请求期间显示进度框
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public void addFile(String name, File file) {
		fileNames.add(name);
		files.add(file);
	}

	public void addFiles(String name, List<File> list) {
		for (File file : list) {
			addFile(name, file);
		}
	}

	public void send() {
		send(HttpMode.Post);
	}

	/**
	 * The dialog is shown before the worker starts, so it covers the whole request until the
	 * callback that ends it.
	 */
	public void send(final HttpMode mode) {
		if (context != null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage("加载中...");
			dialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				request(mode);
			}
		}).start();
	}

	/**
	 * Runs on the worker thread: it checks the files, builds and sends the request, then parses
	 * the reply. Each return path posts one callback.
	 */
	private void request(HttpMode mode) {
		Map<String, String> map = getParams();
		// A missing or null file aborts before any connection is opened, so nothing is uploaded.
		for (File file : files) {
			if (file == null || !file.exists()) {
				localError("文件不存在");
				return;
			}
		}
		String body;
		HttpURLConnection conn = null;
		try {
			String query = encode(map);
			String path = url;
			// Only Get puts the query into the URL, and an existing '?' makes it append with '&'.
			// Example: url a?x=1 with map {b=2} gives a?x=1&b=2; an empty query leaves the URL
			// unchanged.
			if (mode == HttpMode.Get && query.length() > 0) {
				path += (path.contains("?") ? "&" : "?") + query;
			}
			Log.i("HttpSender", name + " " + mode + " " + path);
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (mode == HttpMode.Post) {
				conn.setDoOutput(true);
				// Without files the body is the same encoded query that Get would use. Its byte
				// length is fixed in advance so the connection streams it instead of buffering it.
				if (files.isEmpty()) {
					byte[] bytes = query.getBytes(CHARSET);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
					conn.setFixedLengthStreamingMode(bytes.length);
					OutputStream out = conn.getOutputStream();
					out.write(bytes);
					out.close();
				} else {
					writeMultipart(conn, map);
				}
			}
			int code = conn.getResponseCode();
			// Any other status, such as 404 or 500, reports serveError with the code, and the body
			// is never read.
			if (code != HttpURLConnection.HTTP_OK) {
				serveError("服务器错误(" + code + ")");
				return;
			}
			body = read(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			serveError("网络连接失败");
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		final int status;
		final String info;
		final String data;
		try {
			// Parsing sits outside the IO try, so a malformed body reports localError instead of a
			// network error. A body that is not a JSON object, or that has no status, throws a
			// RuntimeException here.
			JsonObject obj = JsonParser.parseString(body).getAsJsonObject();
			status = obj.get("status").getAsInt();
			info = text(obj.get("info"));
			data = text(obj.get("data"));
		} catch (RuntimeException e) {
			e.printStackTrace();
			localError("数据解析错误");
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				// Only the JSON status decides: HTTP 200 with status 400, for example, goes to
				// doFailure with the server's info.
				if (status == 200) {
					listener.doSuccess(data, name, info, status);
				} else {
					listener.doFailure(data, name, info, status);
				}
			}
		});
	}

	/**
	 * 参数：Map 原样；实体取其非空字段（含父类字段，字段名为参数名）
	 */
	private Map<String, String> getParams() {
		// LinkedHashMap keeps parameters in the order the Map or Gson's field tree gives them, so
		// query pairs and multipart parts come out in that order. Map entries with null values are
		// dropped, and keys and values go through String.valueOf. By default Gson's tree leaves
		// out null fields, and text() turns nested objects into JSON text.
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (params instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
				if (entry.getValue() != null) {
					map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
				}
			}
		} else if (params != null) {
			JsonObject obj = new Gson().toJsonTree(params).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
				map.put(entry.getKey(), text(entry.getValue()));
			}
		}
		return map;
	}

	/**
	 * Each key and value is URL-encoded in UTF-8 and the pairs are joined with '&'. Example:
	 * {name=a b, n=1} gives name=a+b&n=1, and an empty map gives "".
	 */
	private static String encode(Map<String, String> map) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
					.append(URLEncoder.encode(entry.getValue(), CHARSET));
		}
		return sb.toString();
	}

	/**
	 * multipart/form-data 上传，每写一块报告一次进度
	 */
	private void writeMultipart(HttpURLConnection conn, Map<String, String> map) throws IOException {
		// The boundary carries the current time in milliseconds, so it changes from call to call.
		String boundary = "----HttpSender" + System.currentTimeMillis();
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			head.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(CHARSET));
		}
		List<byte[]> fileHeads = new ArrayList<byte[]>();
		// All part headers are built before anything is written so that the exact body length is
		// known first. It adds the text parts, then for each file its header, its bytes and the
		// trailing CRLF (the +2), then the closing boundary.
		long total = head.size();
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			String type = URLConnection.guessContentTypeFromName(file.getName());
			byte[] b = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileNames.get(i)
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(CHARSET);
			fileHeads.add(b);
			total += b.length + file.length() + 2;
		}
		byte[] end = ("--" + boundary + "--\r\n").getBytes(CHARSET);
		total += end.length;

		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// The declared length has to match every byte written below, which is why each write also
		// adds to current.
		conn.setFixedLengthStreamingMode(total);
		OutputStream out = conn.getOutputStream();
		long current = 0;
		out.write(head.toByteArray());
		current += head.size();
		byte[] buffer = new byte[8192];
		for (int i = 0; i < files.size(); i++) {
			out.write(fileHeads.get(i));
			current += fileHeads.get(i).length;
			InputStream in = new FileInputStream(files.get(i));
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				// Progress is posted after each buffer of up to 8192 bytes. A 20000-byte file
				// reports three times, and current also counts the headers already written.
				loading(total, current);
			}
			in.close();
			out.write("\r\n".getBytes(CHARSET));
			current += 2;
		}
		out.write(end);
		current += end.length;
		// A last report, with current equal to total, follows the closing boundary.
		loading(total, current);
		out.close();
	}

	/**
	 * Reads the whole stream into memory and decodes it as UTF-8.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString(CHARSET);
	}

	/**
	 * data 转文本：字符串取其值，对象/数组取 JSON 文本，没有则 ""
	 */
	private static String text(JsonElement element) {
		// Example: a JSON string "abc" becomes abc, the number 5 becomes 5, and {"a":1} stays
		// {"a":1}.
		if (element == null || element.isJsonNull()) {
			return "";
		}
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		return element.toString();
	}

	private void loading(final long total, final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.loading(total, current, true);
			}
		});
	}

	private void serveError(final String info) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				listener.serveError(info, name);
			}
		});
	}

	private void localError(final String info) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				listener.localError(info, name);
			}
		});
	}

	/**
	 * Does nothing when no context was set, because dialog then stays null. It also does nothing
	 * when the dialog is already closed.
	 */
	private void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
