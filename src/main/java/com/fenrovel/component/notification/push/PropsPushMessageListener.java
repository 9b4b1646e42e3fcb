/*
 * Reports whether flash-props push data is available. It returns the FlashHandler load result only
 * when the push_flash_props function is enabled and the network is available, and false otherwise.
 */
package com.fenrovel.component.notification.push;

import android.content.Context;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Function;

import app.util.FlashHandler;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PushProvider;

public class PropsPushMessageListener extends PushProvider {

	private Logger logger = LoggerFactory.getLogger(PropsPushMessageListener.class);
	
	public PropsPushMessageListener() {
	}

	@Override
	public final boolean isAvailable(Context context) {
		boolean isSuccess = false;
		
		// With the function disabled, it returns false without logging or touching FlashHandler.
		if(Function.push_flash_props.isEnable()) {
			logger.info("[PropsPushMessageListener] running");
			
			if(!ProviderFactory.getStatusProvider().isNetworkAvailable()){
	            logger.info("[PropsPushMessageListener] Net not Available,return false");
	            isSuccess = false;
	        } else {
	        	isSuccess = FlashHandler.getInstance().isLoaded(context);
	        }
		}
		
		return isSuccess;
	}

}
