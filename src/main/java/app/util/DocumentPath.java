package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * Stored data record named path_file: the file that holds a logical document. The word "param" in
 * the path stands for the entry's parameter, so one name keeps one file per entry.
 */
public class DocumentPath extends AbstractSimpleData {

	@DataField(name = "name")
	private String name;
	@DataField(name = "path")
	private String path;

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.path_file;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	/**
	 * The path of the entry; a null param, or no path, leaves the path as set.
	 */
	public final String getPath(String param) {
		return param == null || path == null ? path : path.replace("param", param);
	}

	public final String getKey(String param) {
		return param == null ? name : name + "_" + param;
	}
}
