/*
 * Builds an iq stanza. toXml writes the addressing attributes and type on the root, then an
 * optional query element carrying xmlns with an optional method element inside it, then either the
 * payload segment or the raw child string, and finally closes every open tag. The first appendTag
 * or appendClosedTextTag names the payload root, and later building calls nest inside it. Once
 * toXml has run, the root is finished and further calls return the same string.
 */
package com.fenrovel.xml.packet.jabber;

import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.SegmentPacket;
import com.fenrovel.xml.packet.exception.IQBufferException;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

/**
 * Jabber iq packet.
 *
 */
public class IQPacket extends AbstractJabberPacket implements IPacket {
    
	public static final String TAG_IQ_EXTEND = "extends";

	private static Logger log = LoggerFactory.getLogger(IQPacket.class);
    
    private String xmlns;
    
    private String method;
    
    private int version;
    
    private Type  type;

    public enum Type {
        get, set, result, error;
        /**
         * Case-sensitive match against the constant name; a null name gives false.
         */
        public final boolean isMatch(String name) {
            return name().equals(name);
        }
    };

    /**
     * @param from
     * @param to
     * @param type
     */
    public IQPacket(String from, String to, Type type) {
        super(Packet.iq.name());
        this.setFrom(from);
        this.setTo(to);
        this.type = type;
    }

    /**
     * @param from
     * @param to
     * @param type
     */
    public IQPacket(String from, String to, String type) {
        super(Packet.iq.name());
        this.setFrom(from);
        this.setTo(to);
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null, unlike setType(String), which logs and keeps the old
        // type.
        this.type = Type.valueOf(type);
    }

    /**
     * Just for copy method
     */
    private IQPacket() {
        super(Packet.iq.name());
    }


    private void appendQueryNameSpaceTag(String value
            ) throws IQBufferException {
        // Opened inside root and left open, so the method tag and the payload end up inside query.
        this.getRoot().appendTag("query");
        this.getRoot().appendAttribute("xmlns", value);
    }

    private void appendMethodTag(String method, int version) throws IQBufferException {
        this.getRoot().appendTag("method");
        this.getRoot().appendAttribute("name", method);
        // A version of 0 or below is treated as absent, and no version attribute is written.
        if (version > 0) {
        	this.getRoot().appendAttribute("version", String.valueOf(version));
        }
    }

    /**
     * The xmlns attribute goes on the payload's current start tag, not on query, and needs a
     * payload tag to exist.
     */
    public void appendNameSpace(String value) throws IQBufferException {
        this.appendAttribute("xmlns", value);
    }
    
    /**
     * @return
     * @see com.fenrovel.xml.packet.jabber.AbstractJabberPacket#copy(com.fenrovel.xml.packet.jabber.AbstractJabberPacket)
     */
    public IQPacket copy() {
        IQPacket instance = new IQPacket();
        // Resolves to copy(IQPacket), which also copies type, xmlns, method and version after the
        // shared fields.
        this.copy(instance);
        return instance;
    }
    
    /**
     * @param instance
     * @see com.fenrovel.xml.packet.jabber.AbstractJabberPacket#copy(com.fenrovel.xml.packet.jabber.AbstractJabberPacket)
     */
    protected void copy(IQPacket instance) {
        super.copy(instance);
        instance.type = this.type;
        instance.setXmlns(this.xmlns);
        instance.setMethod(this.method, this.version);
    }


    /**
     * @param tagName
     * @see com.fenrovel.xml.packet.IPacket#appendTag(java.lang.String)
     */
    public void appendTag(String tagName) {
        if (this.getSegment() == null) {
            // Unlike broadcast packets, an iq accepts any name as the payload root.
            this.setSegment(new SegmentPacket(tagName));
           
        } else {
            this.getSegment().appendTag(tagName);
        }
    }

    /**
     * @param key
     * @param value
     * @throws IQBufferException
     * @see com.fenrovel.xml.packet.IPacket#appendAttribute(java.lang.String, java.lang.String)
     */
    public void appendAttribute(String key, String value) throws IQBufferException {
        if (this.getSegment() == null) {
            throw new IQBufferException("Can't append an attribute before append a segment tag");
        }
        this.getSegment().appendAttribute(key, value);
    }

    /**
     * @param tagName
     * @param tagValue
     * @throws IQBufferException
     * @see com.fenrovel.xml.packet.IPacket#appendClosedTextTag(java.lang.String, java.lang.String)
     */
    public void appendClosedTextTag(String tagName, String tagValue) throws IQBufferException {
        if (this.getSegment() == null) {
            // With no payload yet, the tag becomes its root and receives the text directly, so
            // ("status", "ok") yields a status element containing ok.
            this.setSegment(new SegmentPacket(tagName));
        } else {
            this.getSegment().appendTag(tagName);
        }
        this.getSegment().appendText(tagValue);
        this.getSegment().closeCurrentTag();
    }

    /**
     * @param value
     * @throws IQBufferException
     * @see com.fenrovel.xml.packet.IPacket#appendText(java.lang.String)
     */
    public void appendText(String value) throws IQBufferException {
        if (this.getSegment() == null) {
            throw new IQBufferException("Can't append an attribute before append a segment tag");
        }
        this.getSegment().appendText(value);
    }


    /**
     * @throws IQBufferException
     * @see com.fenrovel.xml.packet.IPacket#closeCurrentTag()
     */
    public void closeCurrentTag() throws IQBufferException {
        if (this.getSegment() == null) {
            throw new IQBufferException("Can't append an attribute before append a segment tag");
        }
        this.getSegment().closeCurrentTag();
    }

    /**
     * @return
     * @see com.fenrovel.xml.packet.IPacket#toXml()
     */
    public String toXml() {
        if (this.isFinished()) {
            // Repeat calls must not write attributes again; the finished root returns its buffer
            // unchanged.
            return this.getRoot().toXml();
        }
        String value;
        // Attributes are written first because root accepts them only while its start tag is open;
        // from, to, id, type is also their order in the output.
        this.doXml();
        if(type != null) {
        	try {
				this.getRoot().appendAttribute("type", type.name());
			} catch (IQBufferException e) {
				log.error("", e);
			}
        }
        // With from a, to b, type get, xmlns ns and nothing else, the output is '<iq from="a"
        // to="b" id="…" type="get"><query xmlns="ns"/></iq>'; query holds nothing, so it closes as
        // an empty element.
        if(!StringUtils.isEmpty(xmlns)) {
        	try {
				this.appendQueryNameSpaceTag(xmlns);
			} catch (IQBufferException e) {
				log.error("", e);
			}
            // The method tag is only written inside a query, so a method set without xmlns
            // produces nothing.
            if (!StringUtils.isEmpty(method)) {
                try {
                    this.appendMethodTag(method, version);
                } catch (IQBufferException e) {
                	log.error("", e);
                }
            }
        }
        // The child string is only used when there is no payload segment, and it is inserted
        // without escaping.
        if (!this.appendSegment()) {
            if (!StringUtils.isEmpty(this.getChild())) {
            	try {
					this.getRoot().appendSegment(this.getChild());
				} catch (IQBufferException e) {
					log.error("", e);
				}
            }
        }
        // Closes method, query and any other open tag from the innermost outward, and marks root
        // finished.
        value = this.getRoot().toXml();
        return value;
    }


    public String toString() {
        return this.toXml();
    }


    /**
     * @return the xmlns
     */
    public String getXmlns() {
        return xmlns;
    }


    /**
     * @param xmlns the xmlns to set
     */
    public void setXmlns(String xmlns) {
        this.xmlns = xmlns;
    }


    /**
     * @return the method
     */
    public String getMethod() {
        return method;
    }


    /**
     * @param method the method to set
     */
    public void setMethod(String method) {
        this.method = method;
    }
    
    
    /**
     * @param method the method to set
     */
    public void setMethod(String method, int version) {
        this.method = method;
        this.version = version;
    }
    
    

    /**
     * @param type the type to set
     */
    public void setType(Type type) {
        this.type = type;
    }


    /**
     * 
     * @param type
     * @see    java.lang.Enum
     */
    public void setType(String type) {
    	try {
            // On an unknown or null name, the error is logged and the previous type is kept.
            this.type = Type.valueOf(type);
		} catch (Exception e) {
			log.error("", e);
		}
    }


    /**
     * @return the type
     */
    public Type getType() {
        return type;
    }


	
}
