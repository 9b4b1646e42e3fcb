package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.common.data.simple.util.DataException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Round trips a data bean through the XML and JSON codecs, and feeds them broken input.
 */
public class BeanCodecTest {

	private static CashSlideData sample() {
		CashSlideData data = new CashSlideData();
		data.setId("42");
		data.setName("daily task");
		data.setStartTime("1400000000000");
		data.getImage().setUrl("http://example.com/a.png");
		data.getImage().setLength("1024");
		Map<String, String> reward = new HashMap<String, String>();
		reward.put("gold", "5");
		data.setReward(reward);
		return data;
	}

	private static void assertSameValues(CashSlideData data) {
		assertEquals("42", data.getId());
		assertEquals("daily task", data.getName());
		assertEquals("1400000000000", data.getStartTime());
		assertNull(data.getType());
		assertEquals("http://example.com/a.png", data.getImage().getUrl());
		assertEquals("1024", data.getImage().getLength());
		assertEquals("5", data.getReward().get("gold"));
	}

	@Test
	public void xmlRoundTripKeepsValues() {
		BeanXmlCodec codec = new BeanXmlCodec();
		String xml = codec.serialize(sample());
		assertTrue(xml, xml.startsWith("<beans"));
		assertSameValues((CashSlideData) codec.deserialize(xml));
	}

	@Test
	public void jsonRoundTripKeepsValues() {
		JsonCodec codec = new JsonCodec();
		String json = codec.serialize(sample());
		assertSameValues((CashSlideData) codec.deserialize(json));
	}

	@Test
	public void brokenInput() {
		// A value of the wrong kind is skipped; the other keys still load.
		CashSlideData data = (CashSlideData) new JsonCodec().deserialize(
				"{\"data_name\":\"cash_slide_data\",\"id\":\"7\",\"image\":\"not an object\"}");
		assertEquals("7", data.getId());
		assertNull(data.getImage().getUrl());
		// A document that is not XML gives null, one that is not JSON throws.
		assertNull(new BeanXmlCodec().deserialize("<beans><bean"));
		try {
			new JsonCodec().deserialize("{\"id\":");
			fail();
		} catch (DataException expected) {
		}
	}
}
