package com.fenrovel.xml.packet.jabber;

/**
 * The jabber packet kinds; each name is the root tag of its packet.
 */
public enum Packet {
	iq, message, presence
}
