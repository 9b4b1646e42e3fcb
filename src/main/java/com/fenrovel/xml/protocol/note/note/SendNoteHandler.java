/*
 * Sends one note and reads the server's acknowledgement. creatSegment writes a single item tag
 * whose message attribute comes from the parameter under the message key. parserMethod returns a
 * SentNote with id and time only when the reply's item element carries both attributes. A partial
 * item, an error tag or any other reply is logged and yields null.
 */
package com.fenrovel.xml.protocol.note.note;

import com.fenrovel.component.provider.tools.SentNote;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.protocol.AbstractProtocolHandler;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.vtd.IParser;

import app.util.Logger;
import app.util.LoggerFactory;

public class SendNoteHandler extends AbstractProtocolHandler {
	private static final String ERROR = "error";
	private static final String ID = "id";
	private static final String ITEM = "item";
	private static final String MESSAGE = "message";
	private static final String TIME = "time";
	private static Logger log = LoggerFactory.getLogger(SendNoteHandler.class);

	@Override
	protected Object parserMethod(IParser parser) throws Exception {
		SentNote dataItem = null;
		if (parser.toFirstChild(ITEM)) {
			SentNote d = new SentNote();
			String id = parser.getAttribute(ID);
			String time = parser.getAttribute(TIME);
			// Both attributes are required; if either is absent the reply is treated as unknown
			// and null is returned.
			if (null != id && null != time) {
				d.setId(id);
				d.setTime(time);
				dataItem = d;
			} else {
				log.warn("server return unknown packet! send note failed!");
			}
		} else if (parser.toFirstChild(ERROR)) {
			log.error("send note failed!,server return 'error' tag");
		} else {
			log.warn("server return unknown packet!(item tag not exist) send note failed!");
		}
		return dataItem;

	}

	@Override
	protected IPacket creatSegment(IProtocolParameters protocolParameters)
			throws Exception {
		String id = protocolParameters.getValueByKey(MESSAGE);
		IPacket packet = new ParallelPacket();
		packet.appendTag(ITEM);
		packet.appendAttribute(MESSAGE, id);
		packet.closeCurrentTag();
		return packet;
	}
}
