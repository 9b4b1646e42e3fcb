/*
 * Adapts XMLPacket for callers holding values that may be null: null attribute values, texts and
 * closed text tags are silently dropped. IQBufferException from attributes and closed text tags is
 * rethrown as RuntimeException, so those calls need no checked handling. copy rebuilds an
 * independent packet from the current builder state, so the copy and the original can then be
 * extended separately.
 */
package com.fenrovel.xml.packet;

import com.fenrovel.xml.packet.exception.IQBufferException;

import java.util.Stack;

/**
 * Lenient packet: null attribute values, texts and closed text tags are skipped
 * instead of being rejected, and buffer errors are rethrown unchecked.
 */
public class ParallelPacket extends XMLPacket {
    
    public ParallelPacket() {
        super(null);
    }
    
    /**
     * @param format whether the output is indented
     */
    public ParallelPacket(boolean format) {
        // With format true and a null buffer, the parent creates a new empty indentation buffer,
        // so the first tag starts unindented.
        super(null, null, format);
    }

    public void appendAttribute(String key, Object value) {
        if (value != null) {
            // Routes to the String overload below, which adds the unchecked rethrow; a null value
            // never reaches toString.
            this.appendAttribute(key, value.toString());
        }
    }


    @Override
    public void appendAttribute(String key, String value) {
        if (value != null) {
            try {
                super.appendAttribute(key, value);
            } catch (IQBufferException e) {
                throw new RuntimeException(e);
            }
        }
    }


    @Override
    public void appendText(String value) throws IQBufferException {
        if (value != null) {
            super.appendText(value);
        }
    }


    @Override
    public void appendClosedTextTag(String tagName, String value) {
        if (tagName != null && value != null) {
            try {
                super.appendClosedTextTag(tagName, value);
            } catch (IQBufferException e) {
                throw new RuntimeException(e);
            }
        }
    }


    @Override
    public ParallelPacket copy() {
        ParallelPacket instance = new ParallelPacket();
        
        // copy simple type args
        instance.setFormat(this.isFormat());
        // Set after construction, so the root tag is not written a second time; the copied packet
        // buffer already contains it.
        instance.setRoot(this.getRoot());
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
        // Stack iterates from bottom to top, so pushing in that order reproduces the same stack
        // with the same top element.
        for (String tag : tags) {
            instance.getTags().push(tag);
        }
        
        return instance;
    }
    
    
}
