/*
 * Reads an InputStream fully into bytes, decodes byte arrays, and writes bytes, returning an int.
 */
package com.fenrovel.component.provider.impl;

import java.io.IOException;
import java.io.InputStream;

public interface StreamCodec {
    byte[] readStream(InputStream in) throws IOException;
    int writeBytes(byte[] bytes);
    byte[] decodeBytes(byte[] bytes) throws IOException;
}
