/*
 * Routes every building call of a broadcast packet into one extension segment, whose root must be
 * the tag named by getExtendTag. The segment is created by the first appendTag or
 * appendClosedTextTag with that tag. After that, tags, attributes, text and nested segments all go
 * inside it, and calls made before it exists throw.
 */
package com.fenrovel.xml.packet.jabber;

import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.SegmentPacket;
import com.fenrovel.xml.packet.exception.IQBufferException;

public abstract class AbstractBroadcastPacket extends AbstractJabberPacket implements IPacket {

    public AbstractBroadcastPacket(String rootTag) {
        super(rootTag);
    }

    public void appendAttribute(String key, String value) throws IQBufferException {
        if (this.getSegment() == null) {
            throw new IQBufferException("Can't append an attribute before append a segment tag");
        }
        this.getSegment().appendAttribute(key, value);
    }

    public void appendClosedTextTag(String tagName, String tagValue) throws IQBufferException {
        if (this.getSegment() != null) {
            // Once the segment exists, any tag name is accepted and is nested inside it.
            this.getSegment().appendTag(tagName);
        } else if (this.getSegment() == null
                && this.getExtendTag().equals(tagName)) {
            // The extend tag itself becomes the segment root, so its text is written straight into
            // it: on a message, ("x", "hi") gives "<x>hi</x>".
            this.setSegment(new SegmentPacket(tagName));
        } else {
            throw new IQBufferException("Can't append a illegal extend tag with Message Packet");
        }
        this.getSegment().appendText(tagValue);
        this.getSegment().closeCurrentTag();
    }

    
    public void appendText(String value) throws IQBufferException {
        if (this.getSegment() == null) {
            throw new IQBufferException("Can't append an attribute before append a segment tag");
        }
        this.getSegment().appendText(value);
    }

    public void closeCurrentTag() throws IQBufferException {
        if (this.getSegment() == null) {
            throw new IQBufferException("Can't append an attribute before append a segment tag");
        }
        this.getSegment().closeCurrentTag();
    }

    public void appendTag(String tagName) {
        if (this.getSegment() == null
                && this.getExtendTag().equals(tagName)) {
            // Without a segment, only the extend tag is accepted; any other name reaches the else
            // branch with a null segment and throws NullPointerException.
            this.setSegment(new SegmentPacket(tagName));
        } else {
            this.getSegment().appendTag(tagName);
        }
    }

    public void appendSegment(IPacket packet) throws IQBufferException {
        if (this.getSegment() == null) {
            throw new IQBufferException("Can't append an attribute before append a segment tag");
        }
        // Unlike the inherited version, this does not adopt the packet as the segment; the
        // extension segment must already exist.
        this.getSegment().appendSegment(packet);
    }

    public void appendSegment(String packet) throws IQBufferException {
        if (this.getSegment() == null) {
            throw new IQBufferException("Can't append an attribute before append a segment tag");
        }
        this.getSegment().appendSegment(packet);
    }
    
    /**
     * Only a segment whose root is the extend tag is accepted.
     */
    public void setSegment(SegmentPacket packet) {
        // A null packet fails here with NullPointerException before the root name is compared.
        if (this.getExtendTag().equals(packet.getRoot())) {
            super.setSegment(packet);
        } else {
            throw new IllegalArgumentException("Can't append a segment of which root is not x");
        }
    }
    

    /**
     * The standard segment extend tag, like &lt;x&gt;, for broadcast packets such as the <b>Message</b> packet.
     * The segment is created when {@link #appendTag(String)} is called with this tag. 
     */
    public abstract String getExtendTag();
    
    public String toString() {
        return this.toXml();
    }

}
