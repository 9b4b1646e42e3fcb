/*
 * Describes a recharge message in the finance namespace. Its nine string fields all start null and
 * are tagged with DataField names. The overrides fix its name, namespace, action, version and data
 * name for the base protocol class.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class RechargeProtocol extends AbstractSimpleProtocol {
	
	@DataField(name = "id")
	private String id = null;
	@DataField(name = "type")
	private String type = null;
	@DataField(name = "amount")
	private String amount = null;
	@DataField(name = "price")
	private String price = null;
	@DataField(name = "status")
	private String status = null;
	@DataField(name = "title")
	private String title = null;
	@DataField(name = "describe")
	private String describe = null;
	/**
	 * The tag is trade_no while the Java field is tradeNo, so renaming the field leaves the tagged
	 * name unchanged.
	 */
	@DataField(name = "trade_no")
	private String tradeNo = null;
	@DataField(name = "buyer_id")
	private String buyerId = null;

	public RechargeProtocol() {
		super();
	}

	@Override
	public final String getName() {
		return "finance";
	}

	@Override
	public final String getNamespace() {
		return "jabber:iq:finance";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final String getAction() {
		return "simple:recharge";
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_recharge;
	}

}
