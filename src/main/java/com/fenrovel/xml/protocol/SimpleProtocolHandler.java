/*
 * Generic handler used when no dedicated class applies: it serializes a simple-protocol object
 * from the parameters into the request body and deserializes the reply body into a DataAccessor.
 * Its parameters must be a SimpleProtocolParameters, since both creatSegment and getVersion cast
 * to that type.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.vtd.IParser;

public class SimpleProtocolHandler extends AbstractProtocolHandler {

	@Override
	protected IPacket creatSegment(IProtocolParameters params) throws Exception {
		AbstractSimpleProtocol simpleProtocol = ((SimpleProtocolParameters) params).getSimpleProtocol();
		ParallelPacket root = null;
		// Without a protocol object the segment is null, so the request carries no body.
		if (simpleProtocol != null) {
			String xml = ProviderFactory.getDocumentProvider().getDataStore().serialize(simpleProtocol);
			root = new ParallelPacket();
			root.appendSegment(xml);
		}
		return root;
	}
	
	@Override
	protected int getVersion() {
		SimpleProtocolParameters params = (SimpleProtocolParameters)this.getParameters();
		// Reached from creatPacket only when a method is set.
		return params.getVersion();
	}

	@Override
	protected DataAccessor parserMethod(IParser iParser) throws Exception {
		DataAccessor dataAccessor = null;
		String xml = null;
		// parsePacket has already moved two levels down; a child there is taken as whole XML,
		// otherwise the text of a method element is used and any other tag gives null.
		if(iParser.toFirstChild()) {
			xml = iParser.getLocalXml();
		}else {
			if ("method".equals(iParser.getCurrentTagName())) {
				xml = iParser.getText();
			} else {
				return dataAccessor;
			}
		}
		dataAccessor = ProviderFactory.getDocumentProvider().getDataStore().deserialize(xml);
		// The result goes to the callback registered without a key for this handler's addressing.
		IProtocolCallBack callBack = getProtocolCallback();
		if (callBack != null) {
			callBack.handleSimpleData(dataAccessor);
		}
		return dataAccessor;
	}

}
