/*
 * Base contract shared by every module provider, plus two enums. MODULE_NAME names each module and
 * holds enable and exists flags. ProviderFactory.registerProvider loads those flags from
 * ModulePreference, and ProviderReceiver changes them from sync broadcasts. MODULE_METHOD names
 * the three kinds of sync broadcast. Each provider reports its constant through moduleName and
 * talks to other processes through sendSyncModule and receiveSyncModule.
 */
package com.fenrovel.component.provider;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.util.function.Author;

import app.util.LoggerFactory;
import app.util.PluginModule;

public interface IModuleProvider extends PluginModule {
    /**
     * ProviderReceiver matches these against a broadcast's method extra by name(), so renaming a
     * constant changes the string it accepts.
     */
    public static enum MODULE_METHOD {
        sync_status,
        sync_process,
        sync_package
    }

    /**
     * Each constant's name() is the key PluginHost stores the module under, and ProviderFactory
     * looks modules up by it, so renaming a constant breaks lookups for that module.
     */
    public static enum MODULE_NAME {
        empty(Author.nibaogang),
        alert(Author.xushenglai),
        home_page(Author.xushenglai),
        task_service(Author.caoyundeng),
        suicide_manager(Author.caoyundeng),
        timing_network(Author.caoyundeng),
        user(Author.zhangbo),
        plugin(Author.nibaogang),
        render_engine(Author.beibei),
        sprint_floating(Author.liuxinyao),
        music_hunter(Author.nibaogang),
        server(Author.lixin),
        status(Author.nibaogang),
        fullscreen(Author.liujianghui),
        edit(Author.tianhao),
        notification(Author.caoyundeng),
        wallpaper(Author.caoyundeng),
        statistics(Author.liujianghui),
        cross(Author.tianhao),
        document(Author.nibaogang),
        preference(Author.nibaogang),
        ui(Author.nibaogang),
        lockscreen(Author.zhangbo),
        database(Author.nibaogang),
        ua_agent(Author.liujianghui),
        vibration(Author.liujianghui),
        download(Author.zhangbo),
        download_third(Author.sunqiang),
        new_download(Author.zhangbo),
        encryptor(Author.nibaogang),
        update(Author.beibei),
        curlpage(Author.beibei),
        personal(Author.xushenglai),
        panel(Author.liuxinyao),
        centerSuspension(Author.liuxinyao),
        settingPage(Author.liuxinyao),
        isolate(Author.beibei),
        cashSlide(Author.beibei),
        share(Author.xushenglai),
        spotify(Author.liuxinyao);
        /**
         * Both flags start true and sit on the enum constant itself, so within one process every
         * caller and every provider of that name sees the same values.
         */
        private boolean enable = true;
        private boolean exists = true;
        public final boolean isExists(){
            return exists;
        }
        public final void setExists(boolean exists){
            LoggerFactory.getLogger(IModuleProvider.class).info("set module:{} exists:{}", this, exists);
            this.exists = exists;
        }
        public final boolean isEnable(){
            return enable;
        }
        public final void setEnable(boolean enable){
            LoggerFactory.getLogger(IModuleProvider.class).info("set module:{} enable:{}", this, enable);
            this.enable = enable;
        }
        /**
         * The argument is not stored, so a constant keeps no reference to it.
         */
        private MODULE_NAME(Author author){}
        /**
         * Any name that valueOf rejects maps to empty instead of throwing, and so does null. For
         * example, "alert" gives alert, while "Alert" and null give empty.
         */
        public static MODULE_NAME valueOfDefault(String name){
            try {
                return MODULE_NAME.valueOf(name);
            }catch (Exception e){
                return MODULE_NAME.empty;
            }
        }
    }
    public void refreshModuleStatus(boolean enable);
    public void refreshModuleExists(boolean exists);
    public boolean isEnable();
    public MODULE_NAME moduleName();
    public Context getContext();
    public void finishModule();
    public void receiveSyncModule(Intent intent, String pkName, String operation);
    public void sendSyncModule(Intent intent, IModuleProvider.MODULE_METHOD method, IStatusProvider.PROCESS_TYPE process_type, String pkName);
}
