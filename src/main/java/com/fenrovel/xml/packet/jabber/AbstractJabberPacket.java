/*
 * Holds the addressing fields and two parts of a Jabber stanza: root, a SegmentPacket for the
 * stanza element, and segment, an optional payload. Subclasses build output in a fixed order.
 * doXml writes from, to and id while the root start tag still accepts attributes, then subclass
 * attributes and children follow, and appendSegment writes the payload inside root. Failures while
 * writing are logged, not thrown.
 */
package com.fenrovel.xml.packet.jabber;

import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.SegmentPacket;
import com.fenrovel.xml.packet.exception.IQBufferException;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public abstract class AbstractJabberPacket {

	private static Logger log = LoggerFactory.getLogger(AbstractJabberPacket.class);
    
    /**
     * Static, so every packet of every subclass draws its ids from one counter.
     */
    private static PacketIDProduct idFactory = new PacketIDProduct();
    
    private String from;
    
    private String child;
    
    private SegmentPacket root;
    
    private String id;
    
    private String idPrefix;
    
    private IPacket segment;
    
    private String to;
    
    
    public SegmentPacket getRoot() {
        return root;
    }

    public void setRoot(SegmentPacket root) {
        this.root = root;
    }

    /**
     * With an empty tag name, root stays null and isFinished then reports false.
     */
    public AbstractJabberPacket(String rootTag) {
        if (!StringUtils.isEmpty(rootTag)) {
            this.root = new SegmentPacket(rootTag);
        }
    }
    
    public String nextID() {
        return idFactory.createPacketID();
    }
    
    /**
     * @param instance the packet receiving the copied state
     */
    protected void copy(AbstractJabberPacket instance) {
        
        // A copy made after getId keeps the same id; root is copied through SegmentPacket.copy and
        // segment through its own copy, so later appends to the copy do not reach this packet.
        instance.from = this.from;
        instance.to = this.to;
        instance.id = this.id;
        instance.child = this.child;
        if (this.root != null) {
            instance.root = this.root.copy();
        }
        if (this.segment != null) {
            instance.segment = this.segment.copy();
        }
    }
    
    /**
     * @return the idPrefix
     */
    public String getIdPrefix() {
        return idPrefix;
    }

    /**
     * @param idPrefix the idPrefix to set
     */
    public void setIdPrefix(String idPrefix) {
        this.idPrefix = idPrefix;
    }

    public String getId() {
        if (this.id == null) {
            if (this.idPrefix != null) {
                // The id is fixed on the first call; e.g. prefix "msg" gives "msg-" followed by a
                // 15-character generated id.
                this.id = new StringBuilder(this.idPrefix).append("-").append(nextID()).toString();
            } else {
                this.id = nextID();
            }
        }
        return this.id;
    }
    
    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param to the to to set
     */
    public void setTo(String to) {
        this.to = to;
    }


    public boolean isFinished() {
        return this.root == null? false:this.root.isFinished();
    }


    protected void doXml() {
        if (this.isFinished()) {
            return;
        }
        // These attributes need the root start tag still open, so doXml must run before any child
        // is appended to root.
        if (from != null) {
        	try {
				this.root.appendAttribute("from", from);
			} catch (IQBufferException e) {
				log.error("", e);
			}
        }
        if (to != null) {
        	try {
				this.root.appendAttribute("to", to);
			} catch (IQBufferException e) {
				log.error("", e);
			}
        }
        
        try {
			this.root.appendAttribute("id", this.getId());
		} catch (IQBufferException e) {
			log.error("", e);
		}
    }

    /**
     * The segment is written through its toXml, inside whichever tag of root is currently open;
     * the return value tells the caller whether the child string fallback is needed.
     */
    protected boolean appendSegment() {
        boolean isSegment = false;
        if (!this.isFinished()
                && this.segment != null) {
        	try {
				this.root.appendSegment(segment);
			} catch (IQBufferException e) {
				log.error("", e);
			}
            isSegment = true;
        } 
        return isSegment;
    }
    
    /**
     * @return the segment
     */
    public IPacket getSegment() {
        return segment;
    }


    /**
     * @param segment the segment to set
     */
    public void setSegment(SegmentPacket segment) {
        this.segment = segment;
    }
    
    
    /**
     * @return the to
     */
    public String getTo() {
        return to;
    }


    /**
     * @param from the from to set
     */
    public void setFrom(String from) {
        this.from = from;
    }


    /**
     * @return the from
     */
    public String getFrom() {
        return from;
    }


    /**
     * @return the child
     */
    public String getChild() {
        return child;
    }


    /**
     * @param child the child to set
     */
    public void setChild(String child) {
        this.child = child;
    }


    /**
     * @param segment
     * @throws IQBufferException
     */
    public void appendSegment(IPacket segment) throws IQBufferException {
        if (null == this.segment) {
            // The first packet becomes the segment itself, not a copy; later packets are nested
            // into it.
            this.segment = segment;
        } else {
            this.segment.appendSegment(segment);
        }
    }


    /**
     * @param segment
     * @throws IQBufferException 
     */
    public void appendSegment(String segment) throws IQBufferException {
        if (null == this.segment) {
            // Raw strings need a container, so a SegmentPacket built with a null root is created
            // to hold them.
            this.segment = new SegmentPacket(null);
        }
        this.segment.appendSegment(segment);
    }


    @Override
    public abstract String toString();
}
