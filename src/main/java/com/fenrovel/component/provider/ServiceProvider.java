package com.fenrovel.component.provider;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.component.provider.impl.HttpClientHelper;
import com.fenrovel.component.provider.impl.IFrontService;
import com.fenrovel.component.provider.impl.StreamCodec;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.IServiceParameters;

/**
 * The server module: sends the protocols to the backend.
 */
public interface ServiceProvider extends IModuleProvider {
    public void sendProtocol(AbstractSimpleProtocol protocol, IProtocolCallBack callBack);

    public void sendParams(IServiceParameters params);

    public Object requestParams(IServiceParameters params);

    public Object requestProtocol(AbstractSimpleProtocol protocol, IProtocolCallBack callBack);

    public Object postProtocol(AbstractSimpleProtocol protocol, IProtocolCallBack callBack);

    public HttpClientHelper getServiceState();

    public StreamCodec getServiceHolder();

    public IFrontService getFrontService(IFrontService.FrontType frontType, String version);

    public String getServiceId();

    public String getServiceName();

    public void resetService();

    public String getServiceTag();
}
