/*
 * Routes serialization to one of two formatters held in a map keyed by format-type name, choosing
 * by the accessor's own format, and routes deserialization by how the text starts.
 */
package app.util;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.ValueFilter;
import com.fenrovel.common.data.simple.DataFormatType;
import com.fenrovel.common.data.simple.DataFormatter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DataFormatManager implements DataFormatter {
    private Map<String, DataFormatter> formats = new ConcurrentHashMap<>();

    public DataFormatManager() {
        register(new BeanXmlCodec());
        register(new JsonCodec());
    }

    private void register(DataFormatter formatter) {
        // Keyed by the enum name, so a second formatter reporting the same type would replace the
        // first.
        this.formats.put(formatter.getFormatType().name(), formatter);
    }

    private DataFormatter findFormat(DataFormatType formatType) {
        // A null format falls back to xml. A type with no registered formatter yields null, and
        // the caller's method call on it then throws NullPointerException.
        if (formatType == null) {
            formatType = DataFormatType.xml;
        }
        return this.formats.get(formatType.name());
    }

    @Override
    public final String serialize(DataAccessor dataAccessor) {
        return findFormat(dataAccessor.getFormat()).serialize(dataAccessor);
    }

    @Override
    public final DataFormatType getFormatType() {
        return DataFormatType.xml;
    }

    @Override
    public final DataAccessor deserialize(String text) {
        // text starting with '{' or '[' is treated as JSON, everything else as XML
        if (text == null || !(text.startsWith("{") || text.startsWith("["))) {
            return findFormat(DataFormatType.xml).deserialize(text);
        }
        return findFormat(DataFormatType.json).deserialize(text);
    }

    @Override
    public final String serialize(DataAccessor dataAccessor, ValueFilter rootElement) {
        return findFormat(dataAccessor.getFormat()).serialize(dataAccessor, rootElement);
    }
}
