/*
 * Feeds a pager with one full-size image page per cash-slide task, from a list that loadAllData
 * rebuilds from the task manager. loadAllData drops tasks with no display state and orders the
 * rest. In the default mode it draws tasks in random order, puts unfinished ones at the front and
 * finished web tasks at the back. With the show_cashslide function on it takes them from the front
 * and pushes each kept one to the front. notifyDataSetChanged and getItemPosition share a flag so
 * that a refresh rebuilds every page, and getData and markTaskFinished read and update entries by
 * position or id.
 */
package com.selrorix.cashslide.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

import com.fenrovel.common.data.simple.local.AbstractContentData;
import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.planting.utils.BitmapLoader;
import com.fenrovel.util.function.Function;
import com.selrorix.cashslide.task.TaskManager2;
import com.selrorix.cashslide.util.CashSlideDataUtil;
import com.selrorix.cashslide.widget.ItemPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CashSlideAdapter extends ItemPagerAdapter {

	private static Logger LOG = LoggerFactory
			.getLogger(CashSlideAdapter.class);

	private List<CashSlideData> cashSlideDatas = new ArrayList<CashSlideData>();
	private boolean isNotifying = false;
	
	/**
	 * Each page object is the ImageView itself, so an identity check is enough.
	 */
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final int getCount() {
		return cashSlideDatas.size();
	}

	@Override
	public final void destroyItem(ViewGroup container, Object object) {
		container.removeView((View) object);
	}


	/**
	 * Builds one page: an ImageView that fills the container and centre-crops the task's image. If
	 * the task has no image path or the bitmap fails to load, the view is still added and
	 * returned, just without an image.
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		LOG.debug("instantiateItem pos=" + position);
		ImageView imageView = new ImageView(container.getContext());

		Bitmap bitmap = null;
		CashSlideData data = cashSlideDatas.get(position);
		if (data.getImage() != null && !StringUtils.isEmpty(data.getImage().getPath())) {
			LOG.debug("BitmapUtil.decodeBitMap path={}",data.getImage().getPath());
			bitmap = BitmapLoader.loadBitmap(data.getImage().getPath());
			if(bitmap!=null){
				LOG.debug("BitmapUtil.decodeBitMap[w={},h={}]",bitmap.getWidth(),bitmap.getHeight());
			}else{
				LOG.debug("BitmapUtil.decodeBitMap bitmap=null");
			}
		}else{
			String id = cashSlideDatas.get(position).getId() ;
			LOG.debug("illegal status:{}", id);
		}

		if (bitmap != null) {
			LOG.debug("instantiateItem bitmap != null");

			imageView.setImageBitmap(bitmap);
		}
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(imageView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	/**
	 * Returns null instead of throwing for any index outside 0..size-1, e.g. -1 or size.
	 */
	public final CashSlideData getData(int index) {
		LOG.debug("getData index=" + index);
		if (index >= cashSlideDatas.size() || index<0) {
			return null;
		}
		return cashSlideDatas.get(index);
	}

	/**
	 * Gives each task a display state: 0 hidden, 1 finished or expired web task, 2 started, 3 not
	 * started. Expired tasks are marked finished, and app tasks that are installed with no APK
	 * file left are marked finished and hidden. This method does not notify the pager itself.
	 */
	public final void loadAllData(Context context) {
		CashSlideDataUtil.loadInstalledPackages();
		//1.清空本地数据。2.遍历任务列表，根据当前状态排列数据
		List<CashSlideData> datas = TaskManager2.getInstance().getTasks(context);
		
		LOG.info("~~ datas size", datas.size());
		// The old list is cleared only after the fresh tasks are fetched; datas is consumed,
		// because each task is removed from it as it is placed.
		cashSlideDatas.clear();
		if (datas != null && datas.size() > 0) {
			LOG.debug("[beibei-time]loadAllData[sort list begin..][size={}]",datas.size());
            // index stays 0 when show_cashslide is on, so tasks come off the front; otherwise a
            // random index is drawn on each pass with a clock-based seed.
            Random rand = new Random();
            int index = 0;
			while (datas.size() > 0) {
				if(!Function.show_cashslide.isEnable()){
                    rand.setSeed(System.currentTimeMillis());
                    index = rand.nextInt(datas.size());
                }
                CashSlideData data = datas.remove(index);
				int showData = 0;
				String id = data.getId();
				// Finished tasks survive only as web tasks (state 1); finished app tasks drop out.
				if (!CashSlideDataUtil.isFinished(data)) {
					if(CashSlideDataUtil.isExpired(data)){
						LOG.debug("reload[task Expired][id={}][name={}]",id,data.getName());

						// An expired task is shown only if marking it finished succeeds and it is
						// a web task; expired app tasks stay hidden.
						if (CashSlideDataUtil.markFinish(context, data) && data.getType().equals("web")) {
							LOG.debug("reload[task Expired][id={}][name={}] is markFinish",id,data.getName());

							showData = 1;
						}
					}else{
						if(data.getType().equals("app")){
							boolean isInstalled = CashSlideDataUtil.isInstalled(data);
							boolean isFileExited = CashSlideDataUtil.isApkExisted(data);
							LOG.debug("reload[id={}][isInstalled={}][isFileExited={}]",id,isInstalled,isFileExited);
							// An app that is installed with no APK file left counts as done: it is
							// marked finished and keeps state 0, so it is not shown.
							if(isInstalled&&!isFileExited){
								//已经安装. 更新数据
								LOG.debug("reload[task isInstalled][id={}][name={}]",id,data.getName());

								CashSlideDataUtil.markFinish(context, data);
							}else{
								if (CashSlideDataUtil.isStarted(data)) {
									//进行中
									showData = 2;
								} else {
									//未开始
									showData = 3;
								}
							}
						}else{
							LOG.debug("reload[not app]");
							if (CashSlideDataUtil.isStarted(data)) {
								//进行中
								showData = 2;
							} else {
								//未开始
								showData = 3;
							}
						}
					}
				}else{
					if(data.getType().equals("web"))
						showData = 1;
					LOG.debug("reload[task Readed][id={}][name={}]",id,data.getName());
				}
				LOG.debug("loadAllData index={}, showData={}, id={}, name={}", index,showData,data.getId(),data.getName());
                // With show_cashslide on, states 1 to 3 all go to the front, so kept tasks end up
                // reversed: fetched A, B, C gives C, B, A.
                if(Function.show_cashslide.isEnable()){
                    if(showData!=0){
                        cashSlideDatas.add(0, data);
                    }
                }else {
                    // In the default mode finished web tasks go to the end, and started and
                    // not-started tasks go to the front; state 0 is dropped.
                    switch(showData){
                        case 1:
                            cashSlideDatas.add(cashSlideDatas.size(), data);
                            break;
                        case 2:
                        case 3:
                            cashSlideDatas.add(0, data);
                            break;
                    }
                }

			}
			LOG.debug("[beibei-time]loadAllData[end]");
		}else{
			LOG.debug("[beibei-time]loadAllData[end]");
		}
	}

	@Override
	public final void notifyDataSetChanged() {
		LOG.debug("notifyDataSetChanged");
		// The flag is true only while the base refresh runs, so getItemPosition answers -2 then
		// and defers to the base class at any other time.
		isNotifying = true;

		super.notifyDataSetChanged();
        isNotifying = false;
		LOG.debug("notifyDataSetChanged[en]");

	}
	
	@Override
	public final int getItemPosition(Object object){
		LOG.debug("getItemPosition");
		if(isNotifying){
			// -2: 位置失效，强制重建
			return -2;
		}else{
			return super.getItemPosition(object);
		}
	}

	/**
	 * Only the first entry with a matching id gets finish status; order and count are unchanged,
	 * and an unknown id does nothing. taskId must not be null.
	 */
	public final void markTaskFinished(String taskId) {
		for (int i = 0; i < cashSlideDatas.size(); i++) {
			CashSlideData data = cashSlideDatas.get(i);
			if (taskId.equals(data.getId())) {
				data.setStatus(AbstractContentData.Status.finish.ordinal());
				break;
			}
		}
	}

}
