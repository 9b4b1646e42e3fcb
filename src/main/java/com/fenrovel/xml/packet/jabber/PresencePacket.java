/*
 * Models a presence stanza whose optional type, show and priority are held as fields and written
 * into the root element only while toXml builds it. The copy() pair clones through the private
 * constructor: the base class copies its own state, then the three presence fields are
 * transferred. Once isFinished reports true, toXml returns the root as already built and does not
 * re-add these fields.
 */
package com.fenrovel.xml.packet.jabber;

import com.fenrovel.xml.packet.exception.IQBufferException;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class PresencePacket extends AbstractBroadcastPacket {

	public static final String TAG_PRIORIYT = "priority";
	public static final String TAG_STATUS = "status";
	public static final String TAG_EXTEND = "c";

	public enum Type {
		available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, probe, error;
		/**
		 * Compares against the constant's exact name, so matching is case-sensitive and null gives
		 * false.
		 */
		public final boolean isMatch(String name) {
			return name().equals(name);
		}
	}

	public enum Show {
		chat, away, xa, dnd;
		public final boolean isMatch(String name) {
			return name().equals(name);
		}
	}

	private static Logger log = LoggerFactory.getLogger(PresencePacket.class);

	private Type type;

	private Show show;

	/**
	 * -1 is the "not set" marker; toXml writes a priority tag only for values of 0 or more.
	 */
	private int priority = -1;

	public PresencePacket(String from, String to) {
		super(Packet.presence.name());
		super.setFrom(from);
		super.setTo(to);
		type = null;
		show = null;
	}

	private PresencePacket() {
		super(Packet.presence.name());
	}

	/**
	 * Fills the given target from this instance, so the target must be a fresh packet that
	 * receives the values.
	 */
	protected void copy(PresencePacket presencePacket) {
		super.copy(presencePacket);
		presencePacket.type = this.type;
		presencePacket.show = this.show;
		presencePacket.priority = this.priority;
	}

	@Override
	public PresencePacket copy() {
		PresencePacket packet = new PresencePacket();
		this.copy(packet);
		return packet;
	}

	@Override
	public void appendNameSpace(String namespace) throws IQBufferException {
		this.appendAttribute("xmlns", namespace);
	}

	@Override
	public String getExtendTag() {
		return TAG_EXTEND;
	}

	@Override
	public String toXml() {
		// A finished packet keeps its built root, so later setters do not change the returned XML.
		if (isFinished()) {
			return super.getRoot().toXml();
		}
		super.doXml();
		if (type != null) {
			try {
				super.getRoot().appendAttribute("type", type.name());
			} catch (IQBufferException e) {
				log.error("", e);
			}
		}
		if (show != null) {
			try {
				super.getRoot().appendClosedTextTag(TAG_STATUS, show.name());
			} catch (IQBufferException e) {
				log.error("", e);
			}
		}
		if (priority >= 0) {
			try {
				super.getRoot().appendClosedTextTag(TAG_PRIORIYT,
						String.valueOf(priority));
			} catch (IQBufferException e) {
				log.error("", e);
			}
		}
		// The child string is appended only when appendSegment reports false, so the two kinds of
		// content are not both written here.
		if (!this.appendSegment()) {
			String child = getChild();
			if (!StringUtils.isEmpty(child)) {
				try {
					super.getRoot().appendSegment(child);
				} catch (IQBufferException e) {
					log.error("", e);
				}
			}
		}
		return super.getRoot().toXml();
	}

	public Show getShow() {
		return show;
	}

	public void setType(String type) {
		try {
			// An unknown name, or null, makes valueOf throw; the error is logged and the previous
			// type stays.
			this.type = Type.valueOf(type);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPriority(String priority) {
		// Text that cannot be parsed becomes 0, not -1, so a priority tag is still written: "abc"
		// gives <priority>0</priority>.
		this.priority = StringUtils.parseIntOrDefault(priority, 0);
	}

	public String toString() {
		return toXml();
	}

	public void setShow(String show) {
		try {
			// As with setType(String), a name outside chat, away, xa and dnd leaves the old value.
			this.show = Show.valueOf(show);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	public Type getType() {
		return type;
	}

}
