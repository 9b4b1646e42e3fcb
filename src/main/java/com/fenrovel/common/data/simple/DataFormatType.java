package com.fenrovel.common.data.simple;

/**
 * Text formats a data bean can be written in; the name keys the codec in DataFormatManager.
 */
public enum DataFormatType {
    json, xml
}
