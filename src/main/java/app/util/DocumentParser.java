/*
 * Reads a data tree from a file and saves one back, reporting success.
 */
package app.util;

import com.fenrovel.common.data.simple.DataAccessor;

interface DocumentParser {
    DataAccessor parse(String file);

    boolean save(String key, DataAccessor accessor);

}
