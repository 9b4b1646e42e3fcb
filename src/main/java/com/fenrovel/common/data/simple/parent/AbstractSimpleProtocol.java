/*
 * Adds to the reflective data base the abstract name, namespace, action and version a protocol
 * message must supply; getProtocolType reports java_server unless a subclass overrides it.
 */
package com.fenrovel.common.data.simple.parent;

public abstract class AbstractSimpleProtocol extends AbstractSimpleData {

    public enum PROTOCOL_TYPE {
        php_server, java_server;
    }

    public abstract String getName();

    public abstract String getNamespace();

    public abstract String getAction();

    public abstract int getVersion();

    public PROTOCOL_TYPE getProtocolType() {
        return PROTOCOL_TYPE.java_server;
    }
}
