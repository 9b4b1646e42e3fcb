/*
 * Answers the open_edittext event by starting an edit activity through an implicit intent,
 * carrying the "default_content" string (empty when absent) as an extra, and hands the incoming
 * map back unchanged.
 */
package com.fenrovel.component.wallpaper.jni;

import android.app.Activity;
import android.content.Intent;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public final class EditTextHandler implements ActionProvider {

    @Override
    public final EnumUtil.Event getEvent() {
        return EnumUtil.Event.open_edittext;
    }

    @Override
    public final IAction createAction(IActionMap data) {
        Intent intent = new Intent("android.intent.action.editactivity");
        intent.addCategory("android.intent.category.DEFAULT");
        String content = data.getString("default_content", "");
        intent.putExtra("default_content", content);

        // An activity held by the suicide manager provider is used as the launch origin when there
        // is one; otherwise the intent goes through the context-free start.
        Activity activity = ProviderFactory.getSuicideManagerProvider().getSuicideActivity();
        if (null != activity) {
            IntentUtils.startPackageActivityFrom(activity, intent);
        } else {
            // no activity to start from, so a new task is needed
            intent.setFlags(268435456);
            IntentUtils.startPackageActivity(intent);
        }
        return data;
    }
}
