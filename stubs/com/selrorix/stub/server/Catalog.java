package com.selrorix.stub.server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Part of the backend stand-in: the content read once from its data folder. Each *.txt file holds
 * one record a line ("key=value | key=value", # starts a comment), settings.properties the
 * server-wide values, and files/ everything served for download. A wallpaper's zip is read to
 * build its source description, which is served beside it as wallpaper/ID/source.xml; so are those
 * of bundled.txt, the wallpapers that the app ships.
 */
final class Catalog {

	final long loadedAt = System.currentTimeMillis();

	final Properties settings = new Properties();

	/** Path under files/ to content; generated source descriptions included. */
	final Map<String, byte[]> files = new TreeMap<String, byte[]>();

	final List<Map<String, String>> wallpapers;
	/** Wallpapers the app ships in its catalogue: served by id, in no list of the server's. */
	final List<Map<String, String>> bundled;
	final List<Map<String, String>> tags;
	final List<Map<String, String>> notifications;
	final List<Map<String, String>> panels;
	final List<Map<String, String>> flash;
	final List<Map<String, String>> tasks;
	final List<Map<String, String>> switches;
	final List<Map<String, String>> plugins;
	final List<Map<String, String>> notes;

	/** Wallpaper id to the source description served as its source.xml. */
	final Map<String, Bean> sources = new LinkedHashMap<String, Bean>();

	Catalog(File dir) throws IOException {
		try (InputStream in = new FileInputStream(new File(dir, "settings.properties"))) {
			settings.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		}
		loadFiles(new File(dir, "files"), "");
		wallpapers = records(dir, "wallpapers.txt");
		bundled = records(dir, "bundled.txt");
		tags = records(dir, "tags.txt");
		notifications = records(dir, "notifications.txt");
		panels = records(dir, "panels.txt");
		flash = records(dir, "flash.txt");
		tasks = records(dir, "tasks.txt");
		switches = records(dir, "switches.txt");
		plugins = records(dir, "plugins.txt");
		notes = records(dir, "notes.txt");
		List<Map<String, String>> all = new ArrayList<Map<String, String>>(wallpapers);
		all.addAll(bundled);
		for (Map<String, String> w : all) {
			Bean source = source(w);
			sources.put(w.get("id"), source);
			files.put(sourcePath(w), source.toXml().getBytes(StandardCharsets.UTF_8));
		}
	}

	private void loadFiles(File f, String rel) throws IOException {
		File[] list = f.listFiles();
		if (list == null) {
			return;
		}
		for (File c : list) {
			if (c.isDirectory()) {
				loadFiles(c, rel + c.getName() + "/");
			} else {
				files.put(rel + c.getName(), Files.readAllBytes(c.toPath()));
			}
		}
	}

	static List<Map<String, String>> records(File dir, String name) throws IOException {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		File f = new File(dir, name);
		if (!f.isFile()) {
			return l;
		}
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			Map<String, String> r = new LinkedHashMap<String, String>();
			for (String field : line.split("\\s*\\|\\s*")) {
				int i = field.indexOf('=');
				if (i > 0) {
					r.put(field.substring(0, i).trim(), field.substring(i + 1).trim());
				}
			}
			l.add(Collections.unmodifiableMap(r));
		}
		return Collections.unmodifiableList(l);
	}

	String setting(String key, String def) {
		return settings.getProperty(key, def).trim();
	}

	Map<String, String> wallpaper(String id) {
		Map<String, String> w = find(wallpapers, id);
		return w != null ? w : find(bundled, id);
	}

	static Map<String, String> find(List<Map<String, String>> l, String id) {
		for (Map<String, String> r : l) {
			if (r.get("id") != null && r.get("id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	static String sourcePath(Map<String, String> w) {
		return "wallpaper/" + w.get("id") + "/source.xml";
	}

	/**
	 * A file bean (path, url, hash, length) for a path under files/; url is left out when base is
	 * null, so the app resolves the path against its download address. Null for an unknown path.
	 */
	Bean file(String path, String base) {
		byte[] b = path == null ? null : files.get(path);
		if (b == null) {
			return null;
		}
		return new Bean("file").set("path", path).set("url", base == null ? null : base + "/files/" + path)
				.set("hash", md5(b)).set("length", b.length);
	}

	/**
	 * The source description of a static wallpaper, laid out as the app lays out one it imports:
	 * the zip's first image is the background resource.
	 */
	private Bean source(Map<String, String> w) throws IOException {
		String id = w.get("id");
		Bean thumb = file(w.get("thumb"), null);
		List<Object> resources = new ArrayList<Object>();
		byte[] zip = files.get(w.get("zip"));
		if (zip != null) {
			try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(zip))) {
				for (ZipEntry e; (e = zin.getNextEntry()) != null && resources.isEmpty();) {
					String n = e.getName().toLowerCase();
					if (!e.isDirectory() && (n.endsWith(".png") || n.endsWith(".jpg"))) {
						byte[] b = zin.readAllBytes();
						Bean image = new Bean("file").set("path", e.getName()).set("hash", md5(b)).set("length", b.length);
						resources.add(new Bean("wallpaper_resource").set("type", "background").set("id", id + "01")
								.set("key", "background").set("enabled", "1").set("edit", "1").set("screen", "1")
								.set("iscale", "100").set("width", "0").set("height", "0").set("covered", "0")
								.set("layer", "0").set("localpath", e.getName()).set("length", b.length)
								.set("image", image).set("thumbnail", thumb));
					}
				}
			}
		}
		Bean item = new Bean("wallpaper_item").set("id", id).set("name", w.get("name")).set("type", "1")
				.set("time", loadedAt).set("description", w.get("description")).set("thumbnail", thumb);
		return new Bean("wallpaper_source").set("id", id).set("type", "static").set("name", w.get("name"))
				.set("author", w.get("author")).set("version", w.getOrDefault("version", "1"))
				.set("search", w.get("tags")).set("lockscreen", "0")
				.set("support_update", w.containsKey("updates") ? "1" : "0").set("enable", "1")
				.set("sequence", w.get("id")).set("resourceList", resources).set("itemData", item)
				.set("detail_image", thumb).set("zip_file", file(w.get("zip"), null));
	}

	static String md5(byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		return md5(s.getBytes(StandardCharsets.UTF_8));
	}
}
