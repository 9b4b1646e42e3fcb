/*
 * Builds the Android view that shows a feed's promoters, choosing the layout from the feed's
 * style: a swipeable pager with one page per promoter, or a horizontal strip of items inside a
 * LazyLoadView. Each builder sends clicks to the ExchangeDataService and reports an impression for
 * each shown position once. The static context must be set before any call, since every view,
 * dimension and image fetcher is created from it. adapterStyle turns a display type and resource
 * type into the STYLE that getFeedView switches on, and getImageFetcher lazily creates one shared
 * fetcher.
 */
package com.taobao.newxp.view.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.UFPResType;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.imagecache.utils.ImageCache;
import com.taobao.newxp.imagecache.utils.ImageFetcher;
import com.taobao.newxp.view.AbsHorizontalStrip;
import com.taobao.newxp.view.feed.Feed.STYLE;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据Feed的样式生成对应的视图，支持主图、icon、小图等多种样式
 */
public final class FeedViewFactory {
	/** 上下文 */
	public static Context context;

	/** Feed实现的异步图片加载 */
	private static ImageFetcher mImageFetcher;

	/**
	 * 处理APP的小图
	 */
	public static void getSmallAppView(final FeedView view, final List<Promoter> promoters,
			final ExchangeDataService service, final Feed feed,
			android.widget.FrameLayout.LayoutParams params, final Activity activity) {
		FeedPagerSmallImgApp pagerView = null;
		final DragViewPager pager = new DragViewPager(context);
		pager.setScrollAble(feed.isScrollAble());
		List<View> views = new ArrayList<View>();
		int tempHeight = 0;
		int tempReduce = 0;
		// Pages are built in promoter order, so a page's index is also its promoter's index; the
		// click handler below depends on this.
		for (Promoter _promoter : promoters) {
			pagerView = new FeedPagerSmallImgApp(context, _promoter, service);
			pagerView.setService(service);
			tempHeight = pagerView.imageHeight;
			tempReduce = tempReduce < pagerView.mReduceHeight ? pagerView.mReduceHeight : tempReduce;
			views.add(pagerView);
		}
		float heightAdd = context.getResources().getDimension(
				FeedRes.dimen_taobao_xp_feed_pager_smallimg_app_height(activity));
		// The height comes only from the small-app dimension and replaces whatever height params
		// held; params is the caller's object and is changed in place.
		params.height = (int) heightAdd;
		pager.setLayoutParams(params);
		// The adapter tags each page with its position when it is instantiated, which is how
		// findViewWithTag(index) in the listeners finds a page.
		pager.setAdapter(new ViewPagerAdapter(views));
		pager.setOnItemClickListener(new ItemClickViewPager.OnItemClickListener() {

			@Override
			public void onItemClick(View arg0, int index) {
				// An index outside the promoter list is swallowed, and then no click is sent.
				Promoter nowClickPromoter = null;
				try {
					nowClickPromoter = promoters.get(index);
				} catch (IndexOutOfBoundsException e) {
				}
				if (nowClickPromoter != null)
					service.clickOnPromoter(activity, nowClickPromoter);
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// A page is reported only if the pager has already instantiated it, it is a
				// FeedPager and it has a promoter. Only then is its index added to
				// feed.reportedPositions, so a skipped page can still be reported later.
				View view = pager.findViewWithTag(index);
				if (view instanceof FeedPager) {
					FeedPager pv = (FeedPager) view;
					if (pv.promoter != null && !feed.reportedPositions.contains(index)) {
						service.reportImpression(pv.promoter);
						feed.reportedPositions.add(index);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// This reports the page shown first, since it is not announced through onPageSelected. The
		// listener runs on every layout pass, so the reportedPositions check keeps it to one
		// report per index.
		pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int index = pager.getCurrentItem();
				View view = pager.findViewWithTag(index);
				if (view instanceof FeedPager) {
					FeedPager pv = (FeedPager) view;
					if (pv.promoter != null && !feed.reportedPositions.contains(index)) {
						service.reportImpression(pv.promoter);
						feed.reportedPositions.add(index);
					}
				}
			}
		});
		// A posted attempt runs from the view's message queue and covers a current page that could
		// not yet be found when layout ran. The shared reportedPositions set stops the three paths
		// from reporting the same index twice.
		view.post(new Runnable() {

			@Override
			public void run() {
				int index = pager.getCurrentItem();
				View view = pager.findViewWithTag(index);
				if (view instanceof FeedPager) {
					FeedPager pv = (FeedPager) view;
					if (pv.promoter != null && !feed.reportedPositions.contains(index)) {
						service.reportImpression(pv.promoter);
						feed.reportedPositions.add(index);
					}
				}
			}
		});
		// The pager is attached only after all its listeners are installed.
		view.addView(pager);
	}

	/**
	 * 处理ITEM的小图
	 */
	public static void getSmallItemView(final FeedView view, final List<Promoter> promoters,
			final ExchangeDataService service, final Feed feed,
			android.widget.FrameLayout.LayoutParams params, final Activity activity) {
		// Same construction and wiring as getSmallAppView, but with FeedPagerSmallImgItem pages
		// and the item-height dimension.
		FeedPagerSmallImgItem pagerView = null;
		final DragViewPager pager = new DragViewPager(context);
		pager.setScrollAble(feed.isScrollAble());
		List<View> views = new ArrayList<View>();
		int tempHeight = 0;
		int tempReduce = 0;
		for (Promoter _promoter : promoters) {
			pagerView = new FeedPagerSmallImgItem(context, _promoter, service);
			pagerView.setService(service);
			tempHeight = pagerView.imageHeight;
			tempReduce = tempReduce < pagerView.mReduceHeight ? pagerView.mReduceHeight : tempReduce;
			views.add(pagerView);
		}
		// As in the app version, the height is taken only from a fixed dimension and written into
		// the caller's params.
		float heightAdd = context.getResources().getDimension(
				FeedRes.dimen_taobao_xp_feed_pager_smallimg_item_height(activity));
		params.height = (int) heightAdd;
		pager.setLayoutParams(params);
		pager.setAdapter(new ViewPagerAdapter(views));
		pager.setOnItemClickListener(new ItemClickViewPager.OnItemClickListener() {

			@Override
			public void onItemClick(View arg0, int index) {
				Promoter nowClickPromoter = null;
				try {
					nowClickPromoter = promoters.get(index);
				} catch (IndexOutOfBoundsException e) {
				}
				if (nowClickPromoter != null)
					service.clickOnPromoter(activity, nowClickPromoter);
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				View view = pager.findViewWithTag(index);
				if (view instanceof FeedPager) {
					FeedPager pv = (FeedPager) view;
					if (pv.promoter != null && !feed.reportedPositions.contains(index)) {
						service.reportImpression(pv.promoter);
						feed.reportedPositions.add(index);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int index = pager.getCurrentItem();
				View view = pager.findViewWithTag(index);
				if (view instanceof FeedPager) {
					FeedPager pv = (FeedPager) view;
					if (pv.promoter != null && !feed.reportedPositions.contains(index)) {
						service.reportImpression(pv.promoter);
						feed.reportedPositions.add(index);
					}
				}
			}
		});
		view.post(new Runnable() {

			@Override
			public void run() {
				int index = pager.getCurrentItem();
				View view = pager.findViewWithTag(index);
				if (view instanceof FeedPager) {
					FeedPager pv = (FeedPager) view;
					if (pv.promoter != null && !feed.reportedPositions.contains(index)) {
						service.reportImpression(pv.promoter);
						feed.reportedPositions.add(index);
					}
				}
			}
		});
		view.addView(pager);
	}

	/**
	 * 根据Feed的样式，生成View。
	 * 
	 * @param activity 父级的Activity
	 * @param feed Feed实例对象
	 * @param lp 容器的布局参数
	 * @return 装载推广内容的FeedView
	 */

	public static FeedView getFeedView(final Activity activity, final Feed feed, FrameLayout.LayoutParams lp) {
		final FeedView view = new FeedView(activity);
		final List<Promoter> promoters = feed.getPromoters();
		// The service comes from the feed and is shared by every click and impression handler
		// built below.
		final ExchangeDataService service = feed.getDataService(context);
		// Only five styles get content. Any other style, such as SINGLE_APP or SINGLE_TUAN from
		// adapterStyle, returns an empty FeedView.
		STYLE style = feed.getStyle();

		if (STYLE.SINGLE_BIGIMG == style) {
			FeedPager pagerView = null;
			final DragViewPager pager = new DragViewPager(context);
			pager.setScrollAble(feed.isScrollAble());
			List<View> views = new ArrayList<View>();
			int tempHeight = 0;
			int tempReduce = 0;
			// tempHeight ends as the last page's imageHeight, and tempReduce as the largest
			// mReduceHeight over all pages. With no promoters both stay 0.
			for (Promoter _promoter : promoters) {
				pagerView = new FeedPager(context, _promoter, service);
				pagerView.setService(service);
				tempHeight = pagerView.imageHeight;
				tempReduce = tempReduce < pagerView.mReduceHeight ? pagerView.mReduceHeight : tempReduce;
				views.add(pagerView);
			}
			float heightAdd = context.getResources().getDimension(FeedRes.dimen_taobao_xp_feed_pager_height(activity));
			// The float sum is truncated. For example, imageHeight 300, largest reduce 40 and a
			// 48.0 dimension give (int)(300 - 40 + 48.0) = 308.
			lp.height = (int) (tempHeight - tempReduce + heightAdd);
			pager.setLayoutParams(lp);
			pager.setAdapter(new ViewPagerAdapter(views));
			// Click and impression wiring matches getSmallAppView: page index maps to promoter
			// index, and reportedPositions keeps each index to one report.
			pager.setOnItemClickListener(new ItemClickViewPager.OnItemClickListener() {

				@Override
				public void onItemClick(View arg0, int index) {
					Promoter nowClickPromoter = null;
					try {
						nowClickPromoter = promoters.get(index);
					} catch (IndexOutOfBoundsException e) {
					}
					if (nowClickPromoter != null)
						service.clickOnPromoter(activity, nowClickPromoter);
				}
			});

			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int index) {
					View view = pager.findViewWithTag(index);
					if (view instanceof FeedPager) {
						FeedPager pv = (FeedPager) view;
						if (pv.promoter != null && !feed.reportedPositions.contains(index)) {
							service.reportImpression(pv.promoter);
							feed.reportedPositions.add(index);
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int index = pager.getCurrentItem();
					View view = pager.findViewWithTag(index);
					if (view instanceof FeedPager) {
						FeedPager pv = (FeedPager) view;
						if (pv.promoter != null && !feed.reportedPositions.contains(index)) {
							service.reportImpression(pv.promoter);
							feed.reportedPositions.add(index);
						}
					}
				}
			});
			view.post(new Runnable() {

				@Override
				public void run() {
					int index = pager.getCurrentItem();
					View view = pager.findViewWithTag(index);
					if (view instanceof FeedPager) {
						FeedPager pv = (FeedPager) view;
						if (pv.promoter != null && !feed.reportedPositions.contains(index)) {
							service.reportImpression(pv.promoter);
							feed.reportedPositions.add(index);
						}
					}
				}
			});
			view.addView(pager);
		} else if (STYLE.GROUP_ICON_TB == style) {
			// The strip is hosted in a LazyLoadView so its adapter can wait until the host reports
			// a real width.
			LazyLoadView view4Strip = new LazyLoadView(context);
			// With an imageSize in "width x height" form, the height is the text-area dimension
			// plus the height part in dp, for example 120 from "160x120". A string with no "x" or
			// a non-numeric height throws inside the try; the exception is printed and view4Strip
			// is not added to the FeedView.
			if (!TextUtils.isEmpty(service.getEntity().imageSize)) {
				try {
					// 尺寸格式为 宽x高
					String[] strWH = service.getEntity().imageSize.split("x");
					float width = context.getResources().getDimension(
							FeedRes.dimen_taobao_xp_feed_simple_text_height(activity));
					// Only the first promoter is checked. If it has neither ad words nor price,
					// the text area gets no height.
					if (promoters != null && promoters.size() > 0 && TextUtils.isEmpty(promoters.get(0).ad_words)
							&& TextUtils.isEmpty(promoters.get(0).price))
						width = 0;
					lp.height = (int) width + FeedPager.dip2px(activity, Integer.parseInt(strWH[1]));
					view4Strip.setLayoutParams(lp);
					view.addView(view4Strip, lp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Without an imageSize the fixed simple height is used, less the text-area height
				// when the first promoter has no text.
				float width = context.getResources().getDimension(
						FeedRes.dimen_taobao_xp_feed_simple_height(activity));
				if (promoters != null && promoters.size() > 0 && TextUtils.isEmpty(promoters.get(0).ad_words)
						&& TextUtils.isEmpty(promoters.get(0).price))
					width = width
							- context.getResources().getDimension(
									FeedRes.dimen_taobao_xp_feed_simple_text_height(activity));
				lp.height = (int) width;
				view4Strip.setLayoutParams(lp);
				view.addView(view4Strip, lp);
			}
			// The cast needs the inflated layout's root to be an ItemClickStrip, or it throws
			// ClassCastException.
			final ItemClickStrip strip = (ItemClickStrip) View.inflate(context,
					FeedRes.layout_taobao_xp_feed_horizontalstrip(activity), null);
			strip.setScrollAble(feed.isScrollAble());
			strip.setOnItemClickListener(new ItemClickStrip.OnItemClickListener() {

				@Override
				public void onItemClick(View v, int index) {
					// The promoter is read from the clicked child view, not looked up by index, so
					// a child that is not a FeedItemView gets no click.
					if (v instanceof FeedItemView) {
						FeedItemView fv = (FeedItemView) v;
						Promoter promoter = fv.promoter;
						service.clickOnPromoter(activity, promoter);
					}
				}
			});

			strip.setChildVisibleChanged(new AbsHorizontalStrip.OnChildVisibleChangedListener() {

				@Override
				public void onChildVisibleChanged(int firstVisible, int lastVisible) {
					// Every index from firstVisible to lastVisible not yet reported is handled.
					// The index is recorded even when the child has no promoter, so it is not
					// revisited. An exception skips recording, so that index is tried again on a
					// later change.
					for (int i = firstVisible; i <= lastVisible; i++) {
						if (!feed.reportedPositions.contains(i)) {
							View v = strip.getChildAt(i);
							try {
								if (v instanceof FeedItemView) {
									FeedItemView fv = (FeedItemView) v;
									Promoter promoter = fv.promoter;
									if (promoter != null) {
										service.reportImpression(promoter);
									}
								}
								feed.reportedPositions.add(i);
							} catch (Exception e) {
							}
						}
					}
				}
			});

			// 初始化后，计算项目可见位置，上报曝光量
			strip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				public void onGlobalLayout() {
					// Only the first and last entries of the visible list are used, and every
					// index between them is handled. An empty or null list reports nothing.
					List<Integer> visible = strip.getVisibleChild();
					if (visible != null && visible.size() > 0) {
						for (int i = visible.get(0); i <= visible.get(visible.size() - 1); i++) {
							if (!feed.reportedPositions.contains(i)) {
								View v = strip.getChildAt(i);
								try {
									if (v instanceof FeedItemView) {
										FeedItemView fv = (FeedItemView) v;
										Promoter promoter = fv.promoter;
										if (promoter != null) {
											service.reportImpression(promoter);
										}
									}
									feed.reportedPositions.add(i);
								} catch (Exception e) {
								}
							}
						}
					}
				}
			});
			view4Strip.addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// The measured flag makes sure the adapter is set once, on the first measure with a
			// positive width; zero-width passes are ignored.
			view4Strip.setMeasuredListener(new LazyLoadView.OnMeasuredListener() {
				boolean measured = false;

				@Override
				public void onMeasured(int widthMeasureSpec, int heightMeasureSpec) {
					int width = View.MeasureSpec.getSize(widthMeasureSpec);
					View.MeasureSpec.getSize(heightMeasureSpec);
					if (!measured && width > 0) {
						int _width;
						// Three items share the width with two margins, using integer division.
						// For example, width 720 and margin 12 give (720 - 24) / 3 = 232.
						_width = (width - strip.getLayoutMargin() * 2) / 3;
						strip.setAdapter(new FeedStripAdapter(promoters, _width, service));
						measured = true;
					}
				}
			});
			// A posted attempt backs up the layout listener, and reportedPositions keeps the
			// shared de-duplication.
			view.post(new Runnable() {

				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					List<Integer> visible = strip.getVisibleChild();
					if (visible != null && visible.size() > 0) {
						for (int i = visible.get(0); i <= visible.get(visible.size() - 1); i++) {
							if (!feed.reportedPositions.contains(i)) {
								View v = strip.getChildAt(i);
								try {
									if (v instanceof FeedItemView) {
										FeedItemView fv = (FeedItemView) v;
										Promoter promoter = fv.promoter;
										if (promoter != null) {
											service.reportImpression(promoter);
										}
									}
									feed.reportedPositions.add(i);
								} catch (Exception e) {
								}
							}
						}
					}
				}
			});
		} else if (STYLE.GROUP_ICON_APP == style) {
			LazyLoadView view4Strip = new LazyLoadView(context);
			// The app icon strip always uses the fixed simple height; it neither checks promoter
			// text nor reads imageSize.
			lp.height = (int) context.getResources().getDimension(FeedRes.dimen_taobao_xp_feed_simple_height(activity));
			view4Strip.setLayoutParams(lp);
			view.addView(view4Strip, lp);
			final ItemClickStrip strip = (ItemClickStrip) View.inflate(context,
					FeedRes.layout_taobao_xp_feed_horizontalstrip(activity), null);
			strip.setScrollAble(feed.isScrollAble());
			strip.setOnItemClickListener(new ItemClickStrip.OnItemClickListener() {

				@Override
				public void onItemClick(View v, int index) {
					if (v instanceof FeedItemView) {
						FeedItemView fv = (FeedItemView) v;
						Promoter promoter = fv.promoter;
						service.clickOnPromoter(activity, promoter);
					}
				}
			});

			// Visibility reporting follows the same rules as the item strip: each index is
			// recorded once, including children that have no promoter.
			strip.setChildVisibleChanged(new AbsHorizontalStrip.OnChildVisibleChangedListener() {

				@Override
				public void onChildVisibleChanged(int firstVisible, int lastVisible) {
					for (int i = firstVisible; i <= lastVisible; i++) {
						if (!feed.reportedPositions.contains(i)) {
							View v = strip.getChildAt(i);
							try {
								if (v instanceof FeedItemView) {
									FeedItemView fv = (FeedItemView) v;
									Promoter promoter = fv.promoter;
									if (promoter != null) {
										service.reportImpression(promoter);
									}
								}
								feed.reportedPositions.add(i);
							} catch (Exception e) {
							}
						}
					}
				}
			});

			// 初始化后，计算项目可见位置，上报曝光量
			strip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				// Reports the items visible after the first layout; later passes only add indices
				// not yet in reportedPositions.
				@SuppressWarnings("deprecation")
				public void onGlobalLayout() {
					List<Integer> visible = strip.getVisibleChild();
					if (visible != null && visible.size() > 0) {
						for (int i = visible.get(0); i <= visible.get(visible.size() - 1); i++) {
							if (!feed.reportedPositions.contains(i)) {
								View v = strip.getChildAt(i);
								try {
									if (v instanceof FeedItemView) {
										FeedItemView fv = (FeedItemView) v;
										Promoter promoter = fv.promoter;
										if (promoter != null) {
											service.reportImpression(promoter);
										}
									}
									feed.reportedPositions.add(i);
								} catch (Exception e) {
								}
							}
						}
					}
				}
			});
			view4Strip.addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// As in the item strip, the adapter is created only on the first measure with a
			// positive width.
			view4Strip.setMeasuredListener(new LazyLoadView.OnMeasuredListener() {
				boolean measured = false;

				@Override
				public void onMeasured(int widthMeasureSpec, int heightMeasureSpec) {
					int width = View.MeasureSpec.getSize(widthMeasureSpec);
					View.MeasureSpec.getSize(heightMeasureSpec);
					if (!measured && width > 0) {
						int _width;
						// Four items share the width with three margins. For example, width 720
						// and margin 12 give (720 - 36) / 4 = 171.
						_width = (width - strip.getLayoutMargin() * 3) / 4;
						strip.setAdapter(new FeedStripAdapter(promoters, _width, service, true));
						measured = true;
					}
				}
			});
			// Posted attempt that mirrors the layout listener for the app icon strip.
			view.post(new Runnable() {

				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					List<Integer> visible = strip.getVisibleChild();
					if (visible != null && visible.size() > 0) {
						for (int i = visible.get(0); i <= visible.get(visible.size() - 1); i++) {
							if (!feed.reportedPositions.contains(i)) {
								View v = strip.getChildAt(i);
								try {
									if (v instanceof FeedItemView) {
										FeedItemView fv = (FeedItemView) v;
										Promoter promoter = fv.promoter;
										if (promoter != null) {
											service.reportImpression(promoter);
										}
									}
									feed.reportedPositions.add(i);
								} catch (Exception e) {
								}
							}
						}
					}
				}
			});
		} else if (STYLE.CUSTOM_STYLE_APP == style) {
			// The helper adds its pager to view and writes its own height into lp.
			getSmallAppView(view, promoters, service, feed, lp, activity);
		} else if (STYLE.CUSTOM_STYLE_TB == style) {
			getSmallItemView(view, promoters, service, feed, lp, activity);
		}
		return view;
	}

	/**
	 * 使用宽度填满、高度自适应的布局参数生成View。
	 * 
	 * @param activity 父级的Activity
	 * @param feed Feed实例对象
	 * @return 装载推广内容的View
	 */

	public static View getFeedView(final Activity activity, final Feed feed) {
		// Width fills the parent. Every style branch that builds content replaces the WRAP_CONTENT
		// height.
		android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return getFeedView(activity, feed, lp);
	}

	/**
	 * 将UFPResType（资源类型：应用、tuan、item）和displayType（投放方式）映射过来生成Feed所用的枚举
	 * 
	 * @param displayType 投放方式
	 * @param type 类型应用、tuan、item
	 * @return 枚举
	 */
	public static STYLE adapterStyle(String displayType, UFPResType type) {
		// SINGLE_BIGIMG is the result for a null, empty or unrecognised displayType. Matching is
		// exact and case-sensitive.
		STYLE str = STYLE.SINGLE_BIGIMG;
		if (!TextUtils.isEmpty(displayType) && "bigImg".equals(displayType)) {
			// A null type throws NullPointerException here. That happens only when displayType
			// matches one of the three known values.
			switch (type) {
				case APP:
					str = STYLE.SINGLE_APP;
					break;
				case TUAN:
					str = STYLE.SINGLE_TUAN;
					break;
				case TB_ITEM:
					str = STYLE.SINGLE_BIGIMG;
					break;
				default:
					str = STYLE.SINGLE_BIGIMG;
					break;
			}
		} else if (!TextUtils.isEmpty(displayType) && "icon".equals(displayType)) {
			// For "icon", TUAN and any other non-item type map to the app icon strip.
			switch (type) {
				case APP:
					str = STYLE.GROUP_ICON_APP;
					break;
				case TB_ITEM:
					str = STYLE.GROUP_ICON_TB;
					break;
				default:
					str = STYLE.GROUP_ICON_APP;
					break;
			}
		} else if (!TextUtils.isEmpty(displayType) && "smallImg".equals(displayType)) {
			// For "smallImg", any type other than TB_ITEM maps to the app variant.
			switch (type) {
				case APP:
					str = STYLE.CUSTOM_STYLE_APP;
					break;
				case TB_ITEM:
					str = STYLE.CUSTOM_STYLE_TB;
					break;
				default:
					str = STYLE.CUSTOM_STYLE_APP;
					break;
			}
		}
		return str;
	}

	/**
	 * viewpager的数据配置器
	 * 
	 */
	public static class ViewPagerAdapter extends PagerAdapter {
		/**
		 * The caller's list is kept as is, and page count and order follow it.
		 */
		List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the page view itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View _view = views.get(position);
			// The tag is a boxed Integer. findViewWithTag compares tags with equals, so the
			// listeners' int index finds this page.
			_view.setTag(position);
			container.addView(_view);
			return _view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is looked up by position instead of using object, which is the same view
			// that instantiateItem returned.
			container.removeView(views.get(position));
		}
	};

	/**
	 * 获取ImageFetcher，用于异步加载图片
	 */
	public static ImageFetcher getImageFetcher() {
		// Created once, on first use, from the static context, which must already be set.
		if (mImageFetcher == null) {
			mImageFetcher = new ImageFetcher(context, 0);
			mImageFetcher.setFadeIn(false);
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, "thumbs");
			// The memory cache is limited to a quarter of available memory, and the disk cache is
			// named "thumbs".
			cacheParams.setMemCachePercent(0.25f); // Set memory cache to 25% of mem
			mImageFetcher.addImageCache(cacheParams);
		}
		return mImageFetcher;
	}
}
