/*
 * Builds an XML string step by step in a StringBuilder, with a stack of open tag names and a
 * one-byte status that records what was last written. Each append method checks and updates that
 * status. A start tag is left open as "<name" so attributes can follow, and the next tag, text or
 * segment writes the pending '>'. closeCurrentTag picks "/>" or an end tag from the status, and
 * toXml closes all remaining tags and marks the packet finished, after which appends are ignored
 * or rejected. When formatting is on, a buffer of spaces supplies the indentation for each new
 * line.
 */
package com.fenrovel.xml.packet;

import com.fenrovel.xml.packet.exception.IQBufferException;

import java.util.Stack;

import app.util.ByteStrings;
import app.util.StringUtils;

class XMLPacket implements IPacket {

    public static final char FORMAT_CHAR = ' ';
    
    /**
     * Status after a start tag "<name" whose '>' is not yet written; attributes and text are
     * accepted only in this state.
     */
    private static final byte TAG_STATUS_OPENED = 0;
    
    /**
     * Status after text was written inside the current tag.
     */
    private static final byte TAG_STATUS_HALF_OPENED = 1;
    
    /**
     * Status after a raw or nested segment was written inside the current tag.
     */
    private static final byte TAG_STATUS_HALF_CLOSED = 2;
    
    /**
     * Status after an element was closed, and also the initial status before any tag.
     */
    private static final byte TAG_STATUS_CLOSED = 3;
    
    /**
     * Set by toXml; afterwards appendTag and closeCurrentTag do nothing, and the attribute, text
     * and segment appends throw.
     */
    private static final byte TAG_STATUS_FINISHED = 4;
    
    private byte tagStatus;
    
    private StringBuilder packetBuffer;
    
    private Stack<String> tags;
    
    /**
     * Holds one FORMAT_CHAR per open tag and is written at the start of each formatted line; it is
     * null unless formatting was enabled at construction, and format() dereferences it whenever
     * format is true.
     */
    private StringBuilder formatBuffer;
    
    private boolean format;
    
    private String root;
    
    /**
     * Leaves packetBuffer and tags null; only copy uses it, and copy fills them before returning.
     */
    protected XMLPacket() {
        this.format = false;
        this.tagStatus = TAG_STATUS_CLOSED;
    }

    /**
     * The given format buffer is only used when isFormat is set; a new one is created if it is null.
     */
    private XMLPacket(String root, boolean isDeclaration, StringBuilder formatBuffer, boolean isFormat) {
        this.tagStatus = TAG_STATUS_CLOSED;
        this.root = root;
        this.packetBuffer = new StringBuilder();
        this.tags = new Stack<String>(); 
        
        this.format = isFormat;
        if (isFormat) {
            if (formatBuffer != null) {
                // The caller's builder is kept, not copied, so its existing content is the
                // starting indentation and later tags change it.
                this.formatBuffer = formatBuffer;
            } else {
                this.formatBuffer = new StringBuilder();
            }
        }
        
        // The declaration must precede the root tag, which is why it is written before the root
        // tag here.
        if (isDeclaration) {
            appendDeclaration();
        }
        
        if (!StringUtils.isEmpty(root)) {
            appendTag(root);
        }
    }

    protected XMLPacket(String root) {
        this(root, false, (StringBuilder)null, false);
    }
    
    protected XMLPacket(String root, StringBuilder formatBuffer) {
        this (root, false, formatBuffer, formatBuffer != null);
    }

    protected XMLPacket(String root, boolean isDeclaration) {
        this (root, isDeclaration, (StringBuilder)null, false);
    }

    protected XMLPacket(String root, StringBuilder formatBuffer, boolean isFormat) {
        this (root, false, formatBuffer, isFormat);
    }    

    public void appendNameSpace(String value) throws IQBufferException {
        appendAttribute("xmlns", value);
    }

    public void appendTag(String tagName) {
        if(StringUtils.isEmpty(tagName))
            throw new NullPointerException("Can't append an null tag");
        
        if (this.isFinished()) {
            return;
        }
        
        // Finishes the parent's pending start tag; in the other states the '>' has already been
        // written.
        if (this.tagStatus == TAG_STATUS_OPENED) {
            this.packetBuffer.append('>');
        }
        
        // Indentation is taken before this tag's FORMAT_CHAR is added, so a tag is indented by the
        // number of tags open around it: with formatting on, root "iq" followed by "query" gives
        // "<iq>\n <query".
        this.format(true);
        
        String escapedTagName = ByteStrings.escapeForXML(tagName);
        
        packetBuffer.append('<');
        packetBuffer.append(escapedTagName);
        // The escaped name is stored, so the end tag written later matches the start tag exactly.
        tags.push(escapedTagName);
        if (format) {
            formatBuffer.append(FORMAT_CHAR);
        }
        this.tagStatus = TAG_STATUS_OPENED;
    }

    public void appendAttribute(String key, String value) throws IQBufferException {
        // Attributes go only onto a start tag whose '>' is not yet written; in any later status
        // they would land in element content.
        if(tagStatus > TAG_STATUS_OPENED 
                || StringUtils.isEmpty(key) 
                || value == null) {
            throw new IQBufferException("Can't append an attribute behind a closed tag or a text(cdata) or null key(value)");
        } 
        
        if (this.isFinished()) {
            throw new IQBufferException("Can't operate a finished packet");
        }
        
        // FORMAT_CHAR also serves as the separator before each attribute name.
        packetBuffer.append(FORMAT_CHAR);
        packetBuffer.append(ByteStrings.escapeForXML(key));
        packetBuffer.append('=');
        packetBuffer.append('"');
        packetBuffer.append(ByteStrings.escapeForXML(value));
        packetBuffer.append('"');
    }



    public void appendText(String value) throws IQBufferException {
        if (value != null) {
            if(tagStatus > TAG_STATUS_OPENED) 
                throw new IQBufferException("Can't append a text behind a closed tag or a text(cdata)");
            if (this.isFinished()) {
                throw new IQBufferException("Can't operate a finished packet");
            }
        } else {
            throw new NullPointerException("Can't append an null text");
        }
        // Text is allowed once, directly after the start tag: it closes the start tag here, and a
        // second call fails the status check above.
        packetBuffer.append('>');
        packetBuffer.append(ByteStrings.escapeForXML(value));
        this.tagStatus = TAG_STATUS_HALF_OPENED;
    }

    public void appendSegment(String packet) throws IQBufferException {
        if (packet != null) {
            if (this.isFinished()) {
                throw new IQBufferException("Can't operate a finished packet");
            }
        } else {
            throw new NullPointerException("Can't append an null segement");
        }
        // A segment may follow text or a closed child, so '>' is only added while a start tag is
        // still open.
        if (this.tagStatus == TAG_STATUS_OPENED) {
            packetBuffer.append('>');
        }
        // The string is inserted without escaping, so it must already be well-formed XML.
        packetBuffer.append(packet);
        this.tagStatus = TAG_STATUS_HALF_CLOSED;
    }
    
    public void appendSegment(IPacket packet) throws IQBufferException {
        if (packet != null) {
            if (this.isFinished()) {
                throw new IQBufferException("Can't operate a finished packet");
            }
        } else {
            throw new NullPointerException("Can't append an null segement");
        }
        if (this.tagStatus == TAG_STATUS_OPENED) {
            this.packetBuffer.append('>');
        }
        // For an XMLPacket argument, toXml also closes its open tags and marks it finished.
        packetBuffer.append(packet.toXml());
        this.tagStatus = TAG_STATUS_HALF_CLOSED;
    }

    public void closeCurrentTag() {
        if (this.isFinished()) {
            return;
        }
        
        // Indentation shrinks before any end tag is written, so the end tag lines up with its
        // start tag.
        if (format && formatBuffer.length() > 0) {
            formatBuffer.deleteCharAt(0);
        }
        // No newline or indentation is written before this end tag, so text and end tag share a
        // line, e.g. "<body>hi</body>".
        if (tagStatus == TAG_STATUS_HALF_OPENED) {// tag holds a text
            packetBuffer.append("</");
            packetBuffer.append(tags.pop());
            packetBuffer.append('>');
        } else if (tagStatus == TAG_STATUS_HALF_CLOSED) {
            this.format(true); // tag ends with a segment
            packetBuffer.append("</");
            packetBuffer.append(tags.pop());
            packetBuffer.append('>');
        } else if (tagStatus == TAG_STATUS_CLOSED) { // tag ends with a closed child
            this.format(true);
            packetBuffer.append("</");
            packetBuffer.append(tags.pop());
            packetBuffer.append('>');
        } else { // empty element
            packetBuffer.append("/>");
            tags.pop();
        }
        this.tagStatus = TAG_STATUS_CLOSED;
    }

    public String toXml() {
        try {
            // Closes everything still open, so a root left as "<iq" with stack [iq] returns
            // "<iq/>".
            if(tagStatus < TAG_STATUS_FINISHED
                    && tags.size() > 0) {
                this.closeTag();
            }
            return packetBuffer.toString();
        } finally {
            // In finally, so the packet is finished even if closing throws; a later call returns
            // the same buffer without closing anything.
            this.tagStatus = TAG_STATUS_FINISHED;
        }
    }

    
    /* (non-Javadoc)
     * @see com.fenrovel.xml.packet.IPacket#appendClosedTextTag(java.lang.String, java.lang.String)
     */
    public void appendClosedTextTag(String tagName, String tagValue) throws IQBufferException {
        this.appendTag(tagName);
        this.appendText(tagValue);
        this.closeCurrentTag();
    }

    
    
    public XMLPacket copy() {
        XMLPacket instance = new XMLPacket();
        
        // copy simple type args
        instance.format = this.format;
        instance.root = this.root;
        instance.tagStatus = this.tagStatus;
        
        // copy buffer
        if (this.formatBuffer != null) {
            // Buffers are copied into new builders and the stack is rebuilt bottom to top, so
            // appending to the copy leaves this packet unchanged.
            instance.formatBuffer = new StringBuilder(this.formatBuffer);
        }
        
        if (this.packetBuffer != null) {
            instance.packetBuffer = new StringBuilder(this.packetBuffer);
        }
        
        // copy collections
        instance.tags = new Stack<String>();
        for (String tag : this.tags) {
            instance.tags.push(tag);
        }
        
        return instance;
    }

    /**
     * append xml declaration
     */
    public void appendDeclaration() {
        // Written at the current end of the buffer without any status check, so it belongs before
        // the first tag.
        packetBuffer.append("<?xml version=\"1.0\" encoding=\"")
           .append("UTF-8")
           .append("\"?>");
    }

    public boolean isFinished() {
        return this.tagStatus == TAG_STATUS_FINISHED;
    }
    
    public void format(boolean isStartRow) {
        if (format) {
            if (isStartRow) {
                // No newline before the very first tag, so the output never starts with an empty
                // line.
                if (packetBuffer.length() > 0) {
                    packetBuffer.append('\n');
                }
            }
            packetBuffer.append(formatBuffer.toString());
        }
    }
    
    public void closeTag() {
        // While the packet is not finished, each closeCurrentTag pops exactly one name, which ends
        // the loop once all tags are closed.
        while (tags.size() > 0) {
            this.closeCurrentTag();
        }
    }
    
    public String toString() {
        return this.toXml();
    }
    
    
    /**
     * @return the packetBuffer
     */
    public StringBuilder getPacketBuffer() {
        // Returns the live builder; changes made through it appear in this packet's output.
        return packetBuffer;
    }

    
    /**
     * @param packetBuffer the packetBuffer to set
     */
    public void setPacketBuffer(StringBuilder packetBuffer) {
        this.packetBuffer = packetBuffer;
    }

    
    /**
     * @return the tags
     */
    public Stack<String> getTags() {
        return tags;
    }

    
    /**
     * @param tags the tags to set
     */
    public void setTags(Stack<String> tags) {
        this.tags = tags;
    }

    
    /**
     * @return the tagStatus
     */
    public byte getTagStatus() {
        return tagStatus;
    }

    
    /**
     * @param tagStatus the tagStatus to set
     */
    public void setTagStatus(byte tagStatus) {
        this.tagStatus = tagStatus;
    }

    
    /**
     * @return the formatBuffer
     */
    public StringBuilder getFormatBuffer() {
        return formatBuffer;
    }

    
    /**
     * @param formatBuffer the formatBuffer to set
     */
    public void setFormatBuffer(StringBuilder formatBuffer) {
        this.formatBuffer = formatBuffer;
    }

    
    /**
     * @return the format
     */
    public boolean isFormat() {
        return format;
    }

    
    /**
     * @param format the format to set
     */
    public void setFormat(boolean format) {
        this.format = format;
    }

    
    /**
     * @return the root
     */
    public String getRoot() {
        return root;
    }

    
    /**
     * @param root the root to set
     */
    public void setRoot(String root) {
        this.root = root;
    }
    
}
