package com.fenrovel.xml.packet;

import com.fenrovel.xml.packet.exception.IQBufferException;

/**
 * An xml packet under construction: tags, attributes, texts and segments are appended in order and
 * toXml finishes it.
 */
public interface IPacket {

	void appendNameSpace(String value) throws IQBufferException;

	void appendTag(String tagName);

	void appendAttribute(String key, String value) throws IQBufferException;

	void appendText(String value) throws IQBufferException;

	void appendClosedTextTag(String tagName, String tagValue) throws IQBufferException;

	void appendSegment(String packet) throws IQBufferException;

	void appendSegment(IPacket packet) throws IQBufferException;

	void closeCurrentTag() throws IQBufferException;

	String toXml();

	IPacket copy();
}
