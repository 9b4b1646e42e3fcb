/*
 * Starts activities and services and sends broadcasts through a Context, either the one passed in
 * or ProviderFactory.getContext(). Each path can first pin the intent to the app's own package
 * with setPackage, and toasts are built on the application context.
 */
package com.fenrovel.planting.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenrovel.component.provider.ProviderFactory;

import app.util.LoggerFactory;

public class IntentUtils {

    public static void startPackageActivity( Intent intent ){
        launchActivity( ProviderFactory.getContext(), intent, true ) ;
    }

    public static void startActivityAnywhere( Intent intent ){
        // A package with no launcher activity gives a null intent, which starts nothing.
        if( intent != null ){
            launchActivity( ProviderFactory.getContext(), intent, false ) ;
        }
    }
    
    public static void startPackageActivityFrom( Context context , Intent intent){
    	launchActivity(context, intent, true );
    }
    
    public static void startActivityFrom( Context context , Intent intent ){
    	launchActivity(context, intent, false );
    }
    
    /**
     * setPackage changes the caller's intent in place, so a reused intent keeps the package
     * restriction. Failures from startActivity are not caught here.
     */
    private static void launchActivity( Context context , Intent intent , boolean isSamePkg ){
    	if( isSamePkg ){
    		intent.setPackage(context.getPackageName());
    	}
        // Android requires FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and no flag
        // is added here.
        context.startActivity( intent ) ;        
    }
    
    public static ComponentName startPackageService( Intent intent ){
        return startServiceInternal(ProviderFactory.getContext(), intent , true ) ;
    }
    
    public static ComponentName startServiceAnywhere( Intent intent ){
        return startServiceInternal( ProviderFactory.getContext() , intent, false);
    }
    
    /**
     * Returns the started component, or null when Android finds no matching service.
     */
    private static ComponentName startServiceInternal( Context context , Intent intent , boolean isSamePkg ){
    	if( isSamePkg ){
    		intent.setPackage(context.getPackageName());
    	}
        return context.startService(intent) ;
    }
    
    public static void sendPackageBroadcast( Intent intent ){
        sendBroadcastInternal( ProviderFactory.getContext() , intent , true) ;
    }
    
    public static void sendBroadcastAnywhere( Intent intent ){
        sendBroadcastInternal( ProviderFactory.getContext() , intent , false) ;
    }
    
    /**
     * Broadcast failures are logged instead of thrown, unlike the activity and service paths.
     */
    private static void sendBroadcastInternal( Context context , Intent intent , boolean isSamePkg ){
    	if( isSamePkg ){
    		intent.setPackage( context.getPackageName() ) ;
    	}
        try {
        	context.sendBroadcast(intent) ;
        } catch (Exception e) {
        	LoggerFactory.getLogger(IntentUtils.class).error("sendBroadcast error={} ", e );
        } 
    }
    
    /**
     * The application context keeps the toast from holding a reference to the caller's context.
     */
    public static Toast makeToast( Context context , CharSequence text , int duration ){
    	return Toast.makeText(context.getApplicationContext(), text, duration) ;
    }
    
    public static Toast makeToastResource( Context context , int resId , int duration ){
    	return Toast.makeText(context.getApplicationContext(), resId, duration) ;
    }
    
}
