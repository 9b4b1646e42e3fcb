package com.fenrovel.common.data.simple;

/**
 * Gives the text the codecs write in place of each plain value.
 */
public interface ValueFilter {
    String filteredValue();
}
