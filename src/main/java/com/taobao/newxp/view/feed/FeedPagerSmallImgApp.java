/*
 * Builds the small-image app page for one promoter: title and description text, an icon sized from
 * the service entity's imageSize, and a download button. The button's click goes to ActionHandler
 * with the promoter and the current service. As in the larger pager, the constructor clears the
 * image, and onAttachedToWindow fetches it only while no drawable is set.
 */
package com.taobao.newxp.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ActionHandler;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.widget.CYCImageView;

public class FeedPagerSmallImgApp extends FrameLayout {

	public int mReduceHeight = 0;
	public int imageHeight = 0;
	ExchangeDataService service;
	Promoter promoter;
	CYCImageView image;

	public FeedPagerSmallImgApp(Context context, Promoter promoter, ExchangeDataService dataService) {
		super(context);
		this.service = dataService;
		this.promoter = promoter;
		View.inflate(context, FeedRes.layout_taobao_xp_feed_style_pager_smallimg_app(context), this);
		TextView tv_title = (TextView) findViewById(FeedRes.taobao_xp_title(context));
		tv_title.setText(this.promoter.title);
		TextView tv_des = (TextView) findViewById(FeedRes.taobao_xp_des(context));
		tv_des.setText(this.promoter.description);

		image = (CYCImageView) findViewById(FeedRes.taobao_xp_image(context));
		try {
			// 图片尺寸格式为 "宽x高"
			if (!TextUtils.isEmpty(this.service.getEntity().imageSize)) {
				// The height part of "WxH" is capped at 60 dp. For example, "80x80" at density 2
				// gives 160 px, cut to 120 px. The layout height changes only when a size is
				// present; without one, the layout keeps its own height while imageHeight reports
				// 60 dp.
				this.imageHeight = dip2px(context, Integer.parseInt(this.service.getEntity().imageSize.split("x")[1]));
				if (imageHeight > dip2px(context, 60))
					imageHeight = dip2px(context, 60);
				image.getLayoutParams().height = imageHeight;
			} else
				imageHeight = dip2px(context, 60);
		} catch (Exception e) {
		}
		image.setImageDrawable(null);

		Button down = (Button) findViewById(FeedRes.taobao_xp_download(context));
		down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The service field is read at click time, so a later setService changes which
				// service handles the click.
				ActionHandler.handleClick(FeedPagerSmallImgApp.this.promoter, getContext(), service, true);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (image.getDrawable() == null) {
			if (TextUtils.isEmpty(service.getEntity().imageSize))
				FeedViewFactory.getImageFetcher().loadSmallImage(promoter.img, this.image);
			else {
				try {
					String sz = service.getEntity().imageSize;
					String[] str_ar = sz.split("x");
					// Passes true as the last flag, where the larger pager passes false. Any parse
					// failure falls back to loadSmallImage.
					FeedViewFactory.getImageFetcher().loadImage(promoter.img, image, Integer.parseInt(str_ar[0]),
							Integer.parseInt(str_ar[1]), service, promoter, true);
				} catch (Exception e) {
					e.printStackTrace();
					FeedViewFactory.getImageFetcher().loadSmallImage(promoter.img, this.image);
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
		return (int) (dipValue * scale + 0.5f);
	}

}
