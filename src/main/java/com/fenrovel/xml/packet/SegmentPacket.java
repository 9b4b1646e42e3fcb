package com.fenrovel.xml.packet;

import java.util.Stack;

/**
 * Packet segment opened with the given root tag; no XML declaration such as &lt;?xml version="1.0" encoding="UTF-8"?&gt; is appended.
 *
 */
public class SegmentPacket extends XMLPacket {

    /**
     * A null or empty root opens no tag, which gives a bare fragment for appended segments.
     */
    public SegmentPacket(String root) {
        super(root);
    }
    
    
    @Override
    public SegmentPacket copy() {
        // The constructor has already appended the opening root tag, but the packet buffer is
        // replaced just below, so it is not written twice.
        SegmentPacket instance = new SegmentPacket(this.getRoot());
        
        // copy simple type args
        instance.setFormat(this.isFormat());
        instance.setTagStatus(this.getTagStatus());
        
        // copy buffer
        if (this.getFormatBuffer() != null) {
            instance.setFormatBuffer(new StringBuilder(this.getFormatBuffer()));
        }
        
        if (this.getPacketBuffer() != null) {
            instance.setPacketBuffer(new StringBuilder(this.getPacketBuffer()));
        }
        
        // copy collections
        instance.setTags(new Stack<String>());
        Stack<String> tags = this.getTags();
        for (String tag : tags) {
            instance.getTags().push(tag);
        }
        
        return instance;
    }

}
