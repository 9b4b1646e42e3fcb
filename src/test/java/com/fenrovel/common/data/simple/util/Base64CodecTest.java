package com.fenrovel.common.data.simple.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64CodecTest {

	@Test
	public void encodesAndDecodesEachPaddingLength() {
		assertEquals("TWFu", Base64Codec.encode("Man".getBytes()));
		assertEquals("TWE=", Base64Codec.encode("Ma".getBytes()));
		assertEquals("TQ==", Base64Codec.encode("M".getBytes()));
		for (String s : new String[] { "Man", "Ma", "M", "" }) {
			assertArrayEquals(s.getBytes(), Base64Codec.decode(Base64Codec.encode(s.getBytes())));
		}
	}
}
