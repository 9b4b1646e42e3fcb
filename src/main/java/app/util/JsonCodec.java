/*
 * Converts between DataAccessor trees and JSON text. deserialize parses the text, and parseObject
 * builds the root accessor. parseObject picks the root's class from the data_name field and each
 * nested value's type from what the enclosing accessor declares for that key through getClassOf
 * and getTypeOf. serialize writes data_name for the root and lets writeObject add every non-null
 * key, recursing into nested accessors, lists, maps and ordered maps. Malformed input and
 * serialization failures throw DataException, while a problem with a single key is printed and
 * that key skipped.
 */
package app.util;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.DataFormatType;
import com.fenrovel.common.data.simple.ValueFilter;
import com.fenrovel.common.data.simple.parent.MapSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataException;
import com.fenrovel.common.data.simple.util.OrderedMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonCodec extends XmlDataFormat {

    @Override
    public final DataAccessor deserialize(String content) {
        JSONObject json = parseJson(content);
        // Null content yields null; text that is not a JSON object throws DataException from
        // parseJson.
        return (json != null) ? parseObject(json, null) : null;
    }

    @Override
    public final String serialize(DataAccessor accessor) {

        // Serializes without a filter.
        return serialize(accessor, null);
    }

    @Override
    public final String serialize(DataAccessor accessor, ValueFilter filter) {
        String ret = null;
        if (accessor != null) {
            try {
                JSONObject json = new JSONObject();
                // Only the root object carries data_name; nested objects are written without it.
                json.put("data_name", accessor.getNodeName());
                writeObject(json, accessor, filter);
                ret = json.toString();
            } catch (Exception e) {
                throw new DataException("bad_request", e);
            }
        }
        return ret;
    }

    private static JSONObject parseJson(String content) {
        JSONObject json = null;
        try {
            json = (content != null) ? new JSONObject(content) : null;
        } catch (Exception e) {
            throw new DataException("bad_request", e);
        }
        return json;
    }

    /**
     * Builds an accessor from one JSON object. With clazz null the class comes from data_name:
     * first as a DATA_NAME constant mapped to its class name, otherwise as a class name itself,
     * loaded without initialising and kept only if it implements DataAccessor. If no class results
     * or it cannot be instantiated, a MapSimpleData is used. Example: a root with no data_name
     * makes valueOf, forName and newInstance fail in turn, giving a MapSimpleData with a null node
     * name.
     */
    private DataAccessor parseObject(JSONObject json, Class<?> clazz) {
        // A missing key and a JSON null both give null here, which is the case for every nested
        // object this class writes.
        String dataName = getStringOrNull(json, "data_name");
        if (clazz == null) {
            String name = null;
            try {
                name = DATA_NAME.valueOf(dataName).getClassName();
            } catch (Exception e) {
                e.printStackTrace();
                name = dataName;
            }
            try {
                Class<?> named = Class.forName(name, false, JsonCodec.class.getClassLoader());
                if (DataAccessor.class.isAssignableFrom(named)) {
                    clazz = named;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DataAccessor accessor;
        try {
            accessor = (DataAccessor) clazz.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            accessor = new MapSimpleData();
        }
        // Names the new instance after the data name.
        accessor.setNodeName(dataName);

        Iterator<String> ite = json.keys();
        while (ite.hasNext()) {
            try {
                String key = ite.next();
                Object v = json.get(key);
                // The target accessor's declared type for the key drives conversion; a key with no
                // declared type is ignored, whatever its JSON value.
                Class<?> objectType = accessor.getClassOf(key);
                if (objectType == null) {
                    continue;
                } else if (DataAccessor.class.isAssignableFrom(objectType)) {
                    // The nested object takes the declared class, so lacking data_name only leaves
                    // its node name null.
                    DataAccessor a = parseObject((JSONObject) v, objectType);
                    accessor.set(key, a);
                } else if (List.class.isAssignableFrom(objectType)) {
                    JSONArray array = (JSONArray) v;
                    // Element type is the declared type argument at index 0: accessor elements are
                    // parsed as objects, anything else read with getString.
                    Class innerClass = accessor.getTypeOf(key, 0);
                    List list = new ArrayList<>();
                    if (DataAccessor.class.isAssignableFrom(innerClass)) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject e = array.getJSONObject(i);
                            DataAccessor a = parseObject(e, innerClass);
                            list.add(a);
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            String e = array.getString(i);
                            list.add(e);
                        }
                    }
                    accessor.set(key, list);
                } else if (Map.class.isAssignableFrom(objectType)) {
                    JSONObject o = (JSONObject) v;
                    // Map values use type argument index 1, the value type.
                    Class innerClass = accessor.getTypeOf(key, 1);
                    Map map = new HashMap<>();
                    if (DataAccessor.class.isAssignableFrom(innerClass)) {
                        Iterator<String> ite2 = o.keys();
                        while (ite2.hasNext()) {
                            String key2 = ite2.next();
                            JSONObject v2 = o.getJSONObject(key2);
                            DataAccessor a = parseObject(v2, innerClass);
                            map.put(key2, a);
                        }
                    } else {
                        Iterator<String> ite2 = o.keys();
                        while (ite2.hasNext()) {
                            String key2 = ite2.next();
                            String v2 = getStringOrNull(o, key2);
                            map.put(key2, v2);
                        }
                    }

                    accessor.set(key, map);
                } else if (OrderedMap.class.isAssignableFrom(objectType)) {
                    // An ordered map arrives as an array of objects, the shape writeObject
                    // produces; every key of every element object is added, so an element written
                    // as {} for a null value adds nothing.
                    JSONArray array = (JSONArray) v;
                    Class innerClass = accessor.getTypeOf(key, 0);
                    OrderedMap map = new OrderedMap();
                    if (DataAccessor.class.isAssignableFrom(innerClass)) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            Iterator<String> ite2 = o.keys();
                            while (ite2.hasNext()) {
                                String key2 = ite2.next();
                                JSONObject v2 = o.getJSONObject(key2);
                                DataAccessor a = parseObject(v2, innerClass);
                                map.put(key2, a);
                            }
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            Iterator<String> ite2 = o.keys();
                            while (ite2.hasNext()) {
                                String key2 = ite2.next();
                                String v2 = getStringOrNull(o, key2);
                                map.put(key2, v2);
                            }
                        }
                    }
                    accessor.set(key, map);
                } else {
                    // Other declared types receive the value just as org.json returned it, for
                    // example an Integer.
                    accessor.set(key, v);
                }
            } catch (Exception e) {
                // A failure, such as a ClassCastException when the JSON shape differs from the
                // declared type, drops only this key.
                e.printStackTrace();
            }
        }

        return accessor;
    }

    /**
     * Adds one JSON member per non-null key of accessor to json. Nested accessors and lists are
     * added only when non-empty, while Map and OrderedMap members are added even when empty. Each
     * key sits in its own try, so a failing key is printed and left out.
     */
    private void writeObject(JSONObject json, DataAccessor accessor, ValueFilter filter) {
        for (String key : accessor.keys()) {
            try {
                Object object = accessor.get(key);
                if (object == null) {
                    continue;
                } else if (DataAccessor.class.isAssignableFrom(object.getClass())) {
                    DataAccessor innerAccessor = (DataAccessor) object;
                    if (innerAccessor != null) {
                        JSONObject obj_e = new JSONObject();
                        writeObject(obj_e, innerAccessor, filter);
                        // An accessor with nothing to write is omitted rather than written as {}.
                        if (obj_e.length() > 0) {
                            json.put(key, obj_e);
                        }
                    }

                } else if (List.class.isAssignableFrom(object.getClass())) {
                    List list = (List) object;
                    JSONArray array = new JSONArray();
                    for (Object e : list) {
                        if (e == null) {
                            continue;
                        } else if (DataAccessor.class.isAssignableFrom(e.getClass())) {
                            DataAccessor service = (DataAccessor) e;
                            JSONObject obj_e = new JSONObject();
                            writeObject(obj_e, service, filter);
                            if (obj_e.length() > 0) {
                                array.put(obj_e);
                            }
                        } else {
                            // Non-accessor elements must be Strings; any other type throws and the
                            // whole list is lost for this key.
                            String str = (String) e;
                            if (str == null) {
                                continue;
                            }
                            // With a filter, the element becomes filter.filteredValue() instead of
                            // str.
                            if (filter != null) {
                                str = filter.filteredValue();
                            }
                            array.put(str);
                        }
                    }
                    if (array.length() > 0) {
                        json.put(key, array);
                    }
                } else if (Map.class.isAssignableFrom(object.getClass())) {
                    JSONObject json_map = new JSONObject();
                    Map map = (Map) object;
                    for (Object k : map.keySet()) {
                        Object v = map.get(k);
                        if (v == null) {
                            continue;
                        } else if (DataAccessor.class.isAssignableFrom(v.getClass())) {

                            JSONObject obj_e = new JSONObject();
                            writeObject(obj_e, (DataAccessor) v, filter);
                            // Unlike list elements, an empty nested object is still put here.
                            json_map.put((String) k, obj_e);
                        } else {
                            if (filter != null) {
                                v = filter.filteredValue();
                            }
                            // Values are put as they are, so numbers stay numbers, unlike
                            // top-level scalars which are turned into strings.
                            json_map.put((String) k, v);
                        }

                    }
                    json.put(key, json_map);
                } else if (OrderedMap.class.isAssignableFrom(object.getClass())) {

                    OrderedMap orderedMap = (OrderedMap) object;
                    JSONArray json_array = new JSONArray();
                    // Each entry becomes a one-key object in an array, e.g. key a with "x" and key
                    // b with null give [{"a":"x"},{}].
                    for (String k : (List<String>) orderedMap.keys()) {
                        Object v = orderedMap.get(k);
                        JSONObject json_elem = new JSONObject();
                        if (v != null) {
                            if (DataAccessor.class.isAssignableFrom(v.getClass())) {

                                JSONObject obj_e = new JSONObject();
                                writeObject(obj_e, (DataAccessor) v, filter);
                                json_elem.put((String) k, obj_e);
                            } else {

                                if (filter != null) {
                                    v = filter.filteredValue();
                                }
                                json_elem.put((String) k, v);

                            }
                        }
                        // entries without a value still keep their place as an empty object
                        json_array.put(json_elem);
                    }
                    json.put(key, json_array);
                } else {
                    // Scalars are written as strings, e.g. Integer 5 becomes "5" and Boolean true
                    // becomes "true".
                    String v = String.valueOf(object);
                    if (filter != null) {
                        v = filter.filteredValue();
                    }
                    json.put(key, v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final DataFormatType getFormatType() {
        return DataFormatType.json;
    }

    /**
     * Returns null for a missing key, a JSON null, or any exception from getString, which is
     * printed.
     */
    private static String getStringOrNull(JSONObject json, String key) {
        String v = null;
        try {
            v = (!json.isNull(key)) ? json.getString(key) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }
}
