/*
 * Data object reported under DATA_NAME.paths whose content is one ordered map of DocumentPath
 * entries, stored under the key "fileMap".
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;
import com.fenrovel.common.data.simple.util.OrderedMap;

public class PathStore extends AbstractSimpleData{
	@DataField(key="fileMap")
	private final OrderedMap<DocumentPath> fileMap = new OrderedMap<DocumentPath>();
	
	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.paths;
	}

}
