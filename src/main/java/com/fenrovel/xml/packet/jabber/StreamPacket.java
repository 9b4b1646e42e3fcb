package com.fenrovel.xml.packet.jabber;

/**
 * Stream-opening packet: the session request is the bare first body, so this packet has no root
 * tag and writes nothing.
 */
public class StreamPacket extends AbstractJabberPacket {

    public StreamPacket() {
        super(null);
    }

    @Override
    public String toString() {
        return null;
    }
}
