/*
 * Builds the page view for one promoter. It inflates the pager layout, fills the title and price
 * rows from the promoter, and sizes the image from the service entity's imageSize. The constructor
 * does not load the picture; it clears the drawable, and onAttachedToWindow starts the fetch
 * through FeedViewFactory's image fetcher while no drawable is set. mReduceHeight and imageHeight
 * are public results of construction.
 */
package com.taobao.newxp.view.feed;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.widget.CYCImageView;

public class FeedPager extends FrameLayout {

	public int mReduceHeight = 0;
	public int imageHeight = 0;
	ExchangeDataService service;
	Promoter promoter;
	CYCImageView image;

	public FeedPager(Context context, Promoter promoter, ExchangeDataService dataService) {
		super(context);
		this.service = dataService;
		this.promoter = promoter;
		View.inflate(context, FeedRes.layout_taobao_xp_feed_style_pager(context), this);
		TextView tv_title = (TextView) findViewById(FeedRes.taobao_xp_title(context));
		// An empty title falls back to the description.
		if (!TextUtils.isEmpty(this.promoter.title))
			tv_title.setText(this.promoter.title);
		else
			tv_title.setText(this.promoter.description);

		TextView priceTv = (TextView) findViewById(FeedRes.taobao_xp_price(context));
		if (TextUtils.isEmpty(promoter.price)) {
			// 没有价格时隐藏价格栏, 并记录减少的高度
			RelativeLayout root = (RelativeLayout) findViewById(FeedRes.taobao_xp_root_price(context));
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			// Height saved by hiding the price row: the price line height plus 2 dp. For example,
			// a 30 px line at density 2 gives 34.
			this.mReduceHeight = (int) (priceTv.getLineHeight() + 2 * dm.density);
			root.setVisibility(View.GONE);
		} else {
			TextView prom_pricevvv = (TextView) findViewById(FeedRes.taobao_xp_promoterPrice(context));
			prom_pricevvv.setText("¥ " + promoter.promoterPrice);
			priceTv.setText("¥ " + promoter.price);
			TextPaint tp = priceTv.getPaint();
			// The original price is drawn struck through beside the promoter price.
			tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			TextView tv_sell = (TextView) findViewById(FeedRes.taobao_xp_sell(context));
			if (promoter.sell >= 0)
				tv_sell.setText("月销" + promoter.sell + "笔");
		}
		image = (CYCImageView) findViewById(FeedRes.taobao_xp_image(context));
		try {
			// 图片尺寸格式为 "宽x高"
			if (!TextUtils.isEmpty(dataService.getEntity().imageSize)) {
				// Uses the height part of "WxH". At density 2, "200x400" gives 800 px, which the
				// 300 dp cap cuts to 600 px. With no size, the height is 150 dp. A malformed size
				// is caught, leaving imageHeight 0 and the layout height unchanged.
				this.imageHeight = dip2px(context, Integer.parseInt(dataService.getEntity().imageSize.split("x")[1]));
				if (imageHeight > dip2px(context, 300.0f))
					imageHeight = dip2px(context, 300.0f);
			} else
				imageHeight = dip2px(context, 150.0f);
			image.getLayoutParams().height = imageHeight;
		} catch (Exception e) {
		}
		image.setImageDrawable(null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Fetching only when no drawable is set keeps a re-attach from loading again once the
		// image is in place.
		if (image.getDrawable() == null) {
			if (TextUtils.isEmpty(this.service.getEntity().imageSize))
				FeedViewFactory.getImageFetcher().loadImage(promoter.img, this.image);
			else {
				try {
					String sz = this.service.getEntity().imageSize;
					String[] str_ar = sz.split("x");
					FeedViewFactory.getImageFetcher().loadImage(promoter.img, image, Integer.parseInt(str_ar[0]),
							Integer.parseInt(str_ar[1]), service, promoter, false);
				} catch (Exception e) {
					e.printStackTrace();
					FeedViewFactory.getImageFetcher().loadImage(promoter.img, this.image);
				}
			}

		}
	}

	public void setService(ExchangeDataService dataService) {
		this.service = dataService;
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 101 dp at density
		// 1.5 is 151.5 and becomes 152.
		return (int) (dipValue * scale + 0.5f);
	}

}
