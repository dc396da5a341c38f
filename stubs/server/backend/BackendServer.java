/*
 * A stand-in for the app's backend, which can't be had here, written from the app's callers
 * (src/main/java: uurl and the HttpSender users) and ../shared/API.md.
 *
 * Every answer is the app's envelope {"status":200,"info":"...","data":...} (HTTP 200 always;
 * status 400 with info for a refusal, 503 for a bad uid/token). State lives in memory, seeded from
 * stubs/server/backend/seed.json (system property backend.seed); pictures of the seed and the update
 * file are in stubs/server/backend/static/, uploads go to a temp folder, both served under static/.
 *
 * Start: java backend.BackendServer (port from system property backend.port, default 8765,
 * loopback only), or BackendServer.start(0) in-process from tests.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import static fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT;
import static fi.iki.elonen.NanoHTTPD.getMimeTypeForFile;
import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

public class BackendServer {

	private static volatile BackendServer running;
	private static String base;

	/** Starts the server (port: system property backend.port, default 8765) and prints its base url. */
	public static void main(String[] args) throws Exception {
		System.out.println(start(Integer.parseInt(System.getProperty("backend.port", "8765"))));
		Thread.currentThread().join();
	}

	/** Starts the server on 127.0.0.1 (port 0: any free port) once; returns its base url "http://127.0.0.1:PORT/". */
	public static synchronized String start(int port) {
		if (running == null) {
			try {
				running = new BackendServer();
				NanoHTTPD http = new NanoHTTPD("127.0.0.1", port) {
					@Override
					public Response serve(IHTTPSession session) {
						return running.serve(session);
					}
				};
				http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
				base = "http://127.0.0.1:" + http.getListeningPort() + "/";
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return base;
	}

	/** Adds a banner to app/goods/bann1 (pic: a url or a path under static/). */
	public static void addBanner(String pic, String url) {
		synchronized (running) {
			Map<String, String> b = new LinkedHashMap<String, String>();
			b.put("pic", pic);
			b.put("url", url);
			running.banners.add(b);
		}
	}

	/** Back to the seed, as at start (no users, no banner): each test begins on a fresh server. */
	public static synchronized void reset() {
		try {
			running = new BackendServer();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Moves a good's draw time to now: the next request draws it. */
	public static void endNow(String gid) {
		synchronized (running) {
			running.goods.get(gid).end = now();
		}
	}

	// ---- state ----

	static class User {
		String uid, mobile, pwd, token, nickname = "", pic, address = "", city = "", age = "", sex = "", shareDay = "";
		int money, point;
		List<String> favs = new ArrayList<String>();
	}

	static class Good {
		String gid, type, typeId, name, bn, counts, price, pic, icon, descr;
		List<String> pics = new ArrayList<String>();
		long start, end;
		boolean charge, drawn;
		String winner = "";
		Set<String> likes = new LinkedHashSet<String>();
		List<Entry> entries = new ArrayList<Entry>();
	}

	static class Entry {
		String orderId, uid;
	}

	static class Order {
		String orderId, uid, gid, status;
		Map<String, String> info = new HashMap<String, String>();
	}

	static class Post {
		String id, uid, title, content, nickname, userpic;
		List<String> pics = new ArrayList<String>();
		int width, height;
		long time;
		boolean top;
		Set<String> likes = new LinkedHashSet<String>();
	}

	/** A goods comment (onGood) or a post reply; target is the gid or the post id. */
	static class Cmt {
		String id, target, uid, content, sub, subname;
		boolean onGood, readTarget, readSub;
		long time;
	}

	static class SysMsg {
		String uid, pic, content;
		long time;
		boolean read;
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random rnd = new Random();
	private final JsonObject seed;
	private final File staticDir, uploadDir;
	private final int pageSize;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Good> goods = new LinkedHashMap<String, Good>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Post> posts = new ArrayList<Post>();
	private final Map<String, Cmt> cmts = new LinkedHashMap<String, Cmt>();
	private final List<SysMsg> sysmsgs = new ArrayList<SysMsg>();
	private final List<Map<String, Object>> complaints = new ArrayList<Map<String, Object>>();
	private final List<Map<String, String>> banners = new ArrayList<Map<String, String>>();
	private int nextUid = 1, nextId = 1, nextOrder = 10001, nextFile = 1;

	private BackendServer() throws IOException {
		File seedFile = new File(System.getProperty("backend.seed", "stubs/server/backend/seed.json"));
		Reader r = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8);
		seed = JsonParser.parseReader(r).getAsJsonObject();
		r.close();
		staticDir = new File(seedFile.getParentFile(), "static");
		uploadDir = Files.createTempDirectory("backend-uploads").toFile();
		pageSize = seed.get("page_size").getAsInt();
		long t = now();
		for (JsonElement e : seed.getAsJsonArray("goods")) {
			Good g = good(e.getAsJsonObject());
			JsonObject o = e.getAsJsonObject();
			g.type = o.get("type").getAsString();
			g.typeId = o.get("type_id").getAsString();
			g.start = t - (o.has("starts_ago") ? o.get("starts_ago").getAsLong() : 0);
			g.end = t + o.get("ends_in").getAsLong();
		}
		for (JsonElement e : seed.getAsJsonArray("chargelist")) {
			Good g = good(e.getAsJsonObject());
			g.charge = true;
			g.drawn = true;
		}
		for (JsonElement e : seed.getAsJsonArray("posts")) {
			JsonObject o = e.getAsJsonObject();
			Post p = new Post();
			p.id = String.valueOf(nextId++);
			p.uid = "0";
			p.title = str(o, "title");
			p.content = str(o, "content");
			p.nickname = str(o, "nickname");
			p.userpic = str(o, "pic");
			for (JsonElement pic : o.getAsJsonArray("pics")) {
				p.pics.add(pic.getAsString());
			}
			int[] size = size(new File(staticDir, p.pics.get(0).substring("static/".length())));
			p.width = size[0];
			p.height = size[1];
			p.top = o.has("top") && o.get("top").getAsBoolean();
			p.time = t - (o.has("ago") ? o.get("ago").getAsLong() : 0);
			posts.add(0, p);
		}
		for (JsonElement e : seed.getAsJsonArray("banners")) {
			banners.add(gson.fromJson(e, Map.class));
		}
	}

	private Good good(JsonObject o) {
		Good g = new Good();
		g.gid = str(o, "gid");
		g.name = str(o, "name");
		g.bn = str(o, "bn");
		g.counts = str(o, "counts");
		g.price = str(o, "price");
		g.pic = str(o, "pic");
		g.icon = o.has("icon") ? str(o, "icon") : g.pic;
		g.descr = str(o, "descr");
		if (o.has("pics")) {
			for (JsonElement pic : o.getAsJsonArray("pics")) {
				g.pics.add(pic.getAsString());
			}
		} else {
			g.pics.add(g.pic);
		}
		goods.put(g.gid, g);
		return g;
	}

	// ---- requests ----

	private Response serve(IHTTPSession session) {
		// form bodies are read in the request's charset, which clients often leave out
		String ct = session.getHeaders().get("content-type");
		if (ct != null && !ct.contains("charset")) {
			session.getHeaders().put("content-type", ct + "; charset=UTF-8");
		}
		Map<String, String> files = new HashMap<String, String>();
		try {
			session.parseBody(files);
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
		}
		Map<String, String> p = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
			if (!e.getValue().isEmpty()) {
				p.put(e.getKey(), e.getValue().get(e.getValue().size() - 1));
			}
		}
		String path = session.getUri().replaceAll("/+", "/").replaceAll("^/|/$", "");
		synchronized (this) {
			try {
				drawDue();
				return route(path, p, files);
			} catch (Exception e) {
				e.printStackTrace();
				return env(500, "服务器错误: " + e, "");
			}
		}
	}

	/** Endpoints answered without a logged-in user ([auth] are all others). */
	private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("app/user/sendMcode", "app/user/regist",
			"app/user/login", "app/user/findpwd", "app/goods/bann1", "app/goods/index", "app/goods/detailandroid",
			"app/goods/commentlist", "app/goods/chargelist", "app/adduser/getrichpoint", "app/adduser/version", "app/bbs",
			"app/bbs/detail", "app/bbs/listreply", "app/news/mlist"));

	private Response route(String path, Map<String, String> p, Map<String, String> files) throws IOException {
		if (path.startsWith("static/")) {
			return file(path.substring("static/".length()));
		}
		switch (path) {
		case "introduce":
		case "xszn":
		case "rich":
			return html(seed.getAsJsonObject("pages").get(path).getAsString());
		case "guide":
			return html(seed.getAsJsonArray("guides").get(Integer.parseInt(p.get("id"))).getAsJsonObject().get("html").getAsString());
		}
		User u = user(p);
		if (u == null && !OPEN.contains(path)) {
			return env(503, "登录已失效，请重新登录", "");
		}
		switch (path) {
		// 账号
		case "app/user/sendMcode": {
			String mobile = p.get("mobile"), action = p.get("action");
			User m = byMobile(mobile);
			if ("reg".equals(action) && m != null) {
				return ok("该手机号已注册", "");
			}
			if ("findpwd".equals(action) && m == null) {
				return ok("该手机号未注册", "");
			}
			String code = String.format("%06d", rnd.nextInt(1000000));
			codes.put(mobile + "|" + action, code);
			System.out.println("[backend] SMS code for " + mobile + " (" + action + "): " + code);
			return ok("验证码已发送", code);
		}
		case "app/user/regist": {
			String mobile = p.get("mobile");
			if (byMobile(mobile) != null) {
				return fail("该手机号已注册");
			}
			if (p.get("mcode") == null || !p.get("mcode").equals(codes.get(mobile + "|reg"))) {
				return fail("验证码不正确");
			}
			if (empty(p.get("pwd"))) {
				return fail("密码不能为空");
			}
			codes.remove(mobile + "|reg");
			User n = new User();
			n.uid = String.valueOf(nextUid++);
			n.mobile = mobile;
			n.pwd = p.get("pwd");
			n.token = token();
			JsonObject nu = seed.getAsJsonObject("new_user");
			n.money = nu.get("money").getAsInt();
			n.point = nu.get("point").getAsInt();
			n.pic = str(nu, "pic");
			users.put(n.uid, n);
			return ok("注册成功", userMap(n));
		}
		case "app/user/login": {
			User m = byMobile(p.get("mobile"));
			if (m == null || !m.pwd.equals(p.get("pwd"))) {
				return fail("账号或密码错误");
			}
			return ok("登录成功", userMap(m));
		}
		case "app/user/findpwd": {
			String mobile = p.get("mobile");
			User m = byMobile(mobile);
			if (m == null) {
				return fail("该手机号未注册");
			}
			if (p.get("mcode") == null || !p.get("mcode").equals(codes.get(mobile + "|findpwd"))) {
				return fail("验证码不正确");
			}
			if (empty(p.get("pwd"))) {
				return fail("密码不能为空");
			}
			codes.remove(mobile + "|findpwd");
			m.pwd = p.get("pwd");
			return ok("密码已重置，请重新登录", "");
		}
		case "app/user/edtpwd":
			if (!u.pwd.equals(p.get("oldpwd"))) {
				return fail("原密码不正确");
			}
			if (empty(p.get("newpwd"))) {
				return fail("密码不能为空");
			}
			u.pwd = p.get("newpwd");
			return ok("密码修改成功，请重新登录", "");
		case "app/user/logout":
			u.token = token();
			return ok("退出成功", "");
		case "app/ucenter":
			return ok("", map("pic", url(u.pic), "mobile", u.mobile, "nickname", u.nickname,
					"ismessage", unreadSys(u) + unreadPostReplies(u, null), "islottery", unclaimed(u)));
		case "app/ucenter/info":
			return ok("", editinfo(u));
		case "app/ucenter/editinfo":
			if (p.containsKey("nickname")) u.nickname = p.get("nickname");
			if (p.containsKey("mobile")) u.mobile = p.get("mobile");
			if (p.containsKey("address")) u.address = p.get("address");
			if (p.containsKey("city")) u.city = p.get("city");
			if (p.containsKey("age")) u.age = p.get("age");
			if (p.containsKey("sex")) u.sex = p.get("sex");
			if (files.containsKey("pic")) {
				u.pic = save(files.get("pic"));
			} else if (!empty(p.get("pic"))) {
				u.pic = p.get("pic");
			}
			return ok("修改成功", editinfo(u));

		// 商品与抽奖
		case "app/goods/bann1": {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> b : banners) {
				list.add(map("pic", url(b.get("pic")), "url", b.get("url")));
			}
			return ok("", listOf(list));
		}
		case "app/goods/index": {
			List<Good> tab = new ArrayList<Good>();
			for (Good g : goods.values()) {
				if (!g.charge && g.type.equals(p.get("type"))) {
					tab.add(0, g); // newest (last seeded) first
				}
			}
			List<Object> list = new ArrayList<Object>();
			int page = page(p);
			if (page >= 1 && page <= tab.size()) {
				list.add(goodMap(tab.get(page - 1), u));
			}
			return ok("", listOf(list));
		}
		case "app/goods/detailandroid": {
			Good g = goods.get(p.get("gid"));
			if (g == null) {
				return fail("商品不存在");
			}
			return ok("", map("gid", g.gid, "gname", g.name, "icon", url(g.pic), "pic", urls(g.pics),
					"hits", String.valueOf(g.likes.size())));
		}
		case "app/goods/commentlist":
			return ok("", listOf(cmtList(p.get("gid"), true)));
		case "app/goods/comment":
			if (!goods.containsKey(p.get("gid"))) {
				return fail("商品不存在");
			}
			if (empty(p.get("content"))) {
				return fail("请输入评论");
			}
			addCmt(u, p.get("gid"), true, p.get("content"), p.get("sub"), false);
			return ok("评论成功", "");
		case "app/goods/startlottery":
			return enter(u, p.get("gid"), "money");
		case "app/goods/startrp":
			return enter(u, p.get("gid"), "point");
		case "app/goods/share":
			return enter(u, p.get("gid"), null);
		case "app/ucenter/lottery":
			return ok("", map("money", String.valueOf(u.money), "point", String.valueOf(u.point),
					"read", String.valueOf(unclaimed(u))));
		case "app/ucenter/lotterylist": {
			List<Object> list = new ArrayList<Object>();
			for (Order o : orders) {
				if (o.uid.equals(u.uid)) {
					Good g = goods.get(o.gid);
					list.add(0, map("gid", g.gid, "bn", g.bn, "pic", url(g.pic), "order_id", o.orderId, "name", g.name,
							"status", o.status));
				}
			}
			return ok("", listOf(list));
		}
		case "app/ucenter/haslotterylist": {
			String keyword = p.get("keyword");
			List<Object> list = new ArrayList<Object>();
			for (Good g : goods.values()) {
				if (!empty(keyword) && !g.name.contains(keyword)) {
					continue;
				}
				for (Entry e : g.entries) {
					if (e.uid.equals(u.uid)) {
						list.add(0, map("gid", g.gid, "name", g.name, "pic", url(g.pic), "bn", g.bn,
								"temp", String.valueOf(g.entries.size()), "order_id", e.orderId,
								"zjname", g.winner, "zjbn", g.winner,
								"iswinner", e.orderId.equals(g.winner) ? 1 : 0));
					}
				}
			}
			return ok("", listOf(list));
		}
		case "app/goods/addaddress":
			for (Order o : orders) {
				if (o.uid.equals(u.uid) && o.orderId.equals(p.get("order_id")) && o.status.equals("未领奖")) {
					o.status = "待处理";
					o.info.putAll(p);
					return ok("提交成功，请等待处理", "");
				}
			}
			return fail("没有可领取的奖品");
		case "app/goods/chargelist": {
			List<Object> list = new ArrayList<Object>();
			for (Good g : goods.values()) {
				if (g.charge) {
					list.add(goodMap(g, u));
				}
			}
			return ok("", listOf(list));
		}
		case "app/goods/charge": {
			Good g = goods.get(p.get("gid"));
			if (g == null || !g.charge) {
				return fail("商品不存在");
			}
			int price = Integer.parseInt(g.price);
			if (u.point < price) {
				return fail("RP点不足");
			}
			u.point -= price;
			Order o = order(u, g, String.valueOf(nextOrder++), "已兑换");
			o.info.putAll(p);
			return ok("兑换成功", map("point", String.valueOf(u.point)));
		}
		case "app/goods/addfav": {
			String gid = p.get("id");
			if (!goods.containsKey(gid)) {
				return fail("商品不存在");
			}
			if (!u.favs.contains(gid)) {
				u.favs.add(gid);
			}
			return ok("收藏成功", "");
		}
		case "app/ucenter/favourite": {
			List<Object> list = new ArrayList<Object>();
			for (String gid : u.favs) {
				Good g = goods.get(gid);
				list.add(0, map("goods_id", g.gid, "goods_name", g.name, "pic", url(g.pic),
						"temp", String.valueOf(g.entries.size())));
			}
			return ok("", listOf(page(list, page(p))));
		}
		case "app/adduser/getrichpoint": {
			User m = users.get(p.get("uid"));
			if (m == null) {
				return fail("用户不存在");
			}
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date(now() * 1000));
			if (day.equals(m.shareDay)) {
				return fail("今天已经领取过了，明天再来吧");
			}
			m.shareDay = day;
			int reward = seed.get("share_reward").getAsInt();
			m.money += reward;
			return ok("分享成功，获得" + reward + "个RICH点", map("money", String.valueOf(m.money)));
		}
		case "app/adduser/version": {
			Map<String, Object> m = gson.fromJson(seed.get("version"), LinkedHashMap.class);
			m.put("lk_ver", seed.getAsJsonObject("version").get("lk_ver").getAsInt());
			m.put("lk_versionurl", url((String) m.get("lk_versionurl")));
			return ok("", m);
		}

		// 论坛
		case "app/bbs": {
			List<Object> list = new ArrayList<Object>(), top = new ArrayList<Object>(), hot = new ArrayList<Object>();
			for (Post post : posts) {
				list.add(postMap(post));
				if (post.top) {
					top.add(title(post));
				}
			}
			List<Post> byLikes = new ArrayList<Post>(posts);
			Collections.sort(byLikes, (a, b) -> b.likes.size() - a.likes.size());
			for (Post post : byLikes.subList(0, Math.min(5, byLikes.size()))) {
				hot.add(title(post));
			}
			return ok("", map("list", page(list, page(p)), "toplist", top, "hotlist", hot));
		}
		case "app/bbs/posts": {
			if (empty(p.get("content"))) {
				return fail("内容不能为空");
			}
			if (!files.containsKey("pic")) {
				return fail("必须要上传图片");
			}
			Post post = new Post();
			post.id = String.valueOf(nextId++);
			post.uid = u.uid;
			post.title = p.get("title");
			post.content = p.get("content");
			post.time = now();
			for (int n = 0; files.containsKey(fileKey("pic", n)); n++) {
				String tmp = files.get(fileKey("pic", n));
				if (n == 0) {
					int[] size = size(new File(tmp));
					post.width = size[0];
					post.height = size[1];
				}
				post.pics.add(save(tmp));
			}
			posts.add(0, post);
			return ok("发帖成功", map("id", post.id));
		}
		case "app/bbs/detail": {
			Post post = post(p.get("id"));
			if (post == null) {
				return fail("帖子不存在");
			}
			return ok("", map("uid", post.uid, "title", post.title, "content", post.content,
					"nickname", author(post)[0], "pic", author(post)[1], "createtime", post.time,
					"hits", String.valueOf(post.likes.size()),
					"isrec", u != null && post.likes.contains(u.uid) ? "1" : "0", "detailpic", urls(post.pics)));
		}
		case "app/bbs/listreply":
			return ok("", listOf(cmtList(p.get("id"), false)));
		case "app/bbs/reply": {
			Post post = post(p.get("id"));
			if (post == null) {
				return fail("帖子不存在");
			}
			if (empty(p.get("content"))) {
				return fail("请输入回复内容");
			}
			addCmt(u, post.id, false, p.get("content"), p.get("sub"), post.uid.equals(u.uid));
			return ok("回复成功", "");
		}
		case "app/bbs/delreply": {
			Post post = post(p.get("id"));
			Cmt c = cmts.get(p.get("pid"));
			if (post == null || c == null || c.onGood || !c.target.equals(post.id)) {
				return fail("回复不存在");
			}
			if (!post.uid.equals(u.uid)) {
				return fail("只能删除自己帖子的回复");
			}
			cmts.remove(c.id);
			return ok("删除成功", "");
		}
		case "app/bbs/delbbs": {
			Post post = post(p.get("id"));
			if (post == null) {
				return fail("帖子不存在");
			}
			if (!post.uid.equals(u.uid)) {
				return fail("只能删除自己的帖子");
			}
			posts.remove(post);
			for (Cmt c : new ArrayList<Cmt>(cmts.values())) {
				if (!c.onGood && c.target.equals(post.id)) {
					cmts.remove(c.id);
				}
			}
			return ok("删除成功", "");
		}
		case "app/bbs/zan": {
			Set<String> likes;
			if ("0".equals(p.get("type"))) {
				Post post = post(p.get("id"));
				if (post == null) {
					return fail("帖子不存在");
				}
				likes = post.likes;
			} else {
				Good g = goods.get(p.get("id"));
				if (g == null) {
					return fail("商品不存在");
				}
				likes = g.likes;
			}
			String info = "点赞成功";
			if (!likes.add(u.uid)) {
				likes.remove(u.uid);
				info = "已取消点赞";
			}
			return ok(info, map("hits", String.valueOf(likes.size())));
		}
		case "app/bbs/mybbslist": {
			List<Post> mine = new ArrayList<Post>();
			for (Post post : posts) {
				if (post.uid.equals(u.uid)) {
					mine.add(post);
				}
			}
			String ismsg = unreadPostReplies(u, null) > 0 ? "1" : "0";
			List<Object> list = new ArrayList<Object>();
			for (Post post : page(mine, page(p))) {
				list.add(postMap(post));
				for (Cmt c : cmts.values()) {
					if (!c.onGood && c.target.equals(post.id)) {
						c.readTarget = true;
					}
				}
			}
			return ok("", map("list", list, "ismsg", ismsg));
		}
		case "app/ucenter/mybbscomment": {
			// the user's comments and replies grouped per post or good, with the replies to them
			Map<String, List<Cmt>> groups = new LinkedHashMap<String, List<Cmt>>();
			boolean unread = false;
			List<Cmt> all = new ArrayList<Cmt>(cmts.values());
			Collections.reverse(all);
			for (Cmt c : all) {
				Cmt sub = cmts.get(c.sub);
				boolean toMe = sub != null && sub.uid.equals(u.uid) && !c.uid.equals(u.uid);
				if (c.uid.equals(u.uid) || toMe) {
					String key = (c.onGood ? "g" : "p") + c.target;
					if (!groups.containsKey(key)) {
						groups.put(key, new ArrayList<Cmt>());
					}
					groups.get(key).add(c);
					unread |= toMe && !c.readSub;
				}
			}
			List<Object> list = new ArrayList<Object>();
			for (List<Cmt> group : page(new ArrayList<List<Cmt>>(groups.values()), page(p))) {
				Cmt first = group.get(0);
				String title;
				if (first.onGood) {
					title = goods.get(first.target).name;
				} else {
					Post post = post(first.target);
					if (post == null) {
						continue;
					}
					title = post.title == null ? post.content : post.title;
				}
				List<String> content = new ArrayList<String>();
				for (Cmt c : group) {
					content.add(name(users.get(c.uid)) + "###" + (c.uid.equals(u.uid) ? "" : "回复 ") + c.content);
					if (!c.uid.equals(u.uid)) {
						c.readSub = true;
					}
				}
				list.add(map("id", first.target, "type", first.onGood ? "1" : "0", "title", title,
						"createtime", first.time, "content", content));
			}
			return ok("", map("list", list, "ismsg", unread ? "1" : "0"));
		}
		case "app/ucenter/sysmessage": {
			List<SysMsg> mine = new ArrayList<SysMsg>();
			for (SysMsg s : sysmsgs) {
				if (s.uid.equals(u.uid)) {
					mine.add(0, s);
				}
			}
			List<Object> list = new ArrayList<Object>();
			for (SysMsg s : page(mine, page(p))) {
				list.add(map("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(s.time * 1000)),
						"pic", url(s.pic), "content", s.content));
				s.read = true;
			}
			return ok("", listOf(list));
		}
		case "app/ucenter/message": {
			if (empty(p.get("content"))) {
				return fail("内容不能为空");
			}
			List<String> pics = new ArrayList<String>();
			for (int n = 0; files.containsKey(fileKey("pic[" + n + "]", n)); n++) {
				pics.add(save(files.get(fileKey("pic[" + n + "]", n))));
			}
			Map<String, Object> m = map("uid", u.uid, "name", p.get("name"), "content", p.get("content"), "pic", pics);
			complaints.add(m);
			System.out.println("[backend] complaint: " + gson.toJson(m));
			return ok("提交成功，感谢您的反馈", "");
		}
		case "app/news/mlist": {
			List<Object> list = new ArrayList<Object>();
			int i = 0;
			for (JsonElement e : seed.getAsJsonArray("guides")) {
				list.add(map("name", str(e.getAsJsonObject(), "name"), "link", base + "guide?id=" + i++));
			}
			return ok("", list);
		}
		default:
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such page: " + path);
		}
	}

	// ---- rules ----

	/** The draw of every good past its end_time: a random entry wins. */
	private void drawDue() {
		long t = now();
		for (Good g : goods.values()) {
			if (g.drawn || t < g.end) {
				continue;
			}
			g.drawn = true;
			if (g.entries.isEmpty()) {
				continue;
			}
			Entry e = g.entries.get(rnd.nextInt(g.entries.size()));
			g.winner = e.orderId;
			order(users.get(e.uid), g, e.orderId, "未领奖");
			SysMsg s = new SysMsg();
			s.uid = e.uid;
			s.pic = g.pic;
			s.time = t;
			s.content = "恭喜您在第" + g.bn + "期「" + g.name + "」中奖，订单号" + e.orderId + "，请到“我的RICH - 领奖”领取奖品。";
			sysmsgs.add(s);
			System.out.println("[backend] draw of " + g.gid + ": " + e.orderId + " (uid " + e.uid + ") wins");
		}
	}

	/** A lottery entry: paid in money (rich points), point (RP) or free (share). */
	private Response enter(User u, String gid, String currency) {
		Good g = goods.get(gid);
		if (g == null || g.charge) {
			return fail("商品不存在");
		}
		if (now() >= g.end) {
			return fail("活动已结束");
		}
		for (Entry e : g.entries) {
			if (e.uid.equals(u.uid)) {
				return fail("您已经参与过了");
			}
		}
		int price = Integer.parseInt(g.price);
		if ("money".equals(currency)) {
			if (u.money < price) {
				return fail("RICH点不足");
			}
			u.money -= price;
		} else if ("point".equals(currency)) {
			if (u.point < price) {
				return fail("RP点不足");
			}
			u.point -= price;
		}
		Entry e = new Entry();
		e.uid = u.uid;
		e.orderId = String.valueOf(nextOrder++);
		g.entries.add(e);
		return ok("参与成功，订单号" + e.orderId, map("order_id", e.orderId));
	}

	private Order order(User u, Good g, String orderId, String status) {
		Order o = new Order();
		o.orderId = orderId;
		o.uid = u.uid;
		o.gid = g.gid;
		o.status = status;
		orders.add(o);
		return o;
	}

	private void addCmt(User u, String target, boolean onGood, String content, String sub, boolean readTarget) {
		Cmt c = new Cmt();
		c.id = String.valueOf(nextId++);
		c.target = target;
		c.onGood = onGood;
		c.uid = u.uid;
		c.content = content;
		Cmt to = cmts.get(sub);
		c.sub = to == null ? "0" : to.id;
		c.subname = to == null ? "" : name(users.get(to.uid));
		c.readTarget = readTarget;
		c.readSub = to == null || to.uid.equals(u.uid);
		c.time = now();
		cmts.put(c.id, c);
	}

	private List<Object> cmtList(String target, boolean onGood) {
		List<Object> list = new ArrayList<Object>();
		for (Cmt c : cmts.values()) {
			if (c.onGood == onGood && c.target.equals(target)) {
				Map<String, Object> m = map("id", c.id, "uname", name(users.get(c.uid)), "subname", c.subname,
						"content", c.content, "sub", c.sub);
				if (!onGood) {
					m.put("pid", c.target);
				}
				list.add(m);
			}
		}
		return list;
	}

	private int unreadSys(User u) {
		int n = 0;
		for (SysMsg s : sysmsgs) {
			if (s.uid.equals(u.uid) && !s.read) {
				n++;
			}
		}
		return n;
	}

	/** New replies (by others) to the user's posts, or to one post when post is given. */
	private int unreadPostReplies(User u, Post post) {
		int n = 0;
		for (Cmt c : cmts.values()) {
			if (!c.onGood && !c.readTarget) {
				Post p = post(c.target);
				if (p != null && p.uid.equals(u.uid) && (post == null || p == post)) {
					n++;
				}
			}
		}
		return n;
	}

	private int unclaimed(User u) {
		int n = 0;
		for (Order o : orders) {
			if (o.uid.equals(u.uid) && o.status.equals("未领奖")) {
				n++;
			}
		}
		return n;
	}

	// ---- answer objects ----

	private Map<String, Object> userMap(User u) {
		return map("uid", u.uid, "token", u.token, "mobile", u.mobile, "nickname", u.nickname,
				"pic", url(u.pic));
	}

	private Map<String, Object> editinfo(User u) {
		return map("uid", u.uid, "token", u.token, "nickname", u.nickname, "mobile", u.mobile,
				"address", u.address, "city", u.city, "age", u.age, "sex", u.sex,
				"pic", url(u.pic));
	}

	private Map<String, Object> goodMap(Good g, User u) {
		boolean entered = false;
		for (Entry e : g.entries) {
			entered |= u != null && e.uid.equals(u.uid);
		}
		Map<String, Object> m = map("gid", g.gid, "name", g.name, "bn", g.bn, "counts", g.counts, "price", g.price,
				"pic", url(g.pic), "icon", url(g.icon), "descr", g.descr, "type_id", g.typeId,
				"iscj", entered ? "1" : "0",
				"isrec", u != null && g.likes.contains(u.uid) ? "1" : "0",
				"fav", u != null && u.favs.contains(g.gid) ? "1" : "0",
				"hits", String.valueOf(g.likes.size()));
		if (!g.charge) {
			m.put("start_time", String.valueOf(g.start));
			m.put("end_time", String.valueOf(g.end));
			m.put("time", String.valueOf(now()));
		}
		return m;
	}

	private Map<String, Object> postMap(Post post) {
		Map<String, Object> m = map("id", post.id, "title", post.title, "pic", url(post.pics.get(0)),
				"userpic", author(post)[1], "username", author(post)[0], "width", post.width,
				"height", post.height);
		User owner = users.get(post.uid);
		m.put("count", String.valueOf(owner == null ? 0 : unreadPostReplies(owner, post)));
		return m;
	}

	private Map<String, Object> title(Post post) {
		return map("id", post.id, "title", post.title == null ? post.content : post.title);
	}

	/** nickname and head picture of a post's author (seeded posts keep their own). */
	private String[] author(Post post) {
		User u = users.get(post.uid);
		return u == null ? new String[] { post.nickname, url(post.userpic) } : new String[] { name(u), url(u.pic) };
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private Map<String, Object> listOf(List<?> list) {
		return map("list", list);
	}

	// ---- helpers ----

	private User user(Map<String, String> p) {
		User u = users.get(p.get("uid"));
		return u != null && u.token.equals(p.get("token")) ? u : null;
	}

	private User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	private Post post(String id) {
		for (Post post : posts) {
			if (post.id.equals(id)) {
				return post;
			}
		}
		return null;
	}

	private static String name(User u) {
		if (u == null) {
			return "";
		}
		if (!empty(u.nickname)) {
			return u.nickname;
		}
		return u.mobile.length() > 7 ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) : u.mobile;
	}

	private static int page(Map<String, String> p) {
		return empty(p.get("page")) ? 1 : Integer.parseInt(p.get("page"));
	}

	private <T> List<T> page(List<T> list, int page) {
		int from = Math.max(0, (page - 1) * pageSize);
		return new ArrayList<T>(list.subList(Math.min(from, list.size()), Math.min(from + pageSize, list.size())));
	}

	/** nanohttpd 2.3.1 keys the n-th file part of a request (from 0) by its name + n, the first by its name. */
	private static String fileKey(String name, int n) {
		return n == 0 ? name : name + n;
	}

	/** Copies an upload out of nanohttpd's temp file; returns its path under static/. */
	private String save(String tmp) throws IOException {
		byte[] head = new byte[4];
		FileInputStream in = new FileInputStream(tmp);
		in.read(head);
		in.close();
		String ext = head[1] == 'P' && head[2] == 'N' && head[3] == 'G' ? ".png" : head[0] == 'G' && head[1] == 'I' ? ".gif" : ".jpg";
		String name = "up" + nextFile++ + ext;
		Files.copy(new File(tmp).toPath(), new File(uploadDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		return "static/" + name;
	}

	private static int[] size(File f) {
		try {
			BufferedImage img = ImageIO.read(f);
			if (img != null) {
				return new int[] { img.getWidth(), img.getHeight() };
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new int[] { 0, 0 };
	}

	private static List<String> urls(List<String> paths) {
		List<String> list = new ArrayList<String>();
		for (String path : paths) {
			list.add(url(path));
		}
		return list;
	}

	private static String url(String path) {
		return path == null || path.startsWith("http") ? path : base + path;
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsString() : "";
	}

	private Response ok(String info, Object data) {
		return env(200, info, data);
	}

	private Response fail(String info) {
		return env(400, info, "");
	}

	private Response env(int status, String info, Object data) {
		return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
				gson.toJson(map("status", status, "info", info, "data", data)));
	}

	private Response html(String body) {
		return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8",
				"<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
	}

	private Response file(String name) throws IOException {
		File f = new File(uploadDir, name);
		if (!f.isFile()) {
			f = new File(staticDir, name);
		}
		if (!f.isFile()) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such file: " + name);
		}
		String mime = name.endsWith(".apk") ? "application/vnd.android.package-archive" : getMimeTypeForFile(name);
		return newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(f), f.length());
	}
}
