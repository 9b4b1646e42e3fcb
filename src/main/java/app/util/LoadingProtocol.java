/*
 * Describes the loading-screen protocol under the shared push name and namespace, carrying one
 * FileInfo tagged "image". FileInfo is not imported, so it resolves to this same package.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class LoadingProtocol extends AbstractSimpleProtocol {

	
	/**
	 * Created eagerly and with no setter, so callers fill it in place through the object that
	 * getImage returns.
	 */
	@DataField(name = "image")
	private FileInfo image = new FileInfo();
	
	
	public final FileInfo getImage() {
		return image;
	}

	@Override
	public final String getName() {
		return "push";
	}

	@Override
	public final String getNamespace() {
		return "jabber:iq:push";
	}

	@Override
	public final String getAction() {
		return "simple:loading";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_loading_protocol;
	}
}
