package com.fenrovel.common.data.simple;

/**
 * Turns data beans into text of one format and back.
 */
public interface DataFormatter {
    DataFormatType getFormatType();

    String serialize(DataAccessor accessor);

    /**
     * A null filter writes the values as they are.
     */
    String serialize(DataAccessor accessor, ValueFilter filter);

    DataAccessor deserialize(String text);
}
