/*
 * Holds one ad slot's feed content, which may come from an online fetch, a cache, or both, and
 * exposes the chosen feed's style and promoters. Each getter that reads feed data first calls
 * selectFeed. On the first call that finds any feed, selectFeed fixes currentFeed, preferring the
 * online one. Each FeedData keeps a FeedParams snapshot of the service entity it was built from,
 * and getDataService builds a service from that snapshot once and reuses it.
 */
package com.taobao.newxp.view.feed;

import android.content.Context;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.ModuleCodec;
import com.taobao.newxp.data.ExchangeEntity;
import com.taobao.newxp.common.ExchangeConstants;
import com.taobao.newxp.common.Log;
import com.taobao.newxp.controller.ExchangeDataService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Feed {

	private static final String TAG = Feed.class.getName();

	private String slotId;
	private FeedData onlineFeed;
	private FeedData cacheFeed;

	/** 当前正在使用的 */
	private FeedData currentFeed;

	/** 由当前Feed的参数生成的服务, 首次获取时创建 */
	private ExchangeDataService dataService;

	/** 备注Tag,用来标示不同的Feed */
	private Object tag;

	/**
	 * Scrollable.
	 */
	private boolean scrollAble = true;

	/**
	 * Positions already reported for this feed, kept until cleanReportFlag empties the set; a set
	 * holds each position at most once.
	 */
	protected Set<Integer> reportedPositions = new HashSet<Integer>();

	public Feed(String slotId) {
		this.slotId = slotId;
	}

	public void cleanReportFlag() {
		reportedPositions.clear();
	}

	/** 任意Object,用来标识某个Feed, 使用者自己定义 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	/** Feed是否可以滚动,如果是true,在 {@link #isScrollAble()} 时返回true */
	public void setScrollAble(boolean scrollAble) {
		this.scrollAble = scrollAble;
	}

	/**
	 * Returns null when neither an online nor a cache feed was present when the choice was made.
	 */
	public STYLE getStyle() {
		selectFeed();
		return (currentFeed == null ? null : currentFeed.style);
	}

	/**
	 * 选择当前使用的Feed. 优先选择Online
	 */
	private void selectFeed() {
		// Once currentFeed is set, later setOnlineFeed or setCacheFeed calls no longer change what
		// the getters return. If both feeds are null, currentFeed stays null and the choice is
		// tried again on the next call.
		if (currentFeed == null) {
			if (onlineFeed != null) {
				this.currentFeed = onlineFeed;
				Log.debug(TAG, "正在使用Online Feed.");
			} else {
				this.currentFeed = cacheFeed;
				Log.debug(TAG, "正在使用Cache Feed.");
			}
		}
	}

	/** 是否存在Online Feed */
	public boolean existOnlineFeed() {
		return onlineFeed != null;
	}

	/** 是否存在Cache Feed */
	public boolean existCacheFeed() {
		return cacheFeed != null;
	}

	/** 返回 {@link #setTag(Object)} 设置的Object */
	public Object getTag() {
		return tag;
	}

	/** 返回当前正在使用的promoters */
	public List<Promoter> getPromoters() {
		selectFeed();
		return (currentFeed == null ? null : currentFeed.promoters);
	}

	public boolean isScrollAble() {
		return scrollAble;
	}

	public String getSlotId() {
		return slotId;
	}

	protected void setCacheFeed(FeedData cacheFeed) {
		this.cacheFeed = cacheFeed;
	}

	protected void setOnlineFeed(FeedData onlineFeed) {
		this.onlineFeed = onlineFeed;
	}

	/**
	 * 通过当前Feed的参数生成一个ExchangeDataService, 并缓存.
	 * 
	 * @param context
	 * @return
	 */
	public ExchangeDataService getDataService(Context context) {
		selectFeed();

		// The service is built on the first call only, so any context passed later is ignored. An
		// online or cache feed must be set before the first call, since currentFeed.params is read
		// here.
		if (dataService == null) {
			dataService = currentFeed.params.createService(context);
		}

		return dataService;
	}

	public enum STYLE {

		SINGLE_BIGIMG, // 单品大图
		SINGLE_APP, // 单品App
		SINGLE_TUAN, // 单品团购

		GROUP_ICON_APP, // 大组合应用图标
		GROUP_ICON_TB, // 大组合单品图标

		CUSTOM_STYLE_APP, // 定制样式应用图标
		CUSTOM_STYLE_TB // 定制样式单品图标
	}

	static class FeedData {

		final STYLE style;
		final List<Promoter> promoters;
		final FeedParams params;

		FeedData(List<Promoter> promoters, ExchangeDataService service) {
			// The style is derived from the entity's styleTemplate and styleType as they are when
			// this FeedData is built.
			this.style = FeedViewFactory.adapterStyle(service.getEntity().styleTemplate, service.getEntity().styleType);
			this.promoters = promoters;
			this.params = new FeedParams(service);
		}
	}

	/**
	 * Feed的重要参数.<br>
	 * 通过{@link #createService(android.content.Context)}生成ExchangeDataService.
	 * 
	 */
	static class FeedParams {

		private String sid;

		private String psid;

		/** appKey */
		private String appKey;

		/** slot */
		private String slotId;

		private String module;

		private int layoutType;

		private String imageSize;

		private FeedParams() {
		}
		
		FeedParams(ExchangeDataService service) {
			ExchangeEntity entity = service.getEntity();
			this.sid = entity.sid;
			this.psid = entity.psid;
			this.appKey = entity.appKey;
			this.slotId = entity.slotId;
			// The module is kept as a string and turned back into a module object by
			// ModuleCodec.parse in createService.
			this.module = entity.module.toString();
			this.layoutType = entity.layoutType;
			this.imageSize = entity.imageSize;
		}

		/**
		 * 根据Feed的各个参数组成一个ExchangeDataService.
		 * 
		 * @param context
		 * @return
		 */
		public ExchangeDataService createService(Context context) {
			ExchangeDataService service = new ExchangeDataService(slotId);
			service.mContext = context.getApplicationContext();

			ExchangeEntity entity = service.getEntity();
			entity.slotId = slotId;
			entity.sid = sid;
			entity.psid = psid;
			entity.appKey = appKey;
			entity.module = ModuleCodec.parse(module);
			entity.layoutType = layoutType;
			entity.imageSize = imageSize;
			return service;
		}

		/**
		 * 描述字符串.<br>
		 * 其中使用snake_case命名法.<br>
		 * 解析可用{@link #fromJson(String)}
		 */
		public String describe() {
			StringBuilder json = new StringBuilder();
			// Values are appended unquoted and imageSize is left out.
			return json.append("{sid:").append(sid).append(",psid:").append(psid)
					.append(",app_key:").append(appKey).append(",slot_id:").append(slotId)
					.append(",module:").append(module).append(",layouType:").append(layoutType)
					.append("}").toString();
		}

		/**
		 * 解析json字符串,其中是snake_case命名.
		 * 
		 * @param json
		 * @return 解析失败时返回null
		 */
		public FeedParams fromJson(String json) {
			// Reads only the argument, never this instance's fields. Missing keys give empty
			// strings and a layout type of 0, and imageSize is not read.
			FeedParams params = new FeedParams();
			try {
				JSONObject jsonObject = new JSONObject(json);
				params.sid = jsonObject.optString("sid");
				params.psid = jsonObject.optString("psid");
				params.appKey = jsonObject.optString("app_key");
				params.slotId = jsonObject.optString("slot_id");
				params.module = jsonObject.optString("module");
				params.layoutType = jsonObject.optInt("layoutType");
			} catch (JSONException e) {
				Log.error(ExchangeConstants.LOG_TAG, "", e);
				// Text that does not parse as a JSON object yields null, not partly filled params.
				params = null;
			}

			return params;
		}
	}
}
