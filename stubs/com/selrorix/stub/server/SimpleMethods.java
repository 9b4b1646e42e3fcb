package com.selrorix.stub.server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: answers the app's "simple:" methods. Each answer is the request
 * bean with its reply fields filled from the data folder and from what clients sent before
 * (downloads, likes, shares, comments, praises, panel clicks, task commits), kept in memory.
 */
final class SimpleMethods {

	/** Who asks: the logged-in uid, the plugins it reported at login and the URL it reached us by. */
	static final class Caller {
		final String uid;
		final Map<String, Integer> plugins;
		final String base;

		Caller(String uid, Map<String, Integer> plugins, String base) {
			this.uid = uid;
			this.plugins = plugins;
			this.base = base;
		}
	}

	private static final class Comment {
		String id, topicType, topicId, content, name, uid;
		long time;
		final Set<String> praises = new HashSet<String>();
	}

	private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

	private final Catalog data;
	private final Map<String, Integer> downloads = new HashMap<String, Integer>();
	private final Map<String, Set<String>> downloadedBy = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	private final Map<String, Integer> shares = new HashMap<String, Integer>();
	private final Map<String, String> shownWallpaper = new HashMap<String, String>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<Map<String, String>> panelClicks = new ArrayList<Map<String, String>>();
	private final Map<String, Map<String, Long>> taskCommits = new HashMap<String, Map<String, Long>>();
	private final Map<String, Long> points = new HashMap<String, Long>();
	private final List<Bean> taskEvents = new ArrayList<Bean>();
	private long lastComment = 0;

	SimpleMethods(Catalog data) {
		this.data = data;
	}

	/** The reply bean, or null for a method this server does not know. */
	synchronized Bean answer(String method, Bean q, Caller c) {
		switch (method) {
		case "simple:push": return push(q, c);
		case "simple:loading": return q.set("image", data.file(data.setting("loading_image", ""), c.base));
		case "simple:switch": return switches(q);
		case "simple:notification:list": return q.set("notificationList", since(q, data.notifications, r -> notification(r, c))).set("time", data.loadedAt);
		case "simple:flash:content:list": return q.set("flashContentList", since(q, data.flash, r -> flash(r, c))).set("time", data.loadedAt);
		case "simple:panel:list": return panels(q, c);
		case "simple:panel:operate": return panelClick(q, c);
		case "simple:cashslide:list": return tasks(q, c);
		case "simple:cashslide:commit": return commitTasks(q, c);
		case "simple:task:commit": return taskEvents(q, c);
		case "simple:user:point": return q.set("point", points.getOrDefault(c.uid, 0L));
		case "simple:wallpaper:daily": return daily(q, c);
		case "simple:wallpaper:tags": return tags(q, c);
		case "simple:wallpaper:simple:list": return simpleList(q);
		case "simple:query:wallpaper": return query(q, c);
		case "simple:wallpaper:download": return download(q, c);
		case "simple:wallpaper:like": return like(q, c);
		case "simple:wallpaper:share": return share(q, c);
		case "simple:wallpaper:recommended": return recommended(q, c);
		case "simple:wallpaper:update": return wallpaperUpdates(q, c);
		case "simple:wallpaper:check:update": return checkUpdate(q, c);
		case "simple:wallpaper:source": return q.set("wallpaperSourceData", data.sources.get(q.str("id")));
		case "simple:comment:commit": return commitComment(q, c);
		case "simple:comment:praise": return praise(q, c);
		case "simple:comment:list": return commentList(q);
		case "simple:comment:info": return commentInfo(q);
		case "simple:plugin:query": return plugins(q, c, false);
		case "simple:plugin:update": return plugins(q, c, true);
		case "simple:update": return q.set("updateSoftData", softUpdate(q.bean("updateSoftData"), c)).set("contentMap", new LinkedHashMap<String, Object>());
		default: return null;
		}
	}

	// ----- push and the lists it points at

	private Bean push(Bean q, Caller c) {
		shownWallpaper.put(c.uid, q.str("isSelrorixWallpaperShown"));
		Map<String, Long> known = new HashMap<String, Long>();
		for (Object o : q.list("pushMessageDataList")) {
			if (o instanceof Bean) {
				known.put(((Bean) o).str("type"), parseLong(((Bean) o).str("time"), 0));
			}
		}
		Map<String, Boolean> kinds = new LinkedHashMap<String, Boolean>();
		kinds.put("notification", !data.notifications.isEmpty());
		kinds.put("flash_content", !data.flash.isEmpty());
		kinds.put("wallpaper_recommended", !recommendedFor(c).isEmpty());
		kinds.put("switch", !data.switches.isEmpty());
		kinds.put("panel", !data.panels.isEmpty());
		kinds.put("cashslide", !openTasks(c).isEmpty());
		List<Object> out = new ArrayList<Object>();
		for (Map.Entry<String, Boolean> k : kinds.entrySet()) {
			if (k.getValue() && known.getOrDefault(k.getKey(), 0L) < data.loadedAt) {
				out.add(new Bean("push_message_data").set("type", k.getKey()).set("time", data.loadedAt));
			}
		}
		return q.set("pushMessageDataList", out).set("enabled", "1")
				.set("frequency", data.setting("push_frequency", "21600000"));
	}

	private Bean switches(Bean q) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, String> r : data.switches) {
			l.add(copy(new Bean("switch_data"), r, null, "function", "module", "state"));
		}
		return q.set("list", l);
	}

	/** Records changed after the request's time; data records change when the data is loaded. */
	private List<Object> since(Bean q, List<Map<String, String>> records, java.util.function.Function<Map<String, String>, Bean> f) {
		List<Object> l = new ArrayList<Object>();
		if (parseLong(q.str("time"), 0) < data.loadedAt) {
			for (Map<String, String> r : records) {
				l.add(f.apply(r));
			}
		}
		return l;
	}

	private Bean notification(Map<String, String> r, Caller c) {
		Bean b = copy(new Bean("notification"), r, c, "id", "name", "type", "description", "invalid_time", "sequence",
				"pkg", "url", "time_type", "time_start", "time_end", "network").set("enabled", r.getOrDefault("enabled", "1"));
		List<Object> images = new ArrayList<Object>();
		for (String img : split(r.get("images"))) {
			String[] pos = img.split(":", 2);
			images.add(new Bean("notification_image").set("pos", pos[0]).set("image", data.file(pos[pos.length - 1], c.base)));
		}
		return b.set("imageList", images);
	}

	private Bean flash(Map<String, String> r, Caller c) {
		Bean res = new Bean("wallpaper_resource").set("id", r.get("id")).set("type", r.getOrDefault("type", "props"))
				.set("key", r.get("id")).set("enabled", "1").set("image", data.file(r.get("image"), c.base))
				.set("thumbnail", data.file(r.getOrDefault("thumb", r.get("image")), c.base));
		return copy(new Bean("flash_content"), r, c, "id", "sequence", "time_type", "time_start", "time_end", "delay", "network")
				.set("enabled", r.getOrDefault("enabled", "1")).set("resourceList", new ArrayList<Object>(List.of(res)));
	}

	private Bean panels(Bean q, Caller c) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, String> r : data.panels) {
			l.add(copy(new Bean("panel"), r, c, "id", "name", "sequence", "url", "type", "package_name")
					.set("enabled", r.getOrDefault("enabled", "1")).set("show", r.getOrDefault("show", "1"))
					.set("edit", r.getOrDefault("edit", "1")).set("icon", data.file(r.get("icon"), c.base)));
		}
		return q.set("panelList", l);
	}

	private Bean panelClick(Bean q, Caller c) {
		Map<String, String> click = new LinkedHashMap<String, String>();
		click.put("uid", c.uid);
		click.put("id", q.str("id"));
		click.put("operate", q.str("operate"));
		click.put("name", q.str("name"));
		click.put("time", String.valueOf(System.currentTimeMillis()));
		panelClicks.add(click);
		return q;
	}

	// ----- cash slide

	private List<Map<String, String>> openTasks(Caller c) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		Map<String, Long> done = taskCommits.getOrDefault(c.uid, Collections.<String, Long>emptyMap());
		for (Map<String, String> r : data.tasks) {
			if (!done.containsKey(r.get("id")) && System.currentTimeMillis() < taskEnd(r)) {
				l.add(r);
			}
		}
		return l;
	}

	private long taskEnd(Map<String, String> r) {
		return data.loadedAt + parseLong(r.get("days"), 30) * 86400000L;
	}

	private Bean tasks(Bean q, Caller c) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, String> r : openTasks(c)) {
			Map<String, Object> reward = new LinkedHashMap<String, Object>();
			reward.put("default", r.getOrDefault("reward", "0"));
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, String> e : r.entrySet()) {
				if (!List.of("id", "type", "name", "days", "reward", "image").contains(e.getKey())) {
					params.put(e.getKey(), e.getValue().replace("{base}", c.base));
				}
			}
			l.add(copy(new Bean("cash_slide_data"), r, c, "id", "type", "name").set("startTime", data.loadedAt / 1000)
					.set("endTime", taskEnd(r) / 1000).set("image", data.file(r.get("image"), c.base))
					.set("reward", reward).set("parameters", params));
		}
		return q.set("list", l);
	}

	/** Result codes as the app reads them: 1 done, -1 unknown task, -2 already done, -3 expired. */
	private Bean commitTasks(Bean q, Caller c) {
		Map<String, Long> done = taskCommits.computeIfAbsent(c.uid, k -> new LinkedHashMap<String, Long>());
		for (Object o : q.list("list")) {
			Bean item = (Bean) o;
			Map<String, String> task = Catalog.find(data.tasks, item.str("id"));
			String result;
			if (task == null) {
				result = "-1";
			} else if (done.containsKey(item.str("id"))) {
				result = "-2";
			} else if (System.currentTimeMillis() >= taskEnd(task)) {
				result = "-3";
			} else {
				done.put(item.str("id"), System.currentTimeMillis());
				points.merge(c.uid, parseLong(task.get("reward"), 0), Long::sum);
				result = "1";
			}
			item.set("result", result);
		}
		return q;
	}

	private Bean taskEvents(Bean q, Caller c) {
		for (Object o : q.list("tasks")) {
			Bean t = (Bean) o;
			t.set("isSuccessful", String.valueOf(t.str("event") != null));
			taskEvents.add(new Bean("task_commit_data").set("uid", c.uid).set("event", t.str("event"))
					.set("parameters", t.map("parameters")));
		}
		return q;
	}

	// ----- wallpapers

	private Bean localData(Map<String, String> w, Caller c) {
		String id = w.get("id");
		Bean zip = data.file(w.get("zip"), c.base);
		Bean thumb = data.file(w.get("thumb"), c.base);
		Set<String> likers = likers(id);
		return new Bean("wallpaper_local").set("id", id).set("name", w.get("name")).set("type", "static")
				.set("version", w.getOrDefault("version", "1"))
				.set("hash", Catalog.md5(data.files.get(Catalog.sourcePath(w)))).set("short_hash", Catalog.sourcePath(w))
				.set("download", downloads.getOrDefault(id, 0)).set("like", likers.size())
				.set("favorite", likers.contains(c.uid) ? "1" : "0").set("total_length", zip == null ? null : zip.str("length"))
				.set("zip_file", zip).set("enable", "1").set("search", search(w)).set("thumbnail", thumb)
				.set("thumbnail_horizontal", thumb).set("previewFile", thumb).set("author", w.get("author"))
				.set("description", w.get("description")).set("money", "0").set("sequence", id).set("time", data.loadedAt)
				.set("color", w.get("color")).set("font_color", w.getOrDefault("font_color", "#ffffff"));
	}

	/** Every tag whose list holds the wallpaper (its own and the popular ones), as the app's tag lists select it: "|tag|tag|". */
	private String search(Map<String, String> w) {
		Set<String> tags = new java.util.LinkedHashSet<String>(split(w.get("tags")));
		for (Map<String, String> t : data.tags) {
			if (popular(t)) {
				tags.add(t.get("id"));
			}
		}
		return barred(tags);
	}

	/** Values in the form the app's queries select by (like '%|value|%'): "|a|b|". */
	private static String barred(Collection<String> values) {
		return "|" + String.join("|", values) + "|";
	}

	/** Users who like a wallpaper, directly or through a day it was the daily wallpaper. */
	private Set<String> likers(String id) {
		Set<String> s = new HashSet<String>(likes.getOrDefault("wallpaper:" + id, Collections.<String>emptySet()));
		for (Map.Entry<String, Set<String>> e : likes.entrySet()) {
			if (e.getKey().startsWith("daily:")) {
				Map<String, String> w = dailyWallpaper(e.getKey().substring(6));
				if (w != null && id.equals(w.get("id"))) {
					s.addAll(e.getValue());
				}
			}
		}
		return s;
	}

	/** The daily wallpaper of a yyyyMMdd day: the wallpapers take turns, one a day. */
	private Map<String, String> dailyWallpaper(String day) {
		try {
			long n = LocalDate.parse(day, DAY).toEpochDay();
			return data.wallpapers.isEmpty() ? null : data.wallpapers.get((int) Math.floorMod(n, (long) data.wallpapers.size()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** from and to are yyyyMMdd days; a to of 0 means today, a from of 0 the 30 days up to to. */
	private Bean daily(Bean q, Caller c) {
		LocalDate today = LocalDate.now();
		LocalDate to = parseDay(q.str("to"), today);
		if (to.isAfter(today)) {
			to = today;
		}
		LocalDate from = parseDay(q.str("from"), to.minusDays(29));
		if (from.isBefore(to.minusDays(59))) {
			from = to.minusDays(59);
		}
		List<Object> list = new ArrayList<Object>();
		Map<String, Object> titles = new LinkedHashMap<String, Object>();
		for (LocalDate d = to; !d.isBefore(from) && !data.wallpapers.isEmpty(); d = d.minusDays(1)) {
			String day = d.format(DAY);
			Map<String, String> w = dailyWallpaper(day);
			list.add(new Bean("wallpaper_daily_data").set("day", day).set("sequence", "1").set("localData", localData(w, c)));
			titles.put(day, w.get("name"));
		}
		return q.set("list", list).set("titleMap", titles).set("deleteDayList", new ArrayList<Object>());
	}

	private Bean tags(Bean q, Caller c) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, String> t : data.tags) {
			int like = 0;
			for (Map<String, String> w : tagged(t.get("id"))) {
				like += likers(w.get("id")).size();
			}
			Bean thumb = data.file(t.get("thumb"), c.base);
			l.add(copy(new Bean("wallpaper_tag"), t, c, "id", "name", "sequence", "recommend", "parent_tags")
					.set("tag", t.get("id")).set("show", t.getOrDefault("show", "1")).set("types", barred(split(t.get("types"))))
					.set("level", t.getOrDefault("level", "1")).set("has_child", "0").set("like", like)
					.set("thumbnail", thumb).set("thumbnail_horizontal", thumb));
		}
		return q.set("tagList", l).set("resolution_id", q.str("resolution_id") == null ? "0" : q.str("resolution_id"));
	}

	/** Wallpapers of a tag; a tag with order=popular lists every wallpaper, most downloaded and liked first. */
	private List<Map<String, String>> tagged(String tag) {
		boolean popular = popular(Catalog.find(data.tags, tag));
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> w : data.wallpapers) {
			if (popular || split(w.get("tags")).contains(tag)) {
				l.add(w);
			}
		}
		if (popular) {
			l.sort(Comparator.comparingInt((Map<String, String> w) -> -(downloads.getOrDefault(w.get("id"), 0) + likers(w.get("id")).size())));
		}
		return l;
	}

	private static boolean popular(Map<String, String> tag) {
		return tag != null && "popular".equals(tag.get("order"));
	}

	/** A page of "id,enabled,hash;" entries; index is the offset of the next page, more says one follows. */
	private Bean simpleList(Bean q) {
		List<Map<String, String>> l = tagged(q.str("tags"));
		int from = (int) Math.min(Math.max(parseLong(q.str("index"), 0), 0), l.size());
		int to = Math.min(from + (int) parseLong(data.setting("page_size", "50"), 50), l.size());
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> w : l.subList(from, to)) {
			sb.append(w.get("id")).append(",1,").append(Catalog.md5(data.files.get(Catalog.sourcePath(w)))).append(';');
		}
		return q.set("wallpaper_simple_text", sb.toString()).set("index", to).set("more", to < l.size() ? "1" : "0")
				.set("max", data.setting("query_max", "100"));
	}

	/** Ids this server does not know come back disabled, so the app drops them. */
	private Bean query(Bean q, Caller c) {
		List<Object> l = new ArrayList<Object>();
		for (String id : split(q.str("queryIds"))) {
			Map<String, String> w = data.wallpaper(id);
			l.add(w != null ? localData(w, c) : new Bean("wallpaper_local").set("id", id).set("enable", "0"));
		}
		return q.set("localDataList", l);
	}

	private Bean download(Bean q, Caller c) {
		String id = q.str("wallpaper_id");
		if (data.wallpaper(id) == null) {
			return q.set("result", "0").set("msg", "no wallpaper " + id);
		}
		downloads.merge(id, 1, Integer::sum);
		downloadedBy.computeIfAbsent(c.uid, k -> new HashSet<String>()).add(id);
		return q.set("result", "1").set("msg", "downloads " + downloads.get(id));
	}

	private Bean like(Bean q, Caller c) {
		Set<String> s = likes.computeIfAbsent(q.str("type") + ":" + q.str("id"), k -> new HashSet<String>());
		if ("1".equals(q.str("like"))) {
			s.add(c.uid);
		} else {
			s.remove(c.uid);
		}
		return q.set("like", s.contains(c.uid) ? "1" : "0");
	}

	private Bean share(Bean q, Caller c) {
		shares.merge(c.uid, 1, Integer::sum);
		return q;
	}

	/** Wallpapers marked recommend=1 that this user has not downloaded yet. */
	private List<Map<String, String>> recommendedFor(Caller c) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		Set<String> have = downloadedBy.getOrDefault(c.uid, Collections.<String>emptySet());
		for (Map<String, String> w : data.wallpapers) {
			if ("1".equals(w.get("recommend")) && !have.contains(w.get("id"))) {
				l.add(w);
			}
		}
		return l;
	}

	private Bean recommended(Bean q, Caller c) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, String> w : recommendedFor(c)) {
			l.add(new Bean("wallpaper_recommended_content").set("id", "recommend-" + w.get("id")).set("sequence", w.get("id"))
					.set("enabled", "1").set("wallpaperLocalData", localData(w, c)));
		}
		return q.set("recomendedList", l);
	}

	/** updates=DAY:PATH,... of a wallpaper: on DAY its background becomes the file at PATH. */
	private Bean wallpaperUpdates(Bean q, Caller c) {
		Map<String, String> w = data.wallpaper(q.str("wallpaper_id"));
		List<Object> l = new ArrayList<Object>();
		int n = 0;
		for (String u : w == null ? List.<String>of() : split(w.get("updates"))) {
			String[] dp = u.split(":", 2);
			Bean content = new Bean("wallpaper_update_content").set("res_key", "background")
					.set("contentFile", data.file(dp[dp.length - 1], c.base));
			l.add(new Bean("wallpaper_update").set("wallpaper_id", w.get("id")).set("update_id", w.get("id") + "-" + ++n)
					.set("day", dp[0]).set("contentList", new ArrayList<Object>(List.of(content))));
		}
		return q.set("updateList", l);
	}

	private Bean checkUpdate(Bean q, Caller c) {
		List<Object> l = new ArrayList<Object>();
		for (Map.Entry<String, Object> e : q.map("map").entrySet()) {
			Map<String, String> w = data.wallpaper(e.getKey());
			if (w != null && !w.getOrDefault("version", "1").equals(e.getValue())) {
				l.add(localData(w, c));
			}
		}
		return q.set("localDataList", l);
	}

	// ----- comments

	private Bean commentBean(Comment m) {
		return new Bean("comment_data").set("topic", new Bean("comment_topic").set("type", m.topicType).set("id", m.topicId))
				.set("content", m.content).set("praiseCount", m.praises.size()).set("name", m.name)
				.set("time", m.time).set("id", m.id);
	}

	private Bean commitComment(Bean q, Caller c) {
		Bean in = q.bean("comment");
		Bean topic = in == null ? null : in.bean("topic");
		String text = in == null ? null : in.str("content");
		if (topic == null || topic.str("id") == null || text == null || text.trim().isEmpty() || text.length() > 500) {
			return q.set("result", "0");
		}
		Comment m = new Comment();
		m.id = String.valueOf(++lastComment);
		m.topicType = topic.str("type");
		m.topicId = topic.str("id");
		m.content = text;
		m.name = in.str("name") == null ? c.uid : in.str("name");
		m.uid = c.uid;
		m.time = Math.max(System.currentTimeMillis(), comments.isEmpty() ? 0 : comments.get(comments.size() - 1).time + 1);
		comments.add(m);
		return q.set("comment", commentBean(m)).set("result", "1").set("id", m.id).set("time", m.time);
	}

	/** Praising a comment twice takes the praise back; result says whether it is praised now. */
	private Bean praise(Bean q, Caller c) {
		Bean topic = q.bean("topic");
		for (Comment m : comments) {
			if (topic != null && m.id.equals(topic.str("id"))) {
				if (!m.praises.add(c.uid)) {
					m.praises.remove(c.uid);
				}
				return q.set("result", m.praises.contains(c.uid) ? "1" : "0");
			}
		}
		return q.set("result", "0");
	}

	/** Newest first, a page at a time; lastTime is the time of the page's oldest comment, 0 or none the newest page. */
	private Bean commentList(Bean q) {
		Bean topic = q.bean("topic");
		String id = topic == null ? null : topic.str("id");
		long before = parseLong(q.str("lastTime"), 0);
		before = before <= 0 ? Long.MAX_VALUE : before;
		List<Object> page = new ArrayList<Object>();
		String last = q.str("lastTime");
		for (int i = comments.size() - 1; i >= 0 && page.size() < 20; i--) {
			Comment m = comments.get(i);
			if (m.topicId.equals(id) && m.time < before) {
				page.add(commentBean(m));
				last = String.valueOf(m.time);
			}
		}
		return q.set("comments", page).set("lastTime", last);
	}

	private Bean commentInfo(Bean q) {
		List<Object> infos = new ArrayList<Object>();
		for (Object o : q.list("topics")) {
			Bean t = (Bean) o;
			int n = 0;
			for (Comment m : comments) {
				n += m.topicId.equals(t.str("id")) ? 1 : 0;
			}
			infos.add(new Bean("comment_info_data").set("topic", t).set("commentCount", n));
		}
		return q.set("commentInfos", infos);
	}

	// ----- plugins and the app update

	/** Update lists only plugins newer than those the user reported at login; the module plugin goes apart. */
	private Bean plugins(Bean q, Caller c, boolean update) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map<String, String> p : data.plugins) {
			String pkg = p.get("packageName");
			if (update && c.plugins.getOrDefault(pkg, -1) >= parseLong(p.get("version"), 0)) {
				continue;
			}
			Bean b = new Bean("plugin").set("packageName", pkg).set("version", p.get("version")).set("file", data.file(p.get("file"), c.base));
			if (update && "com.selrorix.plugin.module".equals(pkg)) {
				q.set("modulePluginData", b);
			} else {
				map.put(pkg, b);
			}
		}
		return q.set("pluginMap", map);
	}

	/** none, optional below soft_latest, force below soft_min. */
	Bean softUpdate(Bean in, Caller c) {
		String soft = in == null ? null : in.str("soft");
		String type = "none";
		if (soft != null && compareVersions(soft, data.setting("soft_min", "0")) < 0) {
			type = "force";
		} else if (soft != null && compareVersions(soft, data.setting("soft_latest", "0")) < 0) {
			type = "optional";
		}
		Bean apk = data.file(data.setting("soft_apk", ""), c.base);
		String link = data.setting("soft_link", "");
		return new Bean("update_soft").set("soft", data.setting("soft_latest", "0")).set("type", type)
				.set("describe", "none".equals(type) ? null : data.setting("soft_describe", ""))
				.set("url", apk == null ? null : apk.str("url")).set("link", link.isEmpty() ? null : link.replace("{base}", c.base));
	}

	// ----- helpers

	private static Bean copy(Bean b, Map<String, String> r, Caller c, String... keys) {
		for (String k : keys) {
			String v = r.get(k);
			b.set(k, v == null || c == null ? v : v.replace("{base}", c.base));
		}
		return b;
	}

	static List<String> split(String s) {
		List<String> l = new ArrayList<String>();
		for (String x : s == null ? new String[0] : s.split(",")) {
			if (!x.trim().isEmpty()) {
				l.add(x.trim());
			}
		}
		return l;
	}

	static long parseLong(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static LocalDate parseDay(String s, LocalDate def) {
		try {
			return parseLong(s, 0) <= 0 ? def : LocalDate.parse(s.trim(), DAY);
		} catch (RuntimeException e) {
			return def;
		}
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = parseLong(i < x.length ? x[i] : "0", 0) - parseLong(i < y.length ? y[i] : "0", 0);
			if (d != 0) {
				return d < 0 ? -1 : 1;
			}
		}
		return 0;
	}
}
