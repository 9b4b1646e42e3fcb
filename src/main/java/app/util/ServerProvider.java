package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.ServiceProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.HttpClientHelper;
import com.fenrovel.component.provider.impl.IFrontService;
import com.fenrovel.component.provider.impl.StreamCodec;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.IServiceParameters;
import com.fenrovel.xml.protocol.SessionParameters;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;

import org.json.JSONObject;

public class ServerProvider extends AbstractModuleProvider implements
		ServiceProvider {

	@Override
	public final void sendProtocol(AbstractSimpleProtocol protocol,
			IProtocolCallBack arg1) {
		SimpleProtocolParameters params = new SimpleProtocolParameters(protocol);
		params.setCallback(arg1);
		sendRequest(params, protocol.getProtocolType(), false, 0);

	}

	@Override
	public final void sendParams(IServiceParameters params) {
		sendRequest(params, null, false, 0);
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.server;
	}

	@Override
	public final Object requestParams(IServiceParameters params) {
		long timeout = 20000;
		return sendRequest(params, null, true, timeout);
	}

	@Override
	public final Object requestProtocol(AbstractSimpleProtocol protocol,
			IProtocolCallBack arg1) {
		return postProtocol(protocol, arg1);
	}

	@Override
	public final Object postProtocol(AbstractSimpleProtocol protocol,
			IProtocolCallBack arg1) {
		SimpleProtocolParameters params = new SimpleProtocolParameters(protocol);
		params.setCallback(arg1);

		return sendRequest(params, protocol.getProtocolType(), true, 20000);
	}

	private Object sendRequest(IServiceParameters protocol,
			AbstractSimpleProtocol.PROTOCOL_TYPE protocolType, boolean isSync, long timeout) {
		if (isEnable()) {
			if (protocolType == null) {
				protocolType = AbstractSimpleProtocol.PROTOCOL_TYPE.java_server;
			}

			if (isSync) {
				if (timeout == 0) {
					timeout = 20000;
				}
				return ProtocolDispatcher.getInstance().sendSync(
						(SessionParameters) protocol, timeout, protocolType);
			} else {
				ProtocolDispatcher.getInstance().sendAsync(
						(SessionParameters) protocol, protocolType);
				return null;
			}
		}
		return null;
	}

	@Override
	public final HttpClientHelper getServiceState() {
		return new HttpTransport();
	}

	@Override
	public final StreamCodec getServiceHolder() {
		return new ZlibCompressor((byte) 0);
	}

	@Override
	public final IFrontService getFrontService(IFrontService.FrontType frontType,
			String version) {
		return FrontServiceImpl.getInstance(frontType, version);
	}

	@Override
	public final String getServiceId() {
		return PhoneSystemStatus
				.getUrl(PhoneSystemStatus.SERVER_TYPE.eshop);
	}

	@Override
	public final String getServiceName() {
		return PhoneSystemStatus
				.getUrl(PhoneSystemStatus.SERVER_TYPE.eshop)
				+ "xmpp";
	}

	@Override
	public final void resetService() {
		ProtocolDispatcher.getInstance().resetConnections();

	}

	@Override
	public final String getServiceTag() {

		String result = null;
		try {
			JSONObject json = new JSONObject();
			json.put("soft_version", ProviderFactory.getStatusProvider().getVersionName());
			json.put("product", ProviderFactory.getStatusProvider().getProductName());
			json.put("language", ProviderFactory.getStatusProvider().getLocale());
			json.put("channel_id", String.valueOf(ProviderFactory.getStatusProvider().getChannel()));
			json.put("paper_id", String.valueOf(ProviderFactory.getStatusProvider().getPaperId()));
			json.put(
					"product_micro_version",
					String.valueOf(ProviderFactory.getStatusProvider().getBuildNumber()));
			result = json.toString();
		} catch (Exception e) {
			Logger logger = LoggerFactory.getLogger(ServerProvider.class);
			logger.error(e);
		}
		return result;
	}

}
