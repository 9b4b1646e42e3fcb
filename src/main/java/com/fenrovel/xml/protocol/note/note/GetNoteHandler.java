/*
 * Requests notes from the server and turns the reply into a DataItemList. creatSegment writes an
 * item tag with the given id when the parameters carry one, or an all tag otherwise. parserMethod
 * reads each item element under items into an UpdateInfo and passes the list to the protocol
 * callback if one is registered. It then returns Boolean true. An error tag or any other reply is
 * only logged, and the result is false.
 */
package com.fenrovel.xml.protocol.note.note;

import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.protocol.AbstractProtocolHandler;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.vtd.IParser;

import java.util.List;

import app.util.DataItemList;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;
import app.util.UpdateInfo;

public class GetNoteHandler extends AbstractProtocolHandler {
	private static final String ALL = "all";
	private static final String ERROR = "error";
	private static final String ID = "id";
	private static final String ITEM = "item";
	private static final String ITEMS = "items";
	private static final String MESSAGE = "message";
	private static final String TIME = "time";
	private static Logger log = LoggerFactory.getLogger(GetNoteHandler.class);
	private static final String ISOFFICIAL = "isOfficial";

	@Override
	protected Object parserMethod(IParser parser) throws Exception {
		IProtocolCallBack cb = getProtocolCallback();
		Boolean reuslt = false;
		if (parser.toFirstChild(ITEMS)) {
			DataItemList list = new DataItemList();
			List<UpdateInfo> items = list.getItems();
			// An items element with no item children still produces an empty list, which reaches
			// the callback and counts as success.
			if (parser.toFirstChild(ITEM)) {
				do {
					UpdateInfo d = new UpdateInfo();
					String id = parser.getAttribute(ID);
					String message = parser.getAttribute(MESSAGE);
					String isOfficial = parser.getAttribute(ISOFFICIAL);
					// A missing or non-numeric time attribute becomes 0.
					long time = StringUtils.parseLongOrDefault(parser
							.getAttribute(TIME), 0L);
					d.setMessage(id);
					d.setPath(message);
					// Only the text "true", ignoring case, sets enabled; a missing attribute gives
					// false.
					d.setEnabled(Boolean.valueOf(isOfficial).booleanValue());
					d.setTimestamp(time);
					items.add(d);
				} while (parser.toNext(ITEM));
			}
			if (cb != null) {
				cb.handleSimpleData(list);
			}
			reuslt = true;
		} else if (parser.toFirstChild(ERROR)) {
			log.error("get note failed!,server return 'error' tag");
		} else {
			log.warn("server return unknown packet!(item tag not exist) get note failed!");
		}
		return reuslt;
	}

	@Override
	protected IPacket creatSegment(IProtocolParameters protocolParameters)
			throws Exception {
		String id = protocolParameters.getValueByKey(ID);
		IPacket packet = new ParallelPacket();
		if (id != null) {
			packet.appendTag(ITEM);
			packet.appendAttribute(ID, id);
		} else {
			packet.appendTag(ALL);
		}
		packet.closeCurrentTag();
		return packet;
	}
}
