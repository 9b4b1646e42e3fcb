/*
 * Issues 15-character ids: a header made once per instance is cut short to leave room for the hex
 * of an atomic counter, e.g. counter 255 gives "ff" after the header's first 13 characters.
 */
package com.fenrovel.xml.packet.jabber;

import java.util.concurrent.atomic.AtomicLong;

import app.util.Md5Util;
import app.util.StringUtils;

public class PacketIDProduct {
    
    private final int length = 15;

    private String header;
    
    private AtomicLong id;
    
    public PacketIDProduct() {
        header = Md5Util.md5(StringUtils.randomString());
        id = new AtomicLong(0);
    }
    
    
    public String createPacketID() {
        
        String value = Long.toHexString(id.getAndIncrement());
        
        return header.substring(0, length - value.length()) + value;
    }

}
