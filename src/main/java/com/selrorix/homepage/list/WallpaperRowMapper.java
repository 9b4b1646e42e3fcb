/*
 * Builds a row table from a list of (date, count) pairs, giving each row a view type and the
 * cursor index of its first item. Each date with a positive count gets a header row of type 3,
 * followed by rows of type 0 (one item), type 1 (two items) or type 2 (three items) that use up
 * the whole group. init and reload both rebuild the table into rowTypes, and the getters read it
 * by row index.
 */
package com.selrorix.homepage.list;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.util.SparseArray;

import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;

/**
 * 行项目层：提供单个行项目的的子项个数/在子项Cursor中的位置/所对应的视图类型（1/2/3列） 3*item -> 横向3列 2*item ->
 * 横向2列 1*item -> 横向1列
 * */
public class WallpaperRowMapper implements WallpaperRowProvider {

    /**
     * Maps row index to (view type, cursor index); it stays null until a non-null list is passed,
     * and while null getRowCount returns 0 but getViewType and getCursorPosition throw
     * NullPointerException.
     */
    private SparseArray<Pair<Integer, Integer>> rowTypes;
    private Logger logger = LoggerFactory.getLogger(WallpaperRowMapper.class);

    @SuppressLint("UseSparseArrays")
    private SparseArray<Pair<Integer, Integer>> buildRowItemTypes(Object dateList) {
        // A null param returns early and leaves any previous table in rowTypes.
        if (dateList == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        SparseArray<Pair<Integer, Integer>> result = new SparseArray<>();
        // Assigned before filling, so if the loop throws, the rows added so far stay in place.
        rowTypes = result;
        try {
            int row = 0;
            int cursor = 0;
            List<Pair<Object, Integer>> list = (List<Pair<Object, Integer>>)dateList;
            for (Pair<Object, Integer> pair : list) {
                logger.debug("getRowItemViewTypes_pair:date={},count={}", pair.first, pair.second);
                // A zero or negative count adds no rows, not even a header.
                if (pair.second > 0) {

                    // The remainder picks the leading rows; e.g. 7 items: 7 % 3 = 1, so a header,
                    // one single row, then (7 - 1) / 3 = 2 triple rows, with the cursor advancing
                    // 1 + 6 = 7. The header row takes the current cursor without advancing it.
                    int temp = pair.second % 3;
                    // 日期标题行，不占用子项Cursor位置
                    result.put(row++, Pair.create(3, cursor));
                    int count;
                    // 判断日期内的图片显示是余2、余1还是余0
                    switch (temp) {
                        // A multiple of three leads with a single row and a double row, and the
                        // rest go in triples; e.g. 6 items sit at cursors 0, 1 and 3, ending at 6,
                        // while 3 items leave no triples.
                        case 0:
                            // 拆分成一个1列和一个2列
                            result.put(row++, Pair.create(0, cursor));
                            cursor++;

                            result.put(row++, Pair.create(1, cursor));
                            cursor += 2;

                            count = pair.second - 3;
                            break;
                        case 1:
                            result.put(row++, Pair.create(0, cursor));
                            count = pair.second - temp;
                            cursor++;
                            break;
                        case 2:
                            result.put(row++, Pair.create(1, cursor));
                            cursor += 2;
                            count = pair.second - temp;
                            break;
                        default:
                            count = 0;
                            break;
                    }

                    if (count > 0) {
                        // Carries the next free row and cursor into the next date group.
                        Pair<Integer, Integer> p = appendRowItems(result, row, count, cursor);
                        row = p.first;
                        cursor = p.second;
                    }
                }
            }
        } catch (Exception e) {
            // Errors, such as an element that is not a Pair of the expected types, are logged, and
            // the partial table is returned.
            logger.error("", e);
        }
        long end = System.currentTimeMillis();
        long useTime = end - start;
        int size = result.size();
        for (int i = 0; i < size; i++) {
            logger.debug("getRowItemViewTypes_row={},type={},cursor={}", i, result.get(i).first, result.get(i).second);
        }
        logger.debug("getRowItemViewTypes_use_time={},count={}", useTime, result.size());

        logger.debug("row2ItemTypeList={}", rowTypes.size());
        for (int i = 0; i < rowTypes.size(); i++) {
            logger.debug("row2ItemTypeList[{}]={}", i, rowTypes.get(i));
        }
        return result;
    }

    private static Pair<Integer, Integer> appendRowItems(SparseArray<Pair<Integer, Integer>> rows, int row, int count, int cursor) {
        // count is always a multiple of three here, so the triples cover every remaining item.
        int times = count / 3;
        for (int i = 0; i < times; i++, row++, cursor += 3) {
            rows.put(row, Pair.create(2, cursor));
        }
        return Pair.create(row, cursor);
    }

    @Override
    public final void init(Object param) {
        buildRowItemTypes(param);
    }

    @Override
    public final void reload(Object param) {
        buildRowItemTypes(param);
    }

    @Override
    public final int getViewType(int position) {
        return rowTypes.get(position).first;
    }

    @Override
    public final int getCursorPosition(int position) {
        return rowTypes.get(position).second;
    }

    @Override
    public final int getRowCount() {
        return rowTypes != null ? rowTypes.size() : 0;
    }

    @Override
    public final int getColumnSpan(int position) {
        // Every row reports span 0.
        return 0;
    }
}
