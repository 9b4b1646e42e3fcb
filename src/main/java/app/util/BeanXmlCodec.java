/*
 * Converts between a DataAccessor tree and a bean-style XML document whose root element is beans.
 * deserialize walks the document with a VTDNavParser cursor, and parseBean turns one bean element
 * and its property children into an accessor. parseBean recurses for nested beans and for beans
 * inside list, map and list-map elements. serialize builds the reverse document with a
 * SegmentPacket, and writeBean emits one bean element per accessor, recursing the same way. Each
 * direction uses its parser or packet as a single moving cursor, so every step down must be
 * matched by a step back up or a closed tag.
 */
package app.util;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.ValueFilter;
import com.fenrovel.common.data.simple.util.DataException;
import com.fenrovel.common.data.simple.util.OrderedMap;
import com.fenrovel.xml.packet.SegmentPacket;
import com.fenrovel.xml.packet.exception.IQBufferException;
import com.fenrovel.xml.vtd.VTDNavParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both public methods report failure by returning null rather than throwing.
 */
final class BeanXmlCodec extends XmlDataFormat {

    @Override
    public final DataAccessor deserialize(String content) {
        // Stays null when the root element is not beans, so such input is also answered with null.
        DataAccessor ret = null;
        try {

            VTDNavParser parser = new VTDNavParser(content);

            if (parser.isMatch("beans")) {
                // A mismatched xmlns attribute, or a beans element without a bean child, throws
                // DataException, which the catch below turns into null.
                if (!"http://config.example/config/beans"
                        .endsWith(parser.getAttribute("xmlns"))) {
                    throw new DataException("bad_request");
                }

                // Only the first bean child becomes the result; any later bean siblings are not
                // read.
                if (parser.toFirstChild("bean")) {
                    ret = parseBean(parser);
                } else {
                    throw new DataException("bad_request");
                }
            }
        } catch (Exception e) {
            // unreadable documents yield null
        }
        return ret;
    }

    /**
     * Reads the bean element under the cursor: its name attribute picks the accessor through
     * createObject and also becomes the node name. Each property child takes the first form that
     * matches: a value attribute, then a nested bean, list, map or list-map child, and a property
     * with none of these is skipped. The cursor ends back on the starting bean element, so callers
     * can continue with toNext over its siblings.
     */
    private DataAccessor parseBean(VTDNavParser parser) throws VTDNavParserException {
        String name = parser.getAttribute("name");
        DataAccessor r = createObject(name);
        r.setNodeName(name);
        if (parser.toFirstChild("property")) {
            do {
                String k = parser.getAttribute("name");
                String v = parser.getAttribute("value");
                // A value attribute wins even when child elements are also present.
                if (v != null) {
                    r.set(k, v);
                } else if (parser.toFirstChild("bean")) {
                    DataAccessor child = parseBean(parser);
                    r.set(k, child);
                    // Returns from the nested bean to the property; without it the loop would look
                    // for property siblings of the nested bean instead.
                    parser.toParent();
                } else if (parser.toFirstChild("list")) {
                    // Example: a list holding a value element with text a and an empty bean named
                    // x yields the list of "a" and accessor x; children with any other tag are
                    // dropped.
                    List v2 = new ArrayList();
                    // An empty list element moves no cursor, so the inner toParent is only needed
                    // when a child was entered.
                    if (parser.toFirstChild()) {
                        do {
                            String name2 = parser.getCurrentTagName();
                            if ("value".equals(name2)) {
                                v2.add(parser.getText());
                            } else if ("bean".equals(name2)) {
                                v2.add(parseBean(parser));
                            }
                        } while (parser.toNext());
                        // Back from the list's children to the list element; the next toParent
                        // then returns to the property.
                        parser.toParent();
                    }
                    r.set(k, v2);
                    parser.toParent();
                } else if (parser.toFirstChild("map")) {
                    // An entry gives a string from its value attribute, otherwise an accessor from
                    // a bean child, and an entry with neither is left out; a repeated key keeps
                    // its last value, as HashMap does.
                    Map v2 = new HashMap();
                    if (parser.toFirstChild("entry")) {
                        do {
                            String key = parser.getAttribute("key");
                            String value = parser.getAttribute("value");
                            if (value != null) {
                                v2.put(key, value);
                            } else if (parser.toFirstChild("bean")) {
                                DataAccessor child = parseBean(parser);
                                v2.put(key, child);
                                parser.toParent();
                            }
                        } while (parser.toNext("entry"));
                        parser.toParent();
                    }
                    r.set(k, v2);
                    parser.toParent();
                } else if (parser.toFirstChild("list-map")) {
                    // Same entry rules as the map branch, collected into an OrderedMap instead of
                    // a HashMap.
                    OrderedMap v2 = new OrderedMap();
                    if (parser.toFirstChild("entry")) {
                        do {
                            String key = parser.getAttribute("key");
                            String value = parser.getAttribute("value");
                            if (value != null) {
                                v2.put(key, value);
                            } else if (parser.toFirstChild("bean")) {
                                DataAccessor child = parseBean(parser);
                                v2.put(key, child);
                                parser.toParent();
                            }
                        } while (parser.toNext("entry"));
                        parser.toParent();
                    }
                    r.set(k, v2);
                    parser.toParent();
                }

            } while (parser.toNext("property"));
            // Leaves the last property and returns to the bean element before it is handed back.
            parser.toParent();
        }
        return r;
    }

    /**
     * Returns null for a null accessor or when writing fails, for example on a ClassCastException
     * from a list element or map key that is not a String.
     */
    @Override
    public final String serialize(DataAccessor accessor, ValueFilter filter) {
        String ret = null;
        if (accessor != null) {
            try {
                // The root carries the namespace that deserialize checks plus a version attribute;
                // the accessor itself becomes its single bean child.
                SegmentPacket packet = new SegmentPacket("beans");
                packet.appendNameSpace("http://config.example/config/beans");
                packet.appendAttribute("version", "1.0");
                writeBean(packet, accessor, filter);
                ret = packet.toXml();
            } catch (Exception e) {
                // serialization failures yield null
            }
        }
        return ret;
    }

    /**
     * Emits a bean element named after the accessor's node name with one property element per key.
     * An accessor value becomes a nested bean, a List a list element, a Map a map of entry
     * elements, an OrderedMap, tested only after Map, a list-map element, and anything else a
     * value attribute.
     */
    @SuppressWarnings({"unchecked", "rawtypes", "unused"})
    private void writeBean(SegmentPacket packet, DataAccessor accessor, ValueFilter filter)
            throws IQBufferException {
        packet.appendTag("bean");
        packet.appendAttribute("name", accessor.getNodeName());

        for (String key : accessor.keys()) {
            Object v = accessor.get(key);
            // Null values write nothing, so after a round trip those keys are simply absent.
            if (v == null) {
                continue;
            }

            packet.appendTag("property");
            packet.appendAttribute("name", key);
            if (DataAccessor.class.isAssignableFrom(v.getClass())) {
                DataAccessor bean = (DataAccessor) v;
                if (bean != null) {
                    writeBean(packet, bean, filter);
                }
            } else if (List.class.isAssignableFrom(v.getClass())) {
                List list = (List) v;
                packet.appendTag("list");
                for (Object e : list) {
                    // Null elements are skipped, so the written list can be shorter than the
                    // source list.
                    if (e == null) {
                        continue;
                    } else if (DataAccessor.class.isAssignableFrom(e.getClass())) {
                        writeBean(packet, (DataAccessor) e, filter);
                    } else {
                        // Non-accessor elements are cast to String; any other type throws and the
                        // whole serialize call returns null.
                        String str = (String) e;
                        if (str == null) {
                            continue;
                        }
                        // With a filter, the text written is whatever filter.filteredValue()
                        // returns, in place of str.
                        if (filter != null) {
                            str = filter.filteredValue();
                        }
                        packet.appendClosedTextTag("value", str);
                    }
                }

                // Closes the list element; the property itself is closed after the branch chain.
                packet.closeCurrentTag();
            } else if (Map.class.isAssignableFrom(v.getClass())) {
                packet.appendTag("map");
                Map map = (Map) v;
                for (Object k : map.keySet()) {
                    Object v2 = map.get(k);
                    // Every key gets an entry, even one whose value is null; that entry has only
                    // its key attribute and reads back as no entry at all.
                    packet.appendTag("entry");
                    packet.appendAttribute("key", (String) k);
                    if (v2 != null) {
                        if (DataAccessor.class.isAssignableFrom(v2.getClass())) {
                            writeBean(packet, (DataAccessor) v2, filter);
                        } else {
                            if (filter != null) {
                                v2 = filter.filteredValue();
                            }
                            packet.appendAttribute("value", (String) v2);
                        }
                    }
                    packet.closeCurrentTag();
                }
                packet.closeCurrentTag();
            } else if (OrderedMap.class.isAssignableFrom(v.getClass())) {
                packet.appendTag("list-map");
                OrderedMap map = (OrderedMap) v;
                for (String k : (List<String>) map.keys()) {
                    Object v2 = map.get(k);
                    packet.appendTag("entry");
                    packet.appendAttribute("key", (String) k);
                    if (v2 != null) {
                        if (DataAccessor.class.isAssignableFrom(v2.getClass())) {
                            writeBean(packet, (DataAccessor) v2, filter);
                        } else {
                            if (filter != null) {
                                v2 = filter.filteredValue();
                            }
                            packet.appendAttribute("value", (String) v2);
                        }
                    }
                    packet.closeCurrentTag();
                }
                packet.closeCurrentTag();
            } else {
                // Other values are written in text form, e.g. Integer 5 becomes value="5" and
                // reads back as the String "5".
                String str = String.valueOf(v);
                if (filter != null) {
                    str = filter.filteredValue();
                }
                packet.appendAttribute("value", str);
            }

            // Closes the property element opened for this key.
            packet.closeCurrentTag();
        }
        // Closes this bean element, returning the packet to the enclosing property or root.
        packet.closeCurrentTag();
    }
}
