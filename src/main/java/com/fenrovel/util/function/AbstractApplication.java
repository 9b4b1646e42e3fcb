/*
 * Base Application that, on create, silences System.out and starts ProviderFactory with itself as
 * the function configuration, and ends the factory on terminate. The FunctionConfig getters pass
 * through to a PluginInfo when buildApplication received one, and return null otherwise.
 */
package com.fenrovel.util.function;

import android.app.Application;
import android.content.Context;

import app.util.PluginInfo;
import com.fenrovel.common.phone.util.FunctionConfig;
import com.fenrovel.component.provider.ProviderFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class AbstractApplication extends Application implements FunctionConfig {

    private PluginInfo config;

    @Override
    public void onCreate() {
        super.onCreate();
        // With a null info, config stays null, so the four delegating getters return null.
        buildApplication(getApplicationContext(), null);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ProviderFactory.terminate();
    }

    @Override
    public String[] enable() {
        return config != null ? config.enable() : null;
    }

    @Override
    public String[] disable() {
        return config != null ? config.disable() : null;
    }

    @Override
    public String getProduct() {
        return config != null ? config.getProduct() : null;
    }

    @Override
    public String getVersionName() {
        return config != null ? config.getVersionName() : null;
    }

    @Override
    public void buildApplication(Context context, PluginInfo info) {
        this.config = info;

        // The old standard output is closed and replaced by a stream whose write discards every
        // byte, so later System.out output goes nowhere.
        System.out.close();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int oneByte) throws IOException {

            }
        }));

        ProviderFactory.init(context, this);
    }

    /**
     * Registers the application's modules; ProviderFactory.init calls it once the status module is up.
     */
    public abstract void registerProviders();

    @Override
    public void onUpdate() {
        registerProviders();
    }

    @Override
    public Function[] enableFunctions() {
        return null;
    }

    @Override
    public Function[] disableFunctions() {
        return null;
    }

}
