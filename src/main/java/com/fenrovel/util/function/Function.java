/*
 * Feature switches, each starting with the release stage given in its constant. isEnable decides
 * from that stage and a process-wide current stage: release always enables, close always disables,
 * and any other stage enables only when its ordinal is at least the current stage's. The current
 * stage becomes release on the first such check if nothing set it. setCurrentReleaseType also sets
 * each switch named in FunctionPreference to release or close from its stored flag, and
 * refreshFunctionStatus writes the flag and the stage together.
 */
package com.fenrovel.util.function;

import com.fenrovel.component.provider.IStatusProvider;

import app.util.FunctionPreference;

public enum Function {
    empty(IStatusProvider.ReleaseType.release, Author.nibaogang),
    dev_statistic(IStatusProvider.ReleaseType.close, Author.nibaogang),
    sdk(IStatusProvider.ReleaseType.close, Author.nibaogang),
    slide_touch(IStatusProvider.ReleaseType.close, Author.nibaogang),
    flash_edit_more_items(IStatusProvider.ReleaseType.release, Author.tianhao),
    static_wallpaper(IStatusProvider.ReleaseType.stage, Author.tianhao),
    check_ui_thread(IStatusProvider.ReleaseType.close, Author.nibaogang),
    float_windows_stage_enable(IStatusProvider.ReleaseType.close, Author.bruce),
    error(IStatusProvider.ReleaseType.release, Author.nibaogang),
    error_share(IStatusProvider.ReleaseType.close, Author.zhangbo),
    log(IStatusProvider.ReleaseType.stage, Author.nibaogang),
    bg_zoom(IStatusProvider.ReleaseType.stage, Author.tianhao),
    notification(IStatusProvider.ReleaseType.release, Author.lixin),
    push_flash_props(IStatusProvider.ReleaseType.release, Author.lixin),
    flash_edit_tag(IStatusProvider.ReleaseType.release, Author.tianhao),
    edit_homebutton(IStatusProvider.ReleaseType.release, Author.zhangbo),
    top_layer_wallpaper(IStatusProvider.ReleaseType.stage, Author.caoyundeng),
    home_edit_btn(IStatusProvider.ReleaseType.release, Author.tianhao),
    product_walkcount(IStatusProvider.ReleaseType.close, Author.caoyundeng),
    wallpaper_preview(IStatusProvider.ReleaseType.close, Author.zhangbo),
    android_control_fullscreen_in(IStatusProvider.ReleaseType.close, Author.caoyundeng),
    public_page_main(IStatusProvider.ReleaseType.release, Author.lixin),
    edit_show_guide_pager(IStatusProvider.ReleaseType.release, Author.tianhao),
    public_page_cache(IStatusProvider.ReleaseType.close, Author.lixin),
    camera_support(IStatusProvider.ReleaseType.close, Author.tianhao),
    setting_update_wallpaper(IStatusProvider.ReleaseType.stage, Author.zhangbo),
    forbid_slide_drawer(IStatusProvider.ReleaseType.close, Author.zhangbo),
    suspension_view_visible(IStatusProvider.ReleaseType.close, Author.lixin),
    wallpaper_update(IStatusProvider.ReleaseType.stage, Author.xuliang),
    suspend_to_edit(IStatusProvider.ReleaseType.close, Author.tianhao),
    lock_screen_version(IStatusProvider.ReleaseType.close, Author.caoyundeng),
    shortcut(IStatusProvider.ReleaseType.release, Author.zhangbo),
    usa_test_url(IStatusProvider.ReleaseType.close, Author.lixin),
    real_keyguard(IStatusProvider.ReleaseType.close, Author.caoyundeng),
    lock_screen_panel(IStatusProvider.ReleaseType.close, Author.baien),
    start_lock_screen(IStatusProvider.ReleaseType.close, Author.liujianghui),
    jump_wallpaper_preview(IStatusProvider.ReleaseType.close, Author.liujianghui),
    lock_screen_and_wallpaper_independent(IStatusProvider.ReleaseType.close, Author.caoyundeng),
    setting_page(IStatusProvider.ReleaseType.stage, Author.liuxinyao),
    lock_daemon(IStatusProvider.ReleaseType.close, Author.beibei),
    render_show_status(IStatusProvider.ReleaseType.stage, Author.caoyundeng),
    real_keyguard_call_phone_problem(IStatusProvider.ReleaseType.close, Author.caoyundeng),
    wallpaper_list_id_show(IStatusProvider.ReleaseType.stage, Author.liuxinyao),
    show_cashslide(IStatusProvider.ReleaseType.close, Author.liuxinyao),
    stage_push_convenience(IStatusProvider.ReleaseType.close, Author.liujianghui),
    show_spotify(IStatusProvider.ReleaseType.close, Author.liuxinyao),
    curl_selrorix_store(IStatusProvider.ReleaseType.close, Author.liuxinyao),
    forbid_open_homepage(IStatusProvider.ReleaseType.close, Author.liujianghui);

    /**
     * Null until setCurrentReleaseType sets it, or until the first isEnable call on a switch that
     * is neither release nor close.
     */
    private static IStatusProvider.ReleaseType currentReleaseType = null;

    /**
     * Changeable and shared across the process, since each enum constant exists only once; enable,
     * disable, refreshFunctionStatus and setCurrentReleaseType all overwrite it.
     */
    private IStatusProvider.ReleaseType releaseType;

    /**
     * The author is only a tag and is not stored.
     */
    Function(IStatusProvider.ReleaseType env, Author author) {
        this.releaseType = env;
    }

    public static Function valueOfDefault(String name) {
        Function function = null;
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // null; both are caught and lead to empty.
        try {
            function = Function.valueOf(name);
        } catch (Exception e) {
            function = Function.empty;
        }
        return function;
    }

    /**
     * Stores the flag and copies it into releaseType, so the switch is fully on or off at once,
     * without waiting for setCurrentReleaseType.
     */
    public final void refreshFunctionStatus(boolean enabled) {
        FunctionPreference.getInstance().setFunctionEnabled(this, enabled);
        if (enabled) {
            releaseType = IStatusProvider.ReleaseType.release;
        } else {
            releaseType = IStatusProvider.ReleaseType.close;
        }
    }

    public final boolean isEnable() {
        if (releaseType == IStatusProvider.ReleaseType.close) {
            return false;
        }

        if (releaseType == IStatusProvider.ReleaseType.release) {
            return true;
        }

        if (currentReleaseType == null) {
            currentReleaseType = IStatusProvider.ReleaseType.release;
        }

        // For example, log is built with stage and stays enabled when the current type is stage,
        // since equal ordinals pass.
        return releaseType.ordinal() >= currentReleaseType.ordinal();
    }

    public static void setCurrentReleaseType(IStatusProvider.ReleaseType type) {
        currentReleaseType = type;
        // A stored name that matches no constant maps to empty, so its flag is applied to empty;
        // switches with no stored entry keep the stage from their constant.
        for (String functionName : FunctionPreference.getInstance().getAll().keySet()) {
            Function function = valueOfDefault(functionName);
            if (FunctionPreference.getInstance().isFunctionEnabled(function)) {
                function.releaseType = IStatusProvider.ReleaseType.release;
            } else {
                function.releaseType = IStatusProvider.ReleaseType.close;
            }
        }
    }

    /**
     * Changes only the in-memory stage, so a later setCurrentReleaseType can reset it from the
     * stored flag.
     */
    public final void enable() {
        this.releaseType = IStatusProvider.ReleaseType.release;
    }

    public final void disable() {
        this.releaseType = IStatusProvider.ReleaseType.close;
    }
}
