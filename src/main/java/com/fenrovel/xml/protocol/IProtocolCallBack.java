/*
 * Receives either a DataAccessor of simple data or an error package.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.common.data.simple.DataAccessor;

public interface IProtocolCallBack {
    public void handleSimpleData(DataAccessor dataAccessor);
    public void handleError(ProtocolErrorPackage errorPackage);
}
