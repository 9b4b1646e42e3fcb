package com.fenrovel.connection.network.core;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol.PROTOCOL_TYPE;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.SelrorixSimpleDateFormat;

import app.util.Md5Util;

/**
 * Protocol Config.
 */
public final class LoginInfo {
    /**
     * channel.
     */
    private String channel = "z";
    /**
     * clientStamp.
     */
    private String clientStamp;
    /**
     * user id.
     */
    private String uid;
    /**
     * sid.
     */
    private String sid;
    /**
     * user tag.
     */
    private String userTag;
    /**
     * main url.
     */
    private String baseUrl;
    /**
     * url cache.
     */
    private String cachedUrl;

    /**
     * protocol type.
     */    
    private PROTOCOL_TYPE protocolType = PROTOCOL_TYPE.java_server;
    
    public final PROTOCOL_TYPE getProtocolType() {
        return protocolType;
    }
    
    public final void setProtocolType(final PROTOCOL_TYPE protocolType) {
        if (protocolType != null) {
            this.protocolType = protocolType;            
        }
    }
    
    /**
     * default constructor.
     */
    public LoginInfo() {
        this.uid = ProviderFactory.getStatusProvider().getUid();
        // The stamp depends on the current date, so it differs from day to day.
        clientStamp = Md5Util.md5("pqrs-client-" + ProviderFactory.getStatusProvider().getClientKey() + "-"
                + SelrorixSimpleDateFormat.format_yyyy_MM_dd());
    }
    
    /**
     * getter of network url.
     * @return network url
     */
    public final synchronized String getServerUrl() {
        // php_server always asks the front provider afresh and never uses the cache.
        if (protocolType == PROTOCOL_TYPE.php_server) {
            return ProviderFactory.getServerProvider().getServiceName();
        } else {
            // The cached URL lasts until setUid, setSid, setClientStamp, setUserTag or setBaseUrl clears it.
            if (cachedUrl != null) {
                return cachedUrl;
            } else {
                if (baseUrl != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(baseUrl).append("?p=a&v=4&c=").append(channel)
                    .append("&st=").append(clientStamp).append("&sv=")
                            .append(ProviderFactory.getStatusProvider().getAppVersion()).append("&az=")
                            .append(PhoneSystemStatus.getProductName());
                    sb.append("&id=");
                    // Falls back to the device id, then to "0", when the uid is null.
                    sb.append(uid != null ? uid : ((ProviderFactory.getStatusProvider().getImei() != null)
                            ? ProviderFactory.getStatusProvider().getImei() : "0"));
                    if (sid != null) {
                        sb.append("&sid=").append(sid);
                    }
                    cachedUrl = sb.toString();
                    return cachedUrl;
                } else {
                    return null;
                }                
            }    
        }
    }

    /**
     * setter of uid.
     * @param uid uid.
     */
    public final synchronized void setUid(final String uid) {
        // The cache is cleared first so the next getServerUrl builds a URL with the new uid.
        this.cachedUrl = null;
        ProviderFactory.getStatusProvider().checkPackage("userinfo", "uid", uid);
        this.uid = uid;
    }
    
    /**
     * setter of clientStamp.
     * @param clientStamp clientStamp.
     */
    public final synchronized void setClientStamp(final String clientStamp) {
        this.cachedUrl = null;
        // The given stamp is hashed along with the client key, just as in the constructor.
        this.clientStamp = Md5Util.md5(("pqrs-client-" + ProviderFactory.getStatusProvider().getClientKey() + "-"
                + clientStamp));
    }    
    
    /**
     * setter of sid.
     * @param sid sid.
     */
    public final synchronized void setSid(final String sid) {
        this.cachedUrl = null;
        this.sid = sid;
    }
    
    /**
     * setter of baseUrl.
     * @param baseUrl baseUrl.
     */
    public final synchronized void setBaseUrl(final String baseUrl) {
        // The cache is cleared so the next getServerUrl builds a URL with the new base.
        this.cachedUrl = null;
        this.baseUrl = baseUrl;
    }
    
    /**
     * getter of password.
     * @return password.
     */
    public final String getPassword() {
        String password = ProviderFactory.getStatusProvider().getPreference("userinfo", "password");
        if (protocolType == PROTOCOL_TYPE.php_server && password != null) {
            // Only php_server hashes the stored password; java_server sends it as stored.
            password = Md5Util.md5(password);
        }
        return password;
    }
    
    /**
     * getter of current uid.
     * @return uid.
     */
    public static String getCurrentUid() {
        // This reads the provider each call rather than the uid field, so it reflects the most
        // recent stored value.
        String uid = ProviderFactory.getStatusProvider().getUid();
        return uid;
    }
    
    /**
     * getter of sid.
     * @return sid
     */
    public final String getSid() {
        return sid;
    }
    
 /**
     * getter of userTag.
     * @return userTag.
     */
    public final String getUserTag() {
        return userTag;
    }

    /**
     * setter of userTag.
     * @param userTag userTag.
     */
    public final synchronized void setUserTag(final String userTag) {
        this.cachedUrl = null;
        this.userTag = userTag;
    }    
}
