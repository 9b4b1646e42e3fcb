package app.util;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * Unlike the other protocols, which hard-code their identity, this one takes element name,
 * namespace, action, version and a DataAccessor payload as constructor arguments. Every getter
 * returns the stored value, and all five fields are final, so an instance's identity and payload
 * reference never change after construction. Only the data-name constant is fixed.
 */
public class DdActionProtocol extends AbstractSimpleProtocol {
	private final String element;
	private final String namespace;
	private final String protocolName;
	private final int version;
	/**
	 * Produces an instance whose getName, getNamespace, getAction and getData all return null and
	 * whose getVersion returns 0.
	 */
	public DdActionProtocol(){
		this(null, null ,null, 0, null);
	}
	public DdActionProtocol(final String element, final String namespace, final String protocolName, final int version, final DataAccessor data) {
		super();
		this.element = element;
		this.namespace = namespace;
		this.protocolName = protocolName;
		this.version = version;
		this.data = data;
	}
	public final DataAccessor getData() {
		return data;
	}
	/**
	 * Java lets the field follow the constructor that assigns it; being final, it must be set
	 * exactly once, which both constructors do.
	 */
	@DataField(name = "data")
	private final DataAccessor data;
	@Override
	public final String getName() {
		return element;
	}
	@Override
	public final String getNamespace() {
		return namespace;
	}
	@Override
	public final String getAction() {
		return protocolName;
	}
	@Override
	public final int getVersion() {
		return version;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.dd_action_protocol;
	}
}
