/*
 * Describes one list request for the simple data layer by overriding AbstractSimpleProtocol with
 * fixed constants: name, namespace, action, version 0, data name and a server protocol type.
 * Result records are tied to the key "list" through the DataField annotation.
 */
package app.util;

import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class TaskListProtocol extends AbstractSimpleProtocol {
    /**
     * Starts as an empty list rather than null, and getItems() returns this same list, so callers
     * see and can change its contents.
     */
    @DataField(key = "list")
    private List<CashSlideData> items = new ArrayList<CashSlideData>();

    public final List<CashSlideData> getItems() {
        return this.items;
    }

    @Override
    public final String getName() {
        return "task";
    }

    @Override
    public final String getNamespace() {
        return "jabber:iq:task";
    }

    @Override
    public final String getAction() {
        return "simple:cashslide:list";
    }

    @Override
    public final int getVersion() {
        return 0;
    }

    @Override
    public final DATA_NAME getDataName() {
        return DATA_NAME.simple_cashslide_list;
    }

    @Override
    public final PROTOCOL_TYPE getProtocolType() {
        return PROTOCOL_TYPE.php_server;
    }
}
