package com.fenrovel.xml.vtd;

import com.fenrovel.xml.vtd.exception.VTDNavParserException;

/**
 * Cursor-style xml parser: moves over the element tree and reads tags, attributes and texts.
 */
public interface IParser {

	void parser(String xml) throws VTDNavParserException;

	boolean toRoot() throws VTDNavParserException;

	boolean toFirstChild() throws VTDNavParserException;

	boolean toFirstChild(String name) throws VTDNavParserException;

	String getAttribute(String name) throws VTDNavParserException;

	boolean toParent() throws VTDNavParserException;

	boolean toPrev() throws VTDNavParserException;

	boolean toPrev(String name) throws VTDNavParserException;

	boolean toNext() throws VTDNavParserException;

	boolean toNext(String name) throws VTDNavParserException;

	String getChildText(String name) throws VTDNavParserException;

	String getText() throws VTDNavParserException;

	String getNextText(String name) throws VTDNavParserException;

	boolean isMatch(String name) throws VTDNavParserException;

	String getCurrentTagName() throws VTDNavParserException;

	boolean isMatchNameSpace(String name, String nameSpace) throws VTDNavParserException;

	String getNameSpace(String name) throws VTDNavParserException;

	String getNameSpace() throws VTDNavParserException;

	byte[] getLocalBytes() throws VTDNavParserException;

	String getLocalXml() throws VTDNavParserException;

	boolean pop();

	void push();
}
