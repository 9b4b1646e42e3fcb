package app.util;

import android.content.Context;

import com.fenrovel.common.data.simple.local.SwitchData;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.Product;

import java.util.List;

public class SwitchListener extends PushProvider {

	private static Logger logger = LoggerFactory.getLogger(SwitchListener.class);

	@Override
	public final boolean isAvailable(Context paramContext) {
		logger.info("[SwitchListener] running");
		SwitchProtocol p = new SwitchProtocol();
		try {
			SwitchProtocol swtichProtocol = (SwitchProtocol) ProviderFactory
					.getServerProvider().postProtocol(p, null);
			if (swtichProtocol != null) {
				List<SwitchData> list = swtichProtocol.getList();
				for (SwitchData data : list) {
					try {
						SwitchData.SwitchType type = SwitchData.SwitchType.valueOf(data
								.getFunction());
						String name = data.getModule();
						boolean value = data.isOn();
						logger.info("[SwitchListener] type:{} name:{} value:{}",
								type, name, data.getState());
						IModuleProvider provider = ProviderFactory.getProviderByName(name);
						switch (type) {
						case module_exist:
							provider.refreshModuleExists(value);
							break;
						case module_enable:
							provider.refreshModuleStatus(value);
							break;
						case function_enable:
							Function function = Function.valueOfDefault(name);
							function.refreshFunctionStatus(value);
							break;
						}
					} catch (Exception e) {
						logger.error("", e);
					}
				}
				if (swtichProtocol.getList().size() > 0 && Product.oppo.isEnable()) {
					ProviderFactory.getStatusProvider().clearCache();
				}
				return true;
			}

		} catch (Exception e) {
			logger.error("[SwitchListener] ", e);
		}
		return false;
	}

}
