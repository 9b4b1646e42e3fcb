package com.taobao.newxp.view.feed;

import android.content.Context;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: looks up the feed's resource
 * ids by name in the app's package. A resource the app does not have gives 0.
 */
public final class FeedRes {

	private FeedRes() {
	}

	private static int res(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int layout_taobao_xp_feed_style_pager(Context context) {
		return res(context, "taobao_xp_feed_style_pager", "layout");
	}

	public static int layout_taobao_xp_feed_style_pager_smallimg_app(Context context) {
		return res(context, "taobao_xp_feed_style_pager_smallimg_app", "layout");
	}

	public static int layout_taobao_xp_feed_horizontalstrip(Context context) {
		return res(context, "taobao_xp_feed_horizontalstrip", "layout");
	}

	public static int dimen_taobao_xp_feed_pager_height(Context context) {
		return res(context, "taobao_xp_feed_pager_height", "dimen");
	}

	public static int dimen_taobao_xp_feed_pager_smallimg_app_height(Context context) {
		return res(context, "taobao_xp_feed_pager_smallimg_app_height", "dimen");
	}

	public static int dimen_taobao_xp_feed_pager_smallimg_item_height(Context context) {
		return res(context, "taobao_xp_feed_pager_smallimg_item_height", "dimen");
	}

	public static int dimen_taobao_xp_feed_simple_height(Context context) {
		return res(context, "taobao_xp_feed_simple_height", "dimen");
	}

	public static int dimen_taobao_xp_feed_simple_text_height(Context context) {
		return res(context, "taobao_xp_feed_simple_text_height", "dimen");
	}

	public static int taobao_xp_title(Context context) {
		return res(context, "taobao_xp_title", "id");
	}

	public static int taobao_xp_des(Context context) {
		return res(context, "taobao_xp_des", "id");
	}

	public static int taobao_xp_image(Context context) {
		return res(context, "taobao_xp_image", "id");
	}

	public static int taobao_xp_price(Context context) {
		return res(context, "taobao_xp_price", "id");
	}

	public static int taobao_xp_promoterPrice(Context context) {
		return res(context, "taobao_xp_promoterPrice", "id");
	}

	public static int taobao_xp_root_price(Context context) {
		return res(context, "taobao_xp_root_price", "id");
	}

	public static int taobao_xp_sell(Context context) {
		return res(context, "taobao_xp_sell", "id");
	}

	public static int taobao_xp_download(Context context) {
		return res(context, "taobao_xp_download", "id");
	}
}
