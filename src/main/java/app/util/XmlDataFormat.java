/*
 * Base for data formatters that report the XML format type and build data objects by name.
 */
package app.util;

import com.fenrovel.common.data.simple.DataFormatType;
import com.fenrovel.common.data.simple.parent.MapSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

public abstract class XmlDataFormat implements com.fenrovel.common.data.simple.DataFormatter {

    @Override
    public DataFormatType getFormatType() {
        return DataFormatType.xml;
    }

    @Override
    public String serialize(com.fenrovel.common.data.simple.DataAccessor dataAccessor) {
        // Delegates to the two-argument serialize with null as its second argument.
        return serialize(dataAccessor, null);
    }

    /**
     * A DATA_NAME constant name maps to that constant's class name; any other name is used as a
     * class name directly. If lookup, instantiation or the cast fails, a MapSimpleData is returned
     * instead, so the result is never null.
     */
    protected static com.fenrovel.common.data.simple.DataAccessor createObject(String objectName) {
        com.fenrovel.common.data.simple.DataAccessor object = null;
        try {
            objectName = DATA_NAME.valueOf(objectName).getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            object = (com.fenrovel.common.data.simple.DataAccessor) Class.forName(objectName).newInstance();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            object = new MapSimpleData();
        }
        return object;
    }
}
