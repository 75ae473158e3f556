package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;

import stubs.server.ForumData.Bar;
import stubs.server.ForumData.Post;
import stubs.server.ForumData.Reply;
import stubs.server.ForumData.User;
import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * Stands in for: the forum's servers that com.cynono.android.global.GubaApiConstants names: the JSON
 * API and its article pages (api.stockforum.example/v1/*.aspx), avatars and bar icons
 * (res.stockforum.example/qface/&lt;uid&gt;/50, /qface/gb/&lt;code&gt;/50), the picture upload
 * (upload.stockforum.example/filereceive.aspx), the pictures (gbres.example/Files/picture/...) and the
 * share page (www.stockforum.example/news_3.aspx). The data is {@link ForumData} (data/forum.txt);
 * what is posted, followed or collected is kept while it runs. Pictures never uploaded are plain
 * placeholders (data/forum.face.png, data/forum.picture.png).
 * <p>
 * Parameters come from the query or a POSTed form (URL-encoded UTF-8), uploads as multipart with the
 * file in the part "file". Replies are JSON in UTF-8, in the shapes the module's parsers read.
 * Lists: "count" (the whole list's size) and "re"; a page is p (from 1) and ps (default 20); the
 * "…zl" types, gt 12/13/14/16 and every lastGetID request continue after the item whose id (or bar
 * code) lastGetID names; reply lists carry "last_get_id", the id of their last item.
 * <ul>
 * <li>UserGubaArticleList uid gt [at]: gt 1/13 posts of the bars uid follows, 8/16 of those with
 * article_type = at, 3/14 posts of the users uid follows, 4/12 uid's own posts.
 * <li>ArticleList code [type]: the bar's posts, pinned first, optionally of one article_type.
 * hotarticle: posts by clicks and replies.
 * <li>ArticleReply uid [type]: no type / yhhflbzl replies to uid's posts and replies; hfyhlb(zl) uid's
 * replies; athflb(zl) replies naming "@nickname". Items: GubaMessageData, child_reply = the reply
 * answered.
 * <li>ArticleReplyList id [sort -1 newest first]: the post's floors (replies to the post, each with
 * up to 3 of its answers in child_reply and child_reply_count) plus the post's header (main_post_uid,
 * main_post_uname, main_post_ip, title, clcik_count, foward_count, stockbar_name, stockbar_code,
 * main_post_content, tvu). GetAllReply id replyid: every answer in that floor.
 * <li>UserInfo / userinfo type: yhgrxx uid [followuid] the profile (flat object, rc 1; is_follow and
 * is_follow_each as "true"/"false" seen from followuid); gzlb bars uid follows; scgblb(zl) themes uid
 * collected (GubaMyCollectThemeData); gzgrlb / fslb users uid follows / uid's fans; atztlb(zl) posts
 * naming "@nickname" of uid. usercount uid: GubaUserCount. GubaInfo code=gubaall: hot users (by
 * fans), another code: the users who posted in that bar. recommendgeren uid: users uid does not
 * follow, with a bar they post in.
 * <li>HotGuba / HotTopic: stock bars / topic bars by fans ({re:[stockbar_code, stockbar_name,
 * fans_count]}). search type=3 bars by code or name, 1 posts by title, 2 posts by author; text.
 * <li>Actions, each answering {rc, me, error} (rc 1 done; 0 with error 30001/30101/30301/30401 when
 * it already was so, 10001 for an unknown uid, 10002 for a missing parameter): FollowUser
 * gzgr|qxgzgr uid followuid; FollowGuba gzgb|qxgzgb uid gubaids (comma list); collectGuba
 * tjgbsc|qxgbsc uid id; collectarticle tjsc|qxsc uid id (collectarticle sclb(zl) lists them).
 * <li>mainpost uid code title text [pic: picture urls, comma list] and refermainpost uid yid text
 * answer a Result with main_post_id; replymainpost uid tid [hid] text answers {rc 1}. pi, key and
 * yzm are taken and not checked.
 * <li>filereceive (file): UploadImgResult {result 1, filename, s100, s500, error} (picture urls;
 * s100/s500 put a "size100"/"size500" directory after the date directory). uploadface uid (file):
 * {rc 1, me} and the avatar is served from then on.
 * <li>articlecontent_ipad / refercontent_ipad id: the post (and the forwarded post) as an HTML page; its
 * pictures, "@nickname"s and the forwarded post are links in the app's scheme: picture(url=…),
 * at(accountid=… nickname=…), forward(sourceId=…).
 * </ul>
 */
public class ForumApiServer implements StandInServer.Handler {

	static final String API = "api.stockforum.example";
	static final String RES = "res.stockforum.example";
	static final String UPLOAD = "upload.stockforum.example";
	static final String WWW = "www.stockforum.example";
	static final String PICS = "gbres.example";
	static final String PICTURE_URL = "http://" + PICS + "/Files/picture/";
	/** the scheme of the article page's links: the app's own, taken from the link that its GubaInfoUtil writes */
	static final String SCHEME = scheme(GubaInfoUtil.getForwardSourceTitle("", "0", "", ""));

	private final ForumData d;
	private final byte[] facePng;
	private final byte[] picturePng;

	public ForumApiServer(ForumData d) throws IOException {
		this.d = d;
		facePng = resource("/data/forum.face.png");
		picturePng = resource("/data/forum.picture.png");
	}

	public void registerOn(StandInServer server) {
		for (String host : new String[] { API, RES, UPLOAD, WWW, PICS }) {
			server.register(host, -1, this);
		}
	}

	@Override
	public Response handle(Request r) throws Exception {
		String host = r.host.toLowerCase(Locale.ROOT);
		String path = r.path;
		if (host.equals(RES)) {
			return face(path);
		}
		if (host.equals(PICS)) {
			byte[] b = path.startsWith("/Files/picture/") ? d.picture(path.substring(15).replaceAll("/size\\d+", "")) : null;
			return new Response(200, b == null ? "image/png" : "image/jpeg", b == null ? picturePng : b);
		}
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		Map<String, String> q = params(r, files);
		String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
		if (host.equals(WWW)) {
			return page(q.get("id"), false);
		}
		if (name.equals("filereceive.aspx")) {
			return upload(files.get("file"));
		}
		if (name.equals("articlecontent_ipad.aspx") || name.equals("refercontent_ipad.aspx")) {
			return page(q.get("id"), name.startsWith("refer"));
		}
		String type = q.containsKey("type") ? q.get("type").toLowerCase(Locale.ROOT) : "";
		String uid = q.get("uid");
		Object reply;
		if (name.equals("usergubaarticlelist.aspx")) {
			reply = userArticles(uid, q);
		} else if (name.equals("articlelist.aspx")) {
			reply = barArticles(q);
		} else if (name.equals("hotarticle.aspx")) {
			List<Post> l = d.posts();
			Collections.sort(l, new Comparator<Post>() {
				@Override
				public int compare(Post a, Post b) {
					return (b.clicks + 100 * d.replyCount(b.id)) - (a.clicks + 100 * d.replyCount(a.id));
				}
			});
			reply = articles(l, q, null);
		} else if (name.equals("articlereply.aspx")) {
			reply = messages(uid, type, q);
		} else if (name.equals("articlereplylist.aspx")) {
			reply = floors(q);
		} else if (name.equals("getallreply.aspx")) {
			reply = allReplies(q);
		} else if (name.equals("userinfo.aspx")) {
			reply = userInfo(uid, type, q);
		} else if (name.equals("usercount.aspx")) {
			reply = userCount(uid);
		} else if (name.equals("gubainfo.aspx")) {
			reply = barUsers(q);
		} else if (name.equals("recommendgeren.aspx")) {
			reply = recommend(uid);
		} else if (name.equals("hotguba.aspx") || name.equals("hottopic.aspx")) {
			reply = hotBars(name.equals("hottopic.aspx"), q);
		} else if (name.equals("search.aspx")) {
			reply = search(type, q);
		} else if (name.equals("followuser.aspx") || name.equals("followguba.aspx") || name.equals("collectguba.aspx")) {
			reply = follow(uid, name, type, q);
		} else if (name.equals("collectarticle.aspx")) {
			reply = type.startsWith("sclb") ? collectedPosts(uid, q) : follow(uid, name, type, q);
		} else if (name.equals("mainpost.aspx") || name.equals("refermainpost.aspx") || name.equals("replymainpost.aspx")) {
			reply = post(uid, name, q);
		} else if (name.equals("uploadface.aspx")) {
			reply = uploadFace(uid, files.get("file"));
		} else {
			return Response.text(404, "the forum stand-in has no " + path);
		}
		return new Response(200, "application/json; charset=UTF-8", json(reply).getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- lists

	private Object userArticles(String uid, Map<String, String> q) {
		int gt = num(q.get("gt"), 0);
		int at = num(q.get("at"), 0);
		List<Post> l = new ArrayList<Post>();
		List<String> bars = d.followedBars(uid);
		List<String> people = d.followedUsers(uid);
		for (Post p : d.posts()) {
			if ((gt == 1 || gt == 13) && bars.contains(p.bar) || (gt == 8 || gt == 16) && bars.contains(p.bar) && p.type == at
					|| (gt == 3 || gt == 14) && people.contains(p.uid) || (gt == 4 || gt == 12) && p.uid.equals(uid)) {
				l.add(p);
			}
		}
		return articles(l, q, null);
	}

	private Object barArticles(Map<String, String> q) {
		String code = barCode(q.get("code"));
		int type = num(q.get("type"), 0);
		List<Post> l = new ArrayList<Post>();
		for (Post p : d.posts()) {
			if (p.bar.equalsIgnoreCase(code) && (type == 0 || p.type == type)) {
				l.add(p);
			}
		}
		Collections.sort(l, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				return a.top != b.top ? (b.top > 0 ? 1 : 0) - (a.top > 0 ? 1 : 0) : b.id - a.id;
			}
		});
		return articles(l, q, null);
	}

	/** a page (p/ps, or the ps items after lastGetID) of posts as GubaArticle.parse and friends read it */
	private Object articles(List<Post> l, Map<String, String> q, Map<String, Object> head) {
		List<Object> re = new ArrayList<Object>();
		for (Post p : page(l, q, new Key<Post>() {
			@Override
			public String of(Post p) {
				return "" + p.id;
			}
		})) {
			re.add(article(p));
		}
		return list(head, l.size(), re);
	}

	private Object messages(String uid, String type, Map<String, String> q) {
		User me = d.user(uid);
		List<Reply> l = new ArrayList<Reply>();
		if (me != null) {
			for (Reply r : d.replies()) {
				Post p = d.post(r.post);
				Reply answered = r.parent == 0 ? null : d.reply(r.parent);
				String to = answered != null ? answered.uid : p == null ? "" : p.uid;
				if (type.startsWith("hfyhlb") ? r.uid.equals(uid)
						: type.startsWith("athflb") ? mentions(r.text, me) : !r.uid.equals(uid) && to.equals(uid)) {
					l.add(r);
				}
			}
		}
		List<Reply> page = page(l, q, new Key<Reply>() {
			@Override
			public String of(Reply r) {
				return "" + r.id;
			}
		});
		List<Object> re = new ArrayList<Object>();
		for (Reply r : page) {
			re.add(message(r));
		}
		Map<String, Object> head = new LinkedHashMap<String, Object>();
		head.put("last_get_id", page.isEmpty() ? (q.containsKey("lastGetID") ? q.get("lastGetID") : "0") : "" + page.get(page.size() - 1).id);
		return list(head, l.size(), re);
	}

	private Object floors(Map<String, String> q) {
		Post p = d.post(num(q.get("id"), 0));
		if (p == null) {
			return error(0, "帖子不存在", "20001");
		}
		List<Reply> l = new ArrayList<Reply>();
		for (Reply r : d.replies()) {
			if (r.post == p.id && r.parent == 0) {
				l.add(r);
			}
		}
		if (num(q.get("sort"), -1) != -1) {
			Collections.reverse(l);
		}
		List<Object> re = new ArrayList<Object>();
		for (Reply r : page(l, q, null)) {
			Map<String, Object> o = reply(r);
			List<Reply> answers = answers(r);
			List<Object> child = new ArrayList<Object>();
			for (Reply a : answers.subList(0, Math.min(3, answers.size()))) {
				child.add(reply(a));
			}
			o.put("child_reply_count", answers.size());
			o.put("child_reply", child);
			re.add(o);
		}
		User u = user(p.uid);
		Map<String, Object> head = new LinkedHashMap<String, Object>();
		head.put("main_post_id", p.id);
		head.put("main_post_uid", u.uid);
		head.put("main_post_uname", u.nick);
		head.put("main_post_ip", u.ip);
		head.put("title", p.source != 0 ? "转发" : p.title);
		head.put("clcik_count", p.clicks);
		head.put("foward_count", d.forwardCount(p.id));
		head.put("stockbar_name", d.bar(p.bar).name);
		head.put("stockbar_code", p.bar);
		head.put("main_post_content", p.text);
		head.put("tvu", u.vUser);
		return list(head, l.size(), re);
	}

	private Object allReplies(Map<String, String> q) {
		Reply floor = d.reply(num(q.get("replyid"), 0));
		List<Object> re = new ArrayList<Object>();
		if (floor != null && floor.post == num(q.get("id"), floor.post)) {
			for (Reply a : answers(floor)) {
				re.add(reply(a));
			}
		}
		return list(null, re.size(), re);
	}

	/** the answers in the floor that r starts, oldest first */
	private List<Reply> answers(Reply floor) {
		List<Reply> l = new ArrayList<Reply>();
		for (Reply r : d.replies()) {
			if (r.post == floor.post && r.id != floor.id && d.floor(r).id == floor.id) {
				l.add(0, r);
			}
		}
		return l;
	}

	private Object userInfo(String uid, String type, Map<String, String> q) {
		User u = d.user(uid);
		if (type.equals("yhgrxx")) {
			if (u == null) {
				return error(0, "用户不存在", "10001");
			}
			Map<String, Object> o = profile(u, q.get("followuid"));
			o.put("rc", 1);
			return o;
		}
		List<Object> re = new ArrayList<Object>();
		int count;
		if (type.equals("gzlb") || type.startsWith("scgblb")) {
			List<String> codes = type.equals("gzlb") ? d.followedBars(uid) : d.collectedThemes(uid);
			count = codes.size();
			for (String code : page(codes, q, new Key<String>() {
				@Override
				public String of(String code) {
					return code;
				}
			})) {
				Bar b = d.bar(code);
				Map<String, Object> o = new LinkedHashMap<String, Object>();
				o.put("stockbar_code", b.code);
				o.put("stockbar_name", b.name);
				if (!type.equals("gzlb")) {
					o.put("collect_count", d.themeCollectors(code));
					o.put("active_users", activeUsers(code));
				}
				re.add(o);
			}
		} else if (type.equals("gzgrlb") || type.equals("fslb")) {
			List<String> uids = type.equals("gzgrlb") ? d.followedUsers(uid) : d.fans(uid);
			count = uids.size();
			for (String other : page(uids, q, null)) {
				re.add(profile(user(other), q.get("followuid")));
			}
		} else if (type.startsWith("atztlb")) {
			List<Post> l = new ArrayList<Post>();
			for (Post p : d.posts()) {
				if (u != null && mentions(p.text, u)) {
					l.add(p);
				}
			}
			return articles(l, q, null);
		} else {
			return error(0, "未知的type", "10002");
		}
		return list(null, count, re);
	}

	private Object userCount(String uid) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("main_post_count", count(d.posts(), uid));
		o.put("user_reply_count", total(messages(uid, "hfyhlb", new HashMap<String, String>())));
		o.put("collect_aricle_count", d.collectedPosts(uid).size());
		o.put("collect_stockbar_count", d.collectedThemes(uid).size());
		o.put("reply_user_count", total(messages(uid, "", new HashMap<String, String>())));
		o.put("at_article_count", total(userInfo(uid, "atztlb", new HashMap<String, String>())));
		o.put("at_reply_count", total(messages(uid, "athflb", new HashMap<String, String>())));
		List<Object> re = new ArrayList<Object>();
		re.add(o);
		return list(null, 1, re);
	}

	private Object barUsers(Map<String, String> q) {
		String code = q.containsKey("code") ? q.get("code") : "";
		List<User> l = new ArrayList<User>();
		if (code.equalsIgnoreCase("gubaall")) {
			l = d.users();
			Collections.sort(l, new Comparator<User>() {
				@Override
				public int compare(User a, User b) {
					return d.fans(b.uid).size() - d.fans(a.uid).size();
				}
			});
		} else {
			for (Post p : d.posts()) {
				User u = user(p.uid);
				if (p.bar.equalsIgnoreCase(code) && !l.contains(u)) {
					l.add(u);
				}
			}
		}
		List<Object> re = new ArrayList<Object>();
		for (User u : page(l, q, null)) {
			re.add(profile(u, q.get("uid")));
		}
		return list(null, l.size(), re);
	}

	private Object recommend(String uid) {
		List<String> followed = d.followedUsers(uid);
		List<Object> re = new ArrayList<Object>();
		for (User u : d.users()) {
			if (!u.uid.equals(uid) && !followed.contains(u.uid)) {
				Map<String, Object> o = new LinkedHashMap<String, Object>();
				o.put("user_id", u.uid);
				o.put("user_nickname", u.nick);
				List<Bar> usual = usualBars(u.uid);
				o.put("stockbar_name", usual.isEmpty() ? "" : usual.get(0).name);
				o.put("stockbar_code", usual.isEmpty() ? "" : usual.get(0).code);
				re.add(o);
			}
		}
		Map<String, Object> head = new LinkedHashMap<String, Object>();
		head.put("rc", "1");
		return list(head, re.size(), re);
	}

	private Object hotBars(boolean topics, Map<String, String> q) {
		List<Bar> l = new ArrayList<Bar>();
		for (Bar b : d.bars()) {
			if (b.isTopic() == topics) {
				l.add(b);
			}
		}
		Collections.sort(l, new Comparator<Bar>() {
			@Override
			public int compare(Bar a, Bar b) {
				return b.fans - a.fans;
			}
		});
		return bars(l, q);
	}

	private Object bars(List<Bar> l, Map<String, String> q) {
		List<Object> re = new ArrayList<Object>();
		for (Bar b : page(l, q, null)) {
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("stockbar_code", b.code);
			o.put("stockbar_name", b.name);
			o.put("fans_count", "" + b.fans);
			re.add(o);
		}
		return list(null, l.size(), re);
	}

	private Object search(String type, Map<String, String> q) {
		String text = q.containsKey("text") ? q.get("text").trim().toLowerCase(Locale.ROOT) : "";
		if (type.equals("3")) {
			List<Bar> l = new ArrayList<Bar>();
			for (Bar b : d.bars()) {
				if (!text.isEmpty() && (b.code.toLowerCase(Locale.ROOT).contains(text) || b.name.toLowerCase(Locale.ROOT).contains(text))) {
					l.add(b);
				}
			}
			return bars(l, q);
		}
		List<Post> l = new ArrayList<Post>();
		for (Post p : d.posts()) {
			String in = type.equals("2") ? user(p.uid).nick : p.title;
			if (!text.isEmpty() && in.toLowerCase(Locale.ROOT).contains(text)) {
				l.add(p);
			}
		}
		return articles(l, q, null);
	}

	private Object collectedPosts(String uid, Map<String, String> q) {
		List<Post> l = new ArrayList<Post>();
		for (Integer id : d.collectedPosts(uid)) {
			Post p = d.post(id);
			if (p != null) {
				l.add(p);
			}
		}
		return articles(l, q, null);
	}

	// ---------------------------------------------------------------- actions

	/** FollowUser gzgr|qxgzgr, FollowGuba gzgb|qxgzgb, collectGuba tjgbsc|qxgbsc, collectarticle tjsc|qxsc */
	private Object follow(String uid, String name, String type, Map<String, String> q) {
		if (d.user(uid) == null) {
			return error(0, "请先登录", "10001");
		}
		boolean on = !type.startsWith("qx");
		if (!type.equals(on ? "gzgr" : "qxgzgr") && name.equals("followuser.aspx") || !type.equals(on ? "gzgb" : "qxgzgb")
				&& name.equals("followguba.aspx") || !type.equals(on ? "tjgbsc" : "qxgbsc") && name.equals("collectguba.aspx")
				|| !type.equals(on ? "tjsc" : "qxsc") && name.equals("collectarticle.aspx")) {
			return error(0, "未知的type", "10002");
		}
		String target = name.equals("followuser.aspx") ? q.get("followuid") : name.equals("followguba.aspx") ? q.get("gubaids") : q.get("id");
		if (target == null || target.trim().isEmpty()) {
			return error(0, "参数错误", "10002");
		}
		boolean done = false;
		if (name.equals("followuser.aspx")) {
			if (d.user(target) == null || target.equals(uid)) {
				return error(0, "不能关注该用户", "10002");
			}
			done = d.followUser(uid, target, on);
		} else if (name.equals("followguba.aspx")) {
			for (String code : target.split(",")) {
				done |= d.followBar(uid, barCode(code), on);
			}
		} else if (name.equals("collectguba.aspx")) {
			done = d.collectTheme(uid, target.trim(), on);
		} else {
			if (d.post(num(target, 0)) == null) {
				return error(0, "帖子不存在", "20001");
			}
			done = d.collectPost(uid, num(target, 0), on);
		}
		if (done) {
			return error(1, "", "");
		}
		// what already was so: 30001/30101 following a user, 30301/30401 a bar or a collection
		String already = name.equals("followuser.aspx") ? (on ? "30001" : "30101") : (on ? "30301" : "30401");
		return error(0, on ? "已经添加过了" : "还没有添加", already);
	}

	private Object post(String uid, String name, Map<String, String> q) {
		if (d.user(uid) == null) {
			return error(0, "请先登录", "10001");
		}
		String text = q.containsKey("text") ? q.get("text") : "";
		if (name.startsWith("reply")) {
			Post p = d.post(num(q.get("tid"), 0));
			Reply answered = d.reply(num(q.get("hid"), 0));
			if (p == null || text.trim().isEmpty()) {
				return error(0, p == null ? "帖子不存在" : "内容不能为空", p == null ? "20001" : "10002");
			}
			d.addReply(uid, p.id, answered != null && answered.post == p.id ? answered.id : 0, text);
			return error(1, "回复成功", "");
		}
		Post p;
		if (name.startsWith("refer")) {
			Post source = d.post(num(q.get("yid"), 0));
			if (source == null) {
				return error(0, "原帖不存在", "20001");
			}
			// forwarding a forward passes on its source
			int sourceId = source.source != 0 ? source.source : source.id;
			p = d.addPost(uid, source.bar, "转发", text, "", sourceId);
		} else {
			String code = barCode(q.get("code"));
			String title = q.containsKey("title") ? q.get("title").trim() : "";
			if (code.isEmpty() || title.isEmpty() && text.trim().isEmpty()) {
				return error(0, code.isEmpty() ? "请选择股吧" : "内容不能为空", "10002");
			}
			p = d.addPost(uid, code, title, text, q.get("pic"), 0);
		}
		Map<String, Object> o = error(1, "发表成功", "");
		o.put("main_post_id", p.id);
		return o;
	}

	private Response upload(byte[] file) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		if (file == null || file.length == 0) {
			o.put("result", 0);
			o.put("filename", "");
			o.put("s100", "");
			o.put("s500", "");
			o.put("error", "没有收到图片");
		} else {
			String pic = d.addPicture(file);
			String dir = pic.substring(0, pic.indexOf('/'));
			o.put("result", 1);
			o.put("filename", PICTURE_URL + pic);
			o.put("s100", PICTURE_URL + dir + "/size100" + pic.substring(dir.length()));
			o.put("s500", PICTURE_URL + dir + "/size500" + pic.substring(dir.length()));
			o.put("error", "");
		}
		return new Response(200, "application/json; charset=UTF-8", json(o).getBytes(StandardCharsets.UTF_8));
	}

	private Object uploadFace(String uid, byte[] file) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		if (d.user(uid) == null || file == null || file.length == 0) {
			o.put("rc", 0);
			o.put("me", d.user(uid) == null ? "请先登录" : "没有收到图片");
		} else {
			d.setFace(uid, file);
			o.put("rc", 1);
			o.put("me", "头像上传成功");
		}
		return o;
	}

	// ---------------------------------------------------------------- pages and pictures

	private Response face(String path) {
		// /qface/<uid>/50 or /qface/gb/<code>/50
		String[] parts = path.split("/");
		User u = parts.length > 2 && !parts[2].equals("gb") ? d.user(parts[2]) : null;
		byte[] b = u == null ? null : u.face;
		return new Response(200, b == null ? "image/png" : "image/jpeg", b == null ? facePng : b);
	}

	private Response page(String id, boolean refer) {
		Post p = d.post(num(id, 0));
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>");
		if (p == null) {
			h.append("帖子不存在</title></head><body><p>该帖子不存在或已被删除</p></body></html>");
			return new Response(404, "text/html; charset=UTF-8", h.toString().getBytes(StandardCharsets.UTF_8));
		}
		Post shown = refer && p.source != 0 ? d.post(p.source) : null;
		h.append(html(p.source != 0 ? "转发" : p.title)).append("</title></head><body>");
		if (p.source == 0) {
			h.append("<h3>").append(html(p.title)).append("</h3>");
		}
		User u = user(p.uid);
		h.append("<p class=\"info\">").append(html(u.nick)).append(" ").append(p.time).append(" 来自 ")
				.append(html(d.bar(p.bar).name)).append("吧</p>");
		body(h, p);
		if (p.source != 0) {
			h.append("<blockquote>");
			if (shown == null && !refer) {
				shown = d.post(p.source);
			}
			if (shown == null) {
				h.append("<p>原帖已被删除</p>");
			} else {
				h.append("<p>").append(at(user(shown.uid))).append("：").append(link("forward(sourceId=" + shown.id + ")", shown.title))
						.append("</p>");
				body(h, shown);
			}
			h.append("</blockquote>");
		}
		h.append("</body></html>");
		return new Response(200, "text/html; charset=UTF-8", h.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void body(StringBuilder h, Post p) {
		h.append("<div class=\"text\">");
		List<User> users = d.users();
		for (int i = 0; i < p.text.length(); i++) {
			// "@nickname" of a user the data knows (the longest such nickname) links to the user's page
			char c = p.text.charAt(i);
			User at = null;
			for (User u : users) {
				if (c == '@' && !u.nick.isEmpty() && p.text.startsWith(u.nick, i + 1) && (at == null || u.nick.length() > at.nick.length())) {
					at = u;
				}
			}
			if (at != null) {
				h.append(at(at));
				i += at.nick.length();
			} else {
				h.append(c == '\n' ? "<br/>" : html("" + c));
			}
		}
		h.append("</div>");
		for (String pic : p.pics.split(",")) {
			if (!pic.trim().isEmpty()) {
				h.append("<p><a href=\"").append(html(SCHEME + "picture(url=" + pic.trim() + ")")).append("\"><img src=\"")
						.append(html(pic.trim())).append("\" style=\"max-width:100%\"/></a></p>");
			}
		}
	}

	/** a link in the app's own scheme (the article views take the action after the colon) */
	private static String link(String action, String text) {
		return "<a href=\"" + html(SCHEME + action) + "\">" + html(text) + "</a>";
	}

	private static String at(User u) {
		try {
			return link("at(accountid=" + u.uid + " nickname=" + URLEncoder.encode(u.nick, "UTF-8") + ")", "@" + u.nick);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- items

	/** a user the data knows, or an empty one for an id it does not */
	private User user(String uid) {
		User u = d.user(uid);
		if (u == null) {
			u = new User();
			u.uid = uid == null ? "" : uid;
			u.name = u.nick = u.gender = u.province = u.city = u.ip = u.intro = "";
			u.vUser = "0";
		}
		return u;
	}

	private Map<String, Object> article(Post p) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		User u = user(p.uid);
		Bar b = d.bar(p.bar);
		Reply last = d.lastReply(p.id);
		User lu = last == null ? null : user(last.uid);
		o.put("main_post_id", p.id);
		o.put("stockbar_code", b.code);
		o.put("stockbar_name", b.name);
		o.put("stockbar_type", b.isTopic() ? "2" : "1");
		o.put("v_user", u.vUser);
		o.put("user_id", u.uid);
		o.put("user_type", "0");
		o.put("user_nickname", u.nick);
		o.put("user_ip", u.ip);
		o.put("publish_time", p.time);
		o.put("last_reply_uid", lu == null ? "" : lu.uid);
		o.put("last_reply_uname", lu == null ? "" : lu.nick);
		o.put("last_reply_ip", lu == null ? "" : lu.ip);
		o.put("last_reply_time", last == null ? p.time : last.time);
		o.put("article_type", p.type);
		o.put("clcik_count", p.clicks);
		o.put("comment_count", d.replyCount(p.id));
		o.put("foward_count", d.forwardCount(p.id));
		o.put("pdf_url", "");
		o.put("has_pic", p.pics.isEmpty() ? 0 : 1);
		o.put("is_top", p.top);
		o.put("source", 0);
		o.put("color", 0);
		o.put("status", 0);
		o.put("source_id", p.source);
		o.put("pic_url", p.pics);
		o.put("title", p.source != 0 ? "转发" : p.title);
		o.put("text", p.text);
		if (p.source != 0) {
			Post s = d.post(p.source);
			User su = user(s == null ? "" : s.uid);
			o.put("source_delete", s == null ? "1" : "0");
			o.put("source_title", s == null ? "原帖已被删除" : s.title);
			o.put("source_text", s == null ? "" : s.text);
			o.put("source_click_count", s == null ? 0 : s.clicks);
			o.put("source_comment_count", s == null ? 0 : d.replyCount(s.id));
			o.put("source_foward_count", s == null ? 0 : d.forwardCount(s.id));
			o.put("source_pic_url", s == null ? "" : s.pics);
			o.put("source_user_nickname", su.nick);
			o.put("source_user_id", su.uid);
			o.put("source_user_ip", su.ip);
			o.put("source_publish_time", s == null ? "" : s.time);
		}
		return o;
	}

	private Map<String, Object> reply(Reply r) {
		User u = user(r.uid);
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("reply_id", r.id);
		o.put("v_user", u.vUser);
		o.put("user_id", u.uid);
		o.put("user_type", "0");
		o.put("user_nickname", u.nick);
		o.put("user_ip", u.ip);
		o.put("publish_time", r.time);
		o.put("reply_text", r.text);
		return o;
	}

	private Map<String, Object> message(Reply r) {
		Map<String, Object> o = reply(r);
		Post p = d.post(r.post);
		User pu = user(p.uid);
		o.put("main_post_id", p.id);
		o.put("stockbar_code", p.bar);
		o.put("stockbar_name", d.bar(p.bar).name);
		o.put("main_post_uid", pu.uid);
		o.put("main_post_uname", pu.nick);
		o.put("main_post_ip", pu.ip);
		o.put("main_post_time", p.time);
		o.put("source_id", p.source);
		o.put("pic_url", p.pics);
		o.put("title", p.source != 0 ? "转发" : p.title);
		o.put("main_post_content", p.text);
		if (p.source != 0) {
			Post s = d.post(p.source);
			o.put("source_title", s == null ? "原帖已被删除" : s.title);
		}
		List<Object> child = new ArrayList<Object>();
		Reply answered = r.parent == 0 ? null : d.reply(r.parent);
		if (answered != null) {
			child.add(reply(answered));
		}
		o.put("child_reply", child);
		return o;
	}

	private Map<String, Object> profile(User u, String viewer) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("user_id", u.uid);
		o.put("user_nickname", u.nick);
		o.put("gender", u.gender);
		o.put("province", u.province);
		o.put("city", u.city);
		o.put("introduce", u.intro);
		o.put("v_user", u.vUser);
		o.put("follow_user_count", "" + d.followedUsers(u.uid).size());
		o.put("fans_count", "" + d.fans(u.uid).size());
		o.put("main_post_count", "" + count(d.posts(), u.uid));
		int replies = 0;
		for (Reply r : d.replies()) {
			if (r.uid.equals(u.uid)) {
				replies++;
			}
		}
		o.put("reply_count", "" + replies);
		o.put("select_stock_count", "" + d.followedBars(u.uid).size());
		o.put("collect_aricle_count", "" + d.collectedPosts(u.uid).size());
		o.put("collect_stockbar_count", "" + d.collectedThemes(u.uid).size());
		boolean follows = viewer != null && d.followedUsers(viewer).contains(u.uid);
		o.put("is_follow", "" + follows);
		o.put("is_follow_each", "" + (follows && d.followedUsers(u.uid).contains(viewer)));
		List<Object> usual = new ArrayList<Object>();
		for (Bar b : usualBars(u.uid)) {
			Map<String, Object> bo = new LinkedHashMap<String, Object>();
			bo.put("stockbar_name", b.name);
			bo.put("stockbar_code", b.code);
			usual.add(bo);
		}
		o.put("usual_discuss_stockbar", usual);
		return o;
	}

	/** the bars uid posts in, most posts first, at most 6 */
	private List<Bar> usualBars(String uid) {
		final Map<String, Integer> n = new LinkedHashMap<String, Integer>();
		for (Post p : d.posts()) {
			if (p.uid.equals(uid)) {
				n.put(p.bar, n.containsKey(p.bar) ? n.get(p.bar) + 1 : 1);
			}
		}
		List<String> codes = new ArrayList<String>(n.keySet());
		Collections.sort(codes, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return n.get(b) - n.get(a);
			}
		});
		List<Bar> l = new ArrayList<Bar>();
		for (String c : codes.subList(0, Math.min(6, codes.size()))) {
			l.add(d.bar(c));
		}
		return l;
	}

	/** up to 3 users who posted in the bar lately */
	private List<Object> activeUsers(String code) {
		List<Object> l = new ArrayList<Object>();
		List<String> seen = new ArrayList<String>();
		for (Post p : d.posts()) {
			if (p.bar.equals(code) && !seen.contains(p.uid) && seen.size() < 3) {
				seen.add(p.uid);
				Map<String, Object> o = new LinkedHashMap<String, Object>();
				o.put("user_id", p.uid);
				o.put("user_nickname", user(p.uid).nick);
				l.add(o);
			}
		}
		return l;
	}

	private static boolean mentions(String text, User u) {
		return !u.nick.isEmpty() && text.contains("@" + u.nick);
	}

	private static int count(List<Post> posts, String uid) {
		int n = 0;
		for (Post p : posts) {
			if (p.uid.equals(uid)) {
				n++;
			}
		}
		return n;
	}

	private static int total(Object list) {
		return ((Number) ((Map<?, ?>) list).get("count")).intValue();
	}

	private static Map<String, Object> list(Map<String, Object> head, int count, List<Object> re) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		if (head != null) {
			o.putAll(head);
		}
		o.put("count", count);
		o.put("re", re);
		return o;
	}

	private static Map<String, Object> error(int rc, String me, String error) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("rc", rc);
		o.put("me", me);
		o.put("error", error);
		return o;
	}

	// ---------------------------------------------------------------- paging

	private interface Key<T> {
		String of(T item);
	}

	/**
	 * The page p (from 1) of ps items (default 20), or with lastGetID the ps items after the one whose
	 * key it names (numeric keys: after the first smaller one when that item is gone).
	 */
	private static <T> List<T> page(List<T> l, Map<String, String> q, Key<T> key) {
		int ps = Math.max(1, num(q.get("ps"), 20));
		int from;
		String last = q.get("lastGetID");
		if (last != null && key != null) {
			from = l.size();
			for (int i = 0; i < l.size(); i++) {
				String k = key.of(l.get(i));
				if (k.equals(last)) {
					from = i + 1;
					break;
				}
				if (k.matches("\\d+") && last.matches("\\d+") && Long.parseLong(k) < Long.parseLong(last)) {
					from = i;
					break;
				}
			}
		} else {
			from = (Math.max(1, num(q.get("p"), 1)) - 1) * ps;
		}
		return new ArrayList<T>(l.subList(Math.min(from, l.size()), Math.min(from + ps, l.size())));
	}

	/** a bar's code: a stock's code loses its market prefix ("SH600519" is the bar 600519) */
	private static String barCode(String code) {
		code = code == null ? "" : code.trim();
		return code.length() == 8 && code.substring(2).matches("\\d{6}") ? code.substring(2) : code;
	}

	private static int num(String s, int otherwise) {
		try {
			return s == null ? otherwise : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	// ---------------------------------------------------------------- requests

	/** the query's and the form's values; uploaded files go to files by part name */
	private static Map<String, String> params(Request r, Map<String, byte[]> files) {
		Map<String, String> q = new HashMap<String, String>();
		form(r.query, q);
		String type = r.header("content-type") == null ? "" : r.header("content-type");
		if (type.startsWith("multipart/form-data")) {
			multipart(r.body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), q, files);
		} else if (r.body.length > 0) {
			form(new String(r.body, StandardCharsets.ISO_8859_1), q);
		}
		return q;
	}

	private static void form(String s, Map<String, String> q) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
			}
		}
	}

	/** URL-decodes as UTF-8 (and again while a value still holds escapes, as values encoded twice do) */
	private static String decode(String s) {
		try {
			String v = URLDecoder.decode(s, "UTF-8");
			return v.matches(".*%[0-9A-Fa-f]{2}.*") ? URLDecoder.decode(v, "UTF-8") : v;
		} catch (Exception e) {
			return s;
		}
	}

	private static void multipart(byte[] body, String boundary, Map<String, String> q, Map<String, byte[]> files) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			if (headers.contains("filename=")) {
				files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				q.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	static byte[] resource(String name) throws IOException {
		InputStream in = ForumApiServer.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException(name + " is not on the class path");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- JSON

	static String json(Object v) {
		StringBuilder sb = new StringBuilder();
		json(v, sb);
		return sb.toString();
	}

	private static void json(Object v, StringBuilder sb) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				json(String.valueOf(e.getKey()), sb);
				sb.append(':');
				json(e.getValue(), sb);
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object o : (List<?>) v) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				json(o, sb);
			}
			sb.append(']');
		} else {
			String s = v.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	private static String scheme(String link) {
		int start = link.indexOf('"') + 1;
		return link.substring(start, link.indexOf("at(", start));
	}
}
