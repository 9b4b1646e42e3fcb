/*
 * Plain data record describing a file by path, url, length and hash, each kept as a String. Every
 * field is marked with @DataField so that the AbstractSimpleData parent can map it by name, and
 * getDataName tags the record as DATA_NAME.file.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class FileInfo extends AbstractSimpleData {
	
	@DataField(name = "path")
	private String path = null;
	@DataField(name = "url")
	private String url = null;
	@DataField(name = "length")
	private String length = null;
	@DataField(name = "hash")
	private String hash = null;

	/**
	 * Copies all four fields from fi and returns true. A null argument leaves this object
	 * untouched and returns false.
	 */
	public final boolean copyFrom(FileInfo fi) {
		if(fi == null)
			return false;
		
		this.path = fi.path;
		this.url = fi.url;
		this.length = fi.length;
		this.hash = fi.hash;
		
		return true;
	}
	
	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.file;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getHash() {
		return this.hash;
	}

	public final void setHash(String hash) {
		this.hash = hash;
	}

	public final String getPath() {
		return this.path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getLength() {
		return this.length;
	}

	public final void setLength(String length) {
		this.length = length;
	}
	
}
