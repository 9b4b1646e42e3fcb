package com.fenrovel.component.provider;

import com.fenrovel.common.data.simple.util.OrderedMap;

/**
 * The statistics module: collects the UA records and uploads them.
 */
public interface UaLogProvider extends IModuleProvider {
    public void append(OrderedMap<String> datas);

    public void sendUAData();

    public void recordStorageError();
}
