/*
 * Lays out itemCount wallpapers two per row: an odd count puts a single item alone in row 0 with
 * view type 0 and column span 0, and every other row holds a pair with view type 1. init and
 * reload both store the count and recompute the row count, so the getters reflect the count last
 * passed in.
 */
package com.selrorix.homepage.list;

import app.util.Logger;
import app.util.LoggerFactory;

/**
 * 默认壁纸筛选器：提供行总个数/所对应的视图类型（0/1）/在子项Cursor中的位置getCursorPosition()
 * */
public final class DefaultWallpaperSelector implements WallpaperRowProvider {

	// 总item数：初始化赋值
	private int itemCount;
	private int rowCount;
	private Logger logger = null;

	public DefaultWallpaperSelector() {
		logger = LoggerFactory.getLogger("DefaultWallpaperSelector");
	}

	/**
	 * 初始化时调用
	 * */
	public final void init(Object param) {
		// param must be an Integer: another type throws ClassCastException, and null throws
		// NullPointerException on unboxing.
		itemCount = (Integer) param;
		computeRowCount();
		logger.debug("init={}", itemCount);
	}

	/**
	 * 完全重新加载
	 * */
	public final void reload(Object param) {
		itemCount = (Integer) param;
		computeRowCount();
		logger.debug("reload={}", itemCount);
	}

	/**
	 * 获得第position行viewType：壁纸数为奇数时第0行为0，其余为1
	 * 
	 * @param position
	 *            行号
	 * @return 0/1
	 * */
	public final int getViewType(int position) {
		logger.debug("getType={}", position);
		return position == 0 && itemCount % 2 > 0 ? 0 : 1;
	}

	/**
	 * 获得第rowId行在子项Cursor中的位置
	 * 
	 * @param rowId
	 *            行号
	 * @return 在Cursor中的索引
	 * */
	public final int getCursorPosition(int rowId) {

		int index;
		if (rowId == 0) {
			index = 0;
		} else {
			if (itemCount % 2 > 0) {
				// With an odd count, row 0 holds index 0 alone, so row r starts at 2r - 1; e.g.
				// with 5 items, row 1 maps to 1 and row 2 to 3, and with 4 items row 1 maps to 2.
				index = (rowId << 1) - 1;
			} else {
				// 壁纸数为偶数
				index = (rowId << 1);
			}

		}

		logger.debug("getCusorPosition_rowId={},cursor={}", rowId, index);
		return index;
	}

	public final int getRowCount() {
		logger.debug("getRowCount={}", rowCount);
		return rowCount;
	}

	// 每行2个，奇数时多出一行
	private void computeRowCount() {
		// Rounds up; e.g. 5 items give 2, then 3 rows, and 0 items give 0 rows.
		rowCount = itemCount / 2;
		if (itemCount % 2 != 0) {
			rowCount++;
		}
		logger.debug("computeRowCount={}", rowCount);
	}

	/**
	 * 获得第position行所占的列跨度
	 * 
	 * @param position
	 *            行号
	 * @return 列跨度
	 * */
	public final int getColumnSpan(int position) {
		// Only the lone first row of an odd count gets span 0.
		if (itemCount % 2 > 0 && position == 0) {
			return 0;
		}
		return 1;
	}
}
