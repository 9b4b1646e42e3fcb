/*
 * Reads and writes a field reflectively for AbstractSimpleData, converting between the field's
 * Java type and the string forms used in data: byte arrays travel as Base64 text and enums as
 * constant names. Both directions make the field accessible first and rethrow reflection errors as
 * DataException with code bad_response.
 */
package com.fenrovel.common.data.simple.util;

import java.lang.reflect.Field;

public final class FieldReflector {

    /**
     * Returns null when either argument is null. Only a String value is converted, and only into
     * primitive types, byte arrays and enums; any other value or target type passes through
     * unchanged.
     */
    private static Object convertValue(Field field, Object value) {
        if (field != null && value != null) {
            if (value.getClass() == String.class) {
                Class<?> fieldType = field.getType();
                try {
                    String s = (String) value;
                    if (fieldType != String.class) {
                        if (fieldType == byte[].class) {
                            // Carriage returns and line feeds are removed first, so text wrapped
                            // into lines decodes like one line.
                            value = Base64Codec.decode(s.replaceAll("\r", "")
                                                        .replaceAll("\n", ""));
                        } else if (fieldType == short.class) {
                            // A parse failure such as new Short("abc") is caught below and the
                            // string is kept, so field.set then fails and writeFieldValue throws
                            // DataException.
                            value = new Short(s);
                        } else if (fieldType == int.class) {
                            value = new Integer(s);
                        } else if (fieldType == long.class) {
                            value = new Long(s);
                        } else if (fieldType == boolean.class) {
                            // Any string other than "true", ignoring case, becomes false; no
                            // exception is thrown.
                            value = Boolean.valueOf(s);
                        } else if (fieldType == float.class) {
                            value = new Float(s);
                        } else if (fieldType == double.class) {
                            value = new Double(s);
                        } else if (fieldType == byte.class) {
                            value = new Byte(s);
                        } else if (Enum.class.isAssignableFrom(fieldType)) {
                            // An unknown constant name throws IllegalArgumentException here, which
                            // the catch below does not take; writeFieldValue turns it into
                            // DataException.
                            value = Enum.valueOf((Class) fieldType, s);
                        }
                    }
                } catch (NumberFormatException nfe) {
                    // Leave the value as the original string
                }
            }
            return value;
        } else {
            return null;
        }
    }

    public static Object readFieldValue(Object me, Field field) {
        try {
            field.setAccessible(true);
            Object value = field.get(me);
            if (value == null) {
                value = null;
            } else {
                Class<?> valueType = value.getClass();
                // Mirrors convertValue, so writing then reading a byte[] or enum field yields text
                // again: Base64 without line breaks, or the constant name.
                if (valueType == byte[].class) {
                    value = Base64Codec.encode( (byte[]) value);
                } else if (Enum.class.isAssignableFrom(valueType)) {
                    value = ( (Enum<?>) value).name();
                }
            }
            return value;
        } catch (IllegalArgumentException e) {
            throw new DataException("bad_response", e.getMessage());
        } catch (IllegalAccessException e) {
            throw new DataException("bad_response", e.getMessage());
        }
    }

    public static boolean writeFieldValue(Object me, Field field, Object value) {
        try {
            value = convertValue(field, value);
            field.setAccessible(true);
            field.set(me, value);
            return true;
        } catch (IllegalArgumentException e) {
            throw new DataException("bad_response", e.getMessage());
        } catch (IllegalAccessException e) {
            throw new DataException("bad_response", e.getMessage());
        }
    }

}
