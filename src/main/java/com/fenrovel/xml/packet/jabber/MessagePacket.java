/*
 * Builds a message stanza. toXml writes from, to and id, a type attribute unless the type is
 * normal, a body element with the escaped body text, then the x extension segment or else the raw
 * child string, and closes the root. Once output, the packet is finished and further toXml calls
 * return the same string.
 */
package com.fenrovel.xml.packet.jabber;

import com.fenrovel.xml.packet.exception.IQBufferException;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

/**
 * Jabber message packet.
 *
 */
public class MessagePacket extends AbstractBroadcastPacket {
    
    public static final String TAG_EXTEND = "x";

    public static final String TAG_BODY = "body";

	private static Logger log = LoggerFactory.getLogger(MessagePacket.class);

    
    private Type type;
    
    private String body;
    
    public enum Type {
        normal, chat, groupchat, headline, error;
        public final boolean isMatch(String name) {
            return name().equals(name);
        }
    };

    /**
     * @param from
     * @param to
     */
    public MessagePacket(String from, String to) {
        super(Packet.message.name());
        // normal is the default and is never written, since toXml omits the type attribute for it.
        this.type = Type.normal;
        this.setFrom(from);
        this.setTo(to);
    }

    private MessagePacket() {
        super(Packet.message.name());
    }

    

    /**
     * @param instance
     * @see com.fenrovel.xml.packet.jabber.AbstractJabberPacket#copy(com.fenrovel.xml.packet.jabber.AbstractJabberPacket)
     */
    protected void copy(MessagePacket instance) {
        
        super.copy(instance);
        
        instance.type = this.type;
        instance.body = this.body;
    }
    
    
    public MessagePacket copy() {
        MessagePacket instance = new MessagePacket();
        this.copy(instance);
        return instance;
    }

    @Override
    public String toXml() {
        if (this.isFinished()) {
            return this.getRoot().toXml();
        }
        String value;
        super.doXml();
        // The type attribute must come before body, because attributes are only accepted while the
        // root start tag is open.
        if(type != Type.normal) {
        	try {
				this.getRoot().appendAttribute("type", type.name());
			} catch (IQBufferException e) {
				log.error("", e);
			}
        }
        if (body != null) {
        	try {
				// From a to b with body hi, the result is '<message from="a" to="b"
				// id="…"><body>hi</body></message>'.
				this.getRoot().appendClosedTextTag(TAG_BODY, body);
			} catch (IQBufferException e) {
				log.error("", e);
			}
        }
        // Extension content follows body inside the message element.
        if (!this.appendSegment()) {
            if (!StringUtils.isEmpty(this.getChild())) {
            	try {
					this.getRoot().appendSegment(this.getChild());
				} catch (IQBufferException e) {
					log.error("", e);
				}
            }
        } 

        value = this.getRoot().toXml();
        return value;
    }


    /**
     * @return the type
     */
    public Type getType() {
        return this.type;
    }

    /**
     * 
     * @param type
     * @see    java.lang.Enum
     */
    public void setType(String type) {
    	try {
	        // An unknown or null name is logged and the previous type is kept.
	        this.type = Type.valueOf(type);
	    } catch (Exception e) {
	    	this.log.error("", e);
	    }
        
    }
    

    /**
     * @param type the type to set
     */
    public void setType(Type type) {
        this.type = type;
    }




    /**
     * @return the body
     */
    public String getBody() {
        return body;
    }


    /**
     * @param body the body to set
     */
    public void setBody(String body) {
        this.body = body;
    }


    /**
     * @return
     * @see com.fenrovel.xml.packet.jabber.AbstractBroadcastPacket#getExtendTag()
     */
    public String getExtendTag() {
        // Makes "x" the only tag that can open the extension segment.
        return TAG_EXTEND;
    }
    
    public void appendNameSpace(String value) throws IQBufferException {
        // The xmlns goes on the extension segment's current start tag, so the segment must already
        // exist.
        this.appendAttribute("xmlns", value);
    }
    
}
