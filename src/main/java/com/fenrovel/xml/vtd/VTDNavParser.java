/*
 * Wraps a VTDGen/VTDNav pair behind IParser so protocol handlers can move a cursor over an XML
 * document and read names, text and attributes. Each input-taking constructor, and each call to
 * parser(String), parses the whole input up front without namespace awareness and keeps the source
 * bytes. getLocalBytes and getLocalXml slice those bytes using fragment offsets from the
 * navigator. Movement methods map onto VTDNav.toElement directions and leave the cursor where they
 * land, so callers pair a descent with toParent, or use push and pop, to restore position. Library
 * exceptions are rethrown as VTDNavParserException.
 */
package com.fenrovel.xml.vtd;

import com.fenrovel.xml.vtd.exception.VTDNavParserException;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.File;

import app.util.ByteStrings;

/**
 * vtd解析,比对
 */
public class VTDNavParser implements IParser {
	private VTDGen vtdGenerator = null;
	private VTDNav vtdNavigator = null;
	private byte[] sourceBytes = null;

	/**
	 * This form leaves the navigator null, so parser(String) must run before any navigation or
	 * read.
	 */
	public VTDNavParser() {
		vtdGenerator = new VTDGen();// 初始化VTDGen对象
		vtdNavigator = null;// 默认初始化vtdnav的值
		sourceBytes = null;// 默认初始化字节数组
	}

	public VTDNavParser(File file) throws VTDNavParserException {
		try {
			vtdGenerator = new VTDGen();
			vtdGenerator.parseFile(file.getAbsolutePath(), false);
			vtdNavigator = vtdGenerator.getNav();
			// The source bytes are taken from the navigator's own buffer, so fragment offsets
			// index into the same bytes that were parsed.
			sourceBytes = vtdNavigator.getXML().getBytes();
		} catch (Exception e) {
			throw new VTDNavParserException(e);
		}

	}

	public VTDNavParser(String xml) throws VTDNavParserException {
		VTDGen vg = null;
		try {
			vtdGenerator = vg = new VTDGen();
			// The string is encoded as UTF-8 and that array is kept, because fragment offsets
			// later refer to it.
			sourceBytes = ByteStrings.toUtf8Bytes(xml);// 取得utf8编码的字节数组
			vg.setDoc(sourceBytes);
			vg.parse(false);

			vtdNavigator = vg.getNav();
		} catch (EncodingException e) {
			throw new VTDNavParserException(e);
		} catch (EOFException e) {
			throw new VTDNavParserException(e);
		} catch (EntityException e) {
			throw new VTDNavParserException(e);
		} catch (ParseException e) {
			throw new VTDNavParserException(e);
		} catch (Exception e) {
			throw new VTDNavParserException(e);
		}

	}

	public VTDNavParser(byte[] bs) throws VTDNavParserException {
		VTDGen vg = null;
		try {
			vtdGenerator = vg = new VTDGen();
			vg.setDoc(bs);
			vg.parse(false);
			vtdNavigator = vg.getNav();
			// The caller's array is stored as the source for later fragment slicing.
			sourceBytes = bs;
		} catch (EncodingException e) {
			throw new VTDNavParserException(e);
		} catch (EOFException e) {
			throw new VTDNavParserException(e);
		} catch (EntityException e) {
			throw new VTDNavParserException(e);
		} catch (ParseException e) {
			throw new VTDNavParserException(e);
		} catch (Exception e) {
			throw new VTDNavParserException(e);
		}

	}

	/**
	 * 和其它的解析方式相比,这个方式始终是先解析,再取值
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#parser(java.lang.String)
	 */
	@Override
	public void parser(String xml) throws VTDNavParserException {
		try {
			sourceBytes = ByteStrings.toUtf8Bytes(xml);// 取得utf8编码的字节数组
			// The same VTDGen is reused for each new document; the navigator is replaced, so
			// earlier cursor positions do not carry over.
			vtdGenerator.setDoc(sourceBytes);
			vtdGenerator.parse(false);
			vtdNavigator = vtdGenerator.getNav();
		} catch (EncodingException e) {
			throw new VTDNavParserException(e);
		} catch (EOFException e) {
			throw new VTDNavParserException(e);
		} catch (EntityException e) {
			throw new VTDNavParserException(e);
		} catch (ParseException e) {
			throw new VTDNavParserException(e);
		} catch (Exception e) {
			throw new VTDNavParserException(e);
		}

	}

	/**
	 * Without namespace awareness vtd-xml 2.13 matches element names by their local part only, so
	 * "stream:features" is looked up as "features".
	 */
	private static String localName(String name) {
		// A name without a colon is returned unchanged, since indexOf gives -1 and the substring
		// then starts at 0.
		return name.substring(name.indexOf(':') + 1);
	}

	private String toString(int token) throws NavException {
		String content = null;
		// A token of -1 means the attribute or text is absent, and the result is then null;
		// otherwise XML entities in the raw text are unescaped.
		if (token != -1) {
			content = vtdNavigator.toRawString(token);
			if (content != null) {
				content = ByteStrings.unescapeFromXML(content);
			}
		}
		return content;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#toRoot()
	 */
	@Override
	public boolean toRoot() throws VTDNavParserException {
		try {
			// Direction 0 is VTDNav.ROOT, the document element.
			return vtdNavigator.toElement(0);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#toFirstChild()
	 */
	@Override
	public boolean toFirstChild() throws VTDNavParserException {
		try {
			// Direction 2 is VTDNav.FIRST_CHILD; on false the cursor does not move.
			return vtdNavigator.toElement(2);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#toFirstChild(java.lang.String)
	 */
	@Override
	public boolean toFirstChild(String name) throws VTDNavParserException {
		try {
			return vtdNavigator.toElement(2, localName(name));
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#getAttribute(java.lang.String)
	 */
	@Override
	public String getAttribute(String name) throws VTDNavParserException {
		String vs;
		try {
			vs = toString(vtdNavigator.getAttrVal(name));
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		} catch (Exception e) {
			throw new VTDNavParserException(e);
		}
		return vs;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#toParent()
	 */
	@Override
	public boolean toParent() throws VTDNavParserException {
		try {
			// Direction 1 is VTDNav.PARENT; at the root it returns false.
			return vtdNavigator.toElement(1);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#toPrev()
	 */
	@Override
	public boolean toPrev() throws VTDNavParserException {
		try {
			// Direction 5 is VTDNav.PREV_SIBLING.
			return vtdNavigator.toElement(5);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#toPrev(java.lang.String)
	 */
	@Override
	public boolean toPrev(String name) throws VTDNavParserException {
		try {
			return vtdNavigator.toElement(5, localName(name));
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#toNext()
	 */
	@Override
	public boolean toNext() throws VTDNavParserException {
		try {
			// Direction 4 is VTDNav.NEXT_SIBLING, which handlers use in do/while loops over
			// repeated children.
			return vtdNavigator.toElement(4);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#toNext(java.lang.String)
	 */
	@Override
	public boolean toNext(String name) throws VTDNavParserException {
		try {
			return vtdNavigator.toElement(4, localName(name));
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#getChildText(java.lang.String)
	 */
	@Override
	public String getChildText(String name) throws VTDNavParserException {
		// The cursor returns to the original element only when the child was found; otherwise it
		// never moved.
		if (toFirstChild(name)) {
			String text = getText();
			toParent();
			return text;
		} else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#getText()
	 */
	@Override
	public String getText() throws VTDNavParserException {
		String text = null;
		int value_token = vtdNavigator.getText();
		try {
			text = toString(value_token);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
		return text;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#getNextText(java.lang.String)
	 */
	@Override
	public String getNextText(String name) throws VTDNavParserException {
		try {
			if (toNext(name)) {
				// On success the cursor stays on the matched sibling.
				return getText();
			} else {
				return null;
			}
		} catch (VTDNavParserException e) {
			throw new VTDNavParserException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#isMatch(java.lang.String)
	 */
	@Override
	public boolean isMatch(String name) throws VTDNavParserException {
		boolean sign = false;
		try {
			// Compares only the local part of the name with the current element's name.
			sign = vtdNavigator.matchElement(localName(name));
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
		return sign;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#getCurrentTagName()
	 */
	@Override
	public String getCurrentTagName() throws VTDNavParserException {
		String name = null;
		try {
			// The current index is the element's own token, so its raw string is the tag name.
			name = toString(vtdNavigator.getCurrentIndex());
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
		return name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#isMatchNameSpace(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public boolean isMatchNameSpace(String name, String nameSpace)
			throws VTDNavParserException {
		try {
			return (isMatch(name) && (nameSpace != null && nameSpace
					.equals(getNameSpace(name))));
		} catch (VTDNavParserException e) {
			throw new VTDNavParserException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#getNameSpace(java.lang.String)
	 */
	@Override
	public String getNameSpace(String name) throws VTDNavParserException {
		try {
			if (toFirstChild(name)) {
				// Reads xmlns from the named child and leaves the cursor on that child.
				return getAttribute("xmlns");
			} else {
				return null;
			}
		} catch (VTDNavParserException e) {
			throw new VTDNavParserException(e);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#getNameSpace()
	 */
	@Override
	public String getNameSpace() throws VTDNavParserException {
		// Reads the xmlns attribute of the current element, or null when it is absent.
		return getAttribute("xmlns");
	}

	/**
	 * 取当前节点范围内的所有字节,该片段数据可以直接做为解析的输入
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#getLocalBytes()
	 */
	@Override
	public byte[] getLocalBytes() throws VTDNavParserException {
		try {
			// The fragment packs the byte offset in the low 32 bits and the length in the high 32
			// bits; for example, offset 10 and length 25 arrive as (25 << 32) | 10.
			long l = vtdNavigator.getElementFragment();
			int off = (int) l;
			int len = (int) (l >> 32);
			byte[] b = new byte[len];
			System.arraycopy(sourceBytes, off, b, 0, len);
			return b;
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenrovel.xml.vtd.IParser#getLocalXml()
	 */
	@Override
	public String getLocalXml() throws VTDNavParserException {
		try {
			long l = vtdNavigator.getElementFragment();
			int off = (int) l;
			int len = (int) (l >> 32);
			// Decodes the same offset and length as getLocalBytes as UTF-8 text.
			return ByteStrings.toUtf8String(sourceBytes, off, len);
		} catch (NavException e) {
			throw new VTDNavParserException(e);
		}
	}

	@Override
	public boolean pop() {
		// Restores the cursor saved by the latest push; returns false when nothing is saved.
		return vtdNavigator.pop();
	}

	@Override
	public void push() {
		vtdNavigator.push();
	}
}
