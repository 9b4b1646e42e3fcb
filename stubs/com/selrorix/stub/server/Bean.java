package com.selrorix.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Part of the backend stand-in: one node of the "beans" XML the app's simple protocols use, a name
 * (the app's DATA_NAME) and properties holding text, a nested bean, a list or a map. Reads and
 * writes the same element layout as the app's bean codec.
 */
final class Bean {

	static final String NS = "http://config.example/config/beans";

	final String name;

	final Map<String, Object> props = new LinkedHashMap<String, Object>();

	Bean(String name) {
		this.name = name;
	}

	/** A null value leaves the property out, as the app's writer does. */
	Bean set(String key, Object value) {
		if (value != null) {
			props.put(key, value instanceof Number ? String.valueOf(value) : value);
		} else {
			props.remove(key);
		}
		return this;
	}

	String str(String key) {
		Object v = props.get(key);
		return v instanceof String ? (String) v : null;
	}

	Bean bean(String key) {
		Object v = props.get(key);
		return v instanceof Bean ? (Bean) v : null;
	}

	@SuppressWarnings("unchecked")
	List<Object> list(String key) {
		Object v = props.get(key);
		return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> map(String key) {
		Object v = props.get(key);
		return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
	}

	/** Accepts the "beans" root or a "bean" element. */
	static Bean read(Element e) {
		if ("beans".equals(e.getTagName())) {
			e = child(e, "bean");
			if (e == null) {
				return null;
			}
		}
		Bean b = new Bean(e.getAttribute("name"));
		for (Element p : children(e, "property")) {
			String k = p.getAttribute("name");
			if (p.hasAttribute("value")) {
				b.props.put(k, p.getAttribute("value"));
				continue;
			}
			Element c = firstChild(p);
			if (c == null) {
				continue;
			}
			if ("bean".equals(c.getTagName())) {
				b.props.put(k, read(c));
			} else if ("list".equals(c.getTagName())) {
				List<Object> l = new ArrayList<Object>();
				for (Element v : children(c, null)) {
					l.add("bean".equals(v.getTagName()) ? read(v) : v.getTextContent());
				}
				b.props.put(k, l);
			} else if ("map".equals(c.getTagName()) || "list-map".equals(c.getTagName())) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				for (Element en : children(c, "entry")) {
					Element eb = child(en, "bean");
					m.put(en.getAttribute("key"), en.hasAttribute("value") ? en.getAttribute("value") : eb == null ? null : read(eb));
				}
				b.props.put(k, m);
			}
		}
		return b;
	}

	String toXml() {
		StringBuilder sb = new StringBuilder("<beans xmlns=\"").append(NS).append("\" version=\"1.0\">");
		write(sb);
		return sb.append("</beans>").toString();
	}

	@SuppressWarnings("unchecked")
	private void write(StringBuilder sb) {
		sb.append("<bean name=\"").append(esc(name)).append("\">");
		for (Map.Entry<String, Object> p : props.entrySet()) {
			Object v = p.getValue();
			sb.append("<property name=\"").append(esc(p.getKey())).append('"');
			if (v instanceof String) {
				sb.append(" value=\"").append(esc((String) v)).append("\"/>");
				continue;
			}
			sb.append('>');
			if (v instanceof Bean) {
				((Bean) v).write(sb);
			} else if (v instanceof List) {
				sb.append("<list>");
				for (Object o : (List<Object>) v) {
					if (o instanceof Bean) {
						((Bean) o).write(sb);
					} else if (o != null) {
						sb.append("<value>").append(esc(String.valueOf(o))).append("</value>");
					}
				}
				sb.append("</list>");
			} else if (v instanceof Map) {
				sb.append("<map>");
				for (Map.Entry<String, Object> en : ((Map<String, Object>) v).entrySet()) {
					sb.append("<entry key=\"").append(esc(en.getKey())).append('"');
					if (en.getValue() instanceof Bean) {
						sb.append('>');
						((Bean) en.getValue()).write(sb);
						sb.append("</entry>");
					} else if (en.getValue() != null) {
						sb.append(" value=\"").append(esc(String.valueOf(en.getValue()))).append("\"/>");
					} else {
						sb.append("/>");
					}
				}
				sb.append("</map>");
			}
			sb.append("</property>");
		}
		sb.append("</bean>");
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Child elements, all of them when name is null. */
	static List<Element> children(Element e, String name) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(((Element) n).getTagName()))) {
				l.add((Element) n);
			}
		}
		return l;
	}

	static Element child(Element e, String name) {
		List<Element> l = children(e, name);
		return l.isEmpty() ? null : l.get(0);
	}

	static Element firstChild(Element e) {
		return child(e, null);
	}

	/** Text of the named child, or null. */
	static String text(Element e, String name) {
		Element c = child(e, name);
		return c == null ? null : c.getTextContent();
	}
}
