/*
 * Builds the request that binds a third-party account to the current user, and it does not read
 * the reply. creatSegment reads the openid and app parameters and adds the stored uid, password
 * and IMEI from the status provider. It nests the openid under a tag named after the ThirdPart
 * constant.
 */
package com.fenrovel.xml.protocol.bean.multiplexer.user;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.protocol.AbstractProtocolHandler;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.vtd.IParser;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class ThirdPartBindHandler extends AbstractProtocolHandler {
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Override
    protected IPacket creatSegment(IProtocolParameters params) throws Exception {
        String openid = params.getValueByKey("openid");
        ThirdPartBean.ThirdPart app = ThirdPartBean.ThirdPart.qq;
        // If the app parameter is missing or names no ThirdPart constant, valueOf throws, the
        // error is logged and the qq default stays.
        try {
            app = ThirdPartBean.ThirdPart.valueOf(params.getValueByKey("app"));
        } catch (Exception ex) {
            log.error("", ex);
        }
        // Without an openid no packet is built and null is returned.
        if (StringUtils.isEmpty(openid) || app == null) {
            return null;
        }
        ParallelPacket packet = new ParallelPacket();
        packet.appendClosedTextTag("uid", ProviderFactory.getStatusProvider().getUid());
        packet.appendClosedTextTag("password", ProviderFactory.getStatusProvider().getPreference("userinfo", "password"));
        packet.appendClosedTextTag("imei", ProviderFactory.getStatusProvider().getImei());
        packet.appendTag("app");
        packet.appendTag(app.name());
        packet.appendClosedTextTag("id", openid);
        packet.closeCurrentTag();
        return packet;
    }

    @Override
    protected Object parserMethod(IParser parser) throws Exception {
        // The reply content is not read, and the result is always false.
        return false;
    }

}
