/*
 * Bridges raw file bytes and DataAccessor trees: parse decodes the bytes as UTF-8 and serialize
 * produces the text, both through the data store of the document provider obtained from
 * ProviderFactory.
 */
package app.util;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.packet.exception.IQBufferException;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

final class DataFileParser extends DataFileCodec<DataAccessor> {

    @Override
    protected final DataAccessor parse(byte[] buf) throws VTDNavParserException {
        String str = ByteStrings.toUtf8String(buf);
        return ProviderFactory.getDocumentProvider().getDataStore().deserialize(str);
    }

    @Override
    protected final String serialize(DataAccessor accessor) throws IQBufferException {
        return ProviderFactory.getDocumentProvider().getDataStore().serialize(accessor);
    }

}
