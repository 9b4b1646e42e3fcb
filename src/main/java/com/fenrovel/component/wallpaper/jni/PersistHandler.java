/*
 * Stores, loads and deletes persist-event maps through the document provider, all under the
 * "paper_action" group and the caller's "key". "set" and "delete" mark the incoming map with
 * result "success"; "get" returns the stored map converted back, or null. Any exception is logged
 * and the incoming map is marked "error".
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.ActionConverter;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import app.util.Logger;
import app.util.LoggerFactory;

public class PersistHandler implements ActionProvider {

    private Logger logger = LoggerFactory.getLogger(PersistHandler.class);

    @Override
    public final IAction createAction(IActionMap data) {
        try {
            String action = data.getAction();
            String key = data.getString("key", null);
            // Read for every action, although only "set" uses it.
            IActionMap value = data.getActionMap("data");
            if ("set".equals(action)) {
                // When "data" is absent, value.toString throws, so "set" ends in the catch with
                // result "error".
                logger.info("======set persist =====" + value.toString());
                ProviderFactory.getDocumentProvider().saveDataEntry("paper_action", key, ActionConverter.toDataMap(value));

                data.put("result", ActionCreator.createStringAction("success"));
            } else if ("get".equals(action)) {

                DataAccessor result = ProviderFactory.getDocumentProvider().getDataEntry("paper_action", key);
                logger.info("======get persist key:{}=====" + result, key);
                if (result != null) {
                    // The stored entry replaces the input, so the caller gets a new map built from
                    // the saved data instead of its own request fields.
                    data = ActionConverter.toActionMap(result);
                } else {
                    data = null;
                }
            } else if ("delete".equals(action)) {
                // Deleting is done by saving a null entry under the same group and key.
                ProviderFactory.getDocumentProvider().saveDataEntry("paper_action", key, null);
                data.put("result", ActionCreator.createStringAction("success"));
            }
        } catch (Exception e) {
            logger.error("", e);
            data.put("result", ActionCreator.createStringAction("error"));
        }
        return data;
    }

    @Override
    public final EnumUtil.Event getEvent() {
        return EnumUtil.Event.persist;

    }

}
