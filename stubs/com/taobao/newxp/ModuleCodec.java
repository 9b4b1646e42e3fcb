package com.taobao.newxp;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: turns a module description
 * back into the entity's module. The stand-in keeps the module as its string.
 */
public final class ModuleCodec {

	private ModuleCodec() {
	}

	public static String parse(String module) {
		return module;
	}
}
