package com.selrorix.homepage.list;

/**
 * 行项目层：提供单个行项目的的子项个数/在子项Cursor中的位置/所对应的视图类型
 * */
public interface WallpaperRowProvider {

    /**
     * 初始化时调用
     * 
     * @param param
     * */
    void init(Object param);

    /**
     * 完全重新加载
     * 
     * @param param
     * */
    void reload(Object param);

    /**
     * 获得第position行视图类型
     * 
     * @param position
     *            行位置
     * @return 视图类型
     * */
    int getViewType(int position);

    /**
     * 获得第position行在子项Cursor中的位置
     * 
     * @param position
     *            行位置
     * @return 在子项Cursor中的位置
     * */
    int getCursorPosition(int position);

    /**
     * 获得第position行所占的列跨度
     * 
     * @param position
     *            行号
     * @return 列跨度
     * */
    int getColumnSpan(int position);

    /**
     * 获得行总数
     * 
     * @return 行总数
     */
    int getRowCount();
}
