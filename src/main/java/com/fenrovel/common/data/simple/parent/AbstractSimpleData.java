/*
 * Gives each subclass string-keyed reflective access to its fields marked with DataField. The
 * first construction of a concrete class scans that class's declared fields and records each Field
 * in static maps under "className.key", along with the set of keys for the class; later instances
 * of an already recorded class skip the scan. get, set, getClassOf and getTypeOf look up that
 * composite key and hand reading and writing to FieldReflector.
 */
package com.fenrovel.common.data.simple.parent;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.DataFormatType;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.FieldReflector;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractSimpleData implements DataAccessor {

    /**
     * Static and shared by all subclasses, keyed by fully qualified class name, so one map serves
     * every data class.
     */
    private static Map<String, Boolean>      initializedClasses = new ConcurrentHashMap<String, Boolean>();

    private static Map<String, Field>        fieldsByKey        = new ConcurrentHashMap<String, Field>();

    private static Map<String, Set<String>> fieldNamesByClass  = new ConcurrentHashMap<String, Set<String>>();

    public AbstractSimpleData() {
        Class<?> cls = this.getClass();
        String className = cls.getName();
        if (initializedClasses.get(className) == null) {
            Set<String> fieldSet = new HashSet<String>();
            // getDeclaredFields returns only fields declared in the runtime class itself, so
            // annotated fields of a data class's superclass are not registered for the subclass.
            for (Field field : cls.getDeclaredFields()) {
                DataField annotation = field.getAnnotation(DataField.class);
                if (annotation != null) {
                    // The key is the annotation name when non-empty, otherwise its key value; for
                    // example supportUpdate in WallpaperSourceData registers
                    // "com.fenrovel.common.data.simple.local.WallpaperSourceData.support_update".
                    String key = annotation.name().length() > 0 ? annotation.name() : annotation.key();
                    // An empty annotation name and key fall back to the Java field name.
                    if (key == null || key.length() == 0) {
                        key = field.getName();
                    }
                    if (field != null) {
                        fieldsByKey.put(className + "." + key, field);
                    }
                    fieldSet.add(key);
                }
            }
            fieldNamesByClass.put(className, fieldSet);
            initializedClasses.put(className, true);
        }
    }

    public abstract DATA_NAME getDataName();

    @Override
    public final Object get(String key) {
        // An unregistered key gives null rather than an exception.
        Field field = fieldsByKey.get(this.getClass().getName() + "." + key);
        return field == null ? null : FieldReflector.readFieldValue(this, field);
    }

    @Override
    public final boolean set(String key, Object value) {
        Field field = fieldsByKey.get(this.getClass().getName() + "." + key);
        // Returns false for an unregistered key; otherwise writeFieldValue converts the value to
        // the field type before storing it.
        return field == null ? false : FieldReflector.writeFieldValue(this, field, value);
    }

    @Override
    public final String getNodeName() {
        DATA_NAME dataName = this.getDataName();
        // Falls back to the class name only when getDataName returns null.
        return dataName != null ? dataName.name() : this.getClass().getName();
    }

    @Override
    public final void setNodeName(String name) {
    }

    @Override
    public final Set<String> keys() {
        // Returns the same set object to every instance of the class, so changing it changes what
        // all of them report.
        return fieldNamesByClass.get(this.getClass().getName());
    }

    @Override
    public final Class<?> getClassOf(String key) {
        Field field = fieldsByKey.get(this.getClass().getName() + "." + key);
        return field == null ? null : field.getType();
    }

    @Override
    public final DataFormatType getFormat() {
        return DataFormatType.xml;
    }

    @Override
    public final Class<?> getTypeOf(String key, int index) {
        // For a parameterized field the index picks a type argument: getTypeOf("pluginList", 0) on
        // WallpaperSourceData gives Plugin.class. An index past the arguments, or an argument that
        // is not a plain class, throws inside the try, is printed and yields null.
        Class<?> type = null;
        try {
            Field field = fieldsByKey.get(this.getClass().getName() + "." + key);
            if (field == null) {
                return null;
            }
            Type t = field.getGenericType();
            if (t instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) t;
                type = (Class<?>) p.getActualTypeArguments()[index];
            } else {
                type = field.getClass();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

}
