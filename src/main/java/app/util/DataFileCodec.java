/*
 * Reads data files into DataAccessor objects and writes them back, leaving byte parsing and string
 * serialization to subclasses. parse(String) loads the file through FileLoader, hands the bytes to
 * the abstract parse(byte[]) and logs the byte count and elapsed time. save encodes the serialized
 * text as UTF-8 and writes it, or deletes the file when given null. Failures are logged and become
 * a null result or false rather than being thrown.
 */
package app.util;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.phone.util.FileLoader;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.xml.packet.exception.IQBufferException;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

abstract class DataFileCodec<T extends DataAccessor> implements DocumentParser {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    DataFileCodec() {
    }

    protected abstract T parse(byte[] bytes) throws VTDNavParserException;

    protected abstract String serialize(T t) throws IQBufferException;

    @Override
    public final T parse(String path) {
        byte[] bytes;
        DataAccessor result = null;
        long currentTimeMillis = System.currentTimeMillis();
        try {
            bytes = FileLoader.readFileBytes(path);
            // Returning null here still passes through finally, so the elapsed time is logged even
            // when there is no result.
            if (bytes == null) {
                return (T) result;
            }
            this.logger.info("parser file path : {} length:{}", path, Integer.valueOf(bytes.length));
            return parse(bytes);
        } catch (Exception e) {
            this.logger.error("", e);
            return (T) result;
        } finally {
            Logger logger = this.logger;
            logger.info("parser file path : {} use time:{}", path, Long.valueOf(System.currentTimeMillis() - currentTimeMillis));
        }
    }

    @Override
    public final boolean save(String paramString, DataAccessor paramDataAccessor) {
        boolean bool = true;
        try {
            // Deletion resolves the path through FilePaths first, while writeFile below gets the
            // path exactly as passed.
            if (paramDataAccessor == null) {
                FileUtils.deleteFile(FilePaths.resolvePath(paramString));
            } else {
                byte[] arrayOfByte = ByteStrings.toUtf8Bytes(serialize((T) paramDataAccessor));
                FileLoader.writeFile(paramString, arrayOfByte);
            }
            return bool;
        } catch (Exception localException) {
            this.logger.error("", localException);
            return false;
        }
    }
}
