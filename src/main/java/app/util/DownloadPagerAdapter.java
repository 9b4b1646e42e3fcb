/*
 * Serves a list of DownloadCenterTab fragments to a ViewPager and sends the select-mode and delete
 * commands to every tab. The list is used as given, and titles come from each tab.
 */
package app.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 *
 * 功能概要：提供FragmentPagerAdapter的适配器getCount,getItem,getPage,getPageTitle
 * ,startSelectMode,endSelectMode,startDeleteSelected,hasSelected
 */
public final class DownloadPagerAdapter extends FragmentPagerAdapter {

    private List<DownloadCenterTab> pages;

    public DownloadPagerAdapter(FragmentManager fm, List<DownloadCenterTab> fragments) {
        super(fm);
        this.pages = fragments;
    }

    private DownloadCenterTab getPage(int position) {
        // A null or empty list yields no page; otherwise position must be in range or the list
        // throws.
        if (pages == null || pages.size() == 0) {
            return null;
        }
        return pages.get(position);
    }

    @Override
    public final Fragment getItem(int position) {
        return getPage(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
     */
    @Override
    public final CharSequence getPageTitle(int position) {
        // Positions at or past the count get an empty title instead of a lookup.
        if (position < getCount()) {
            return getPage(position).getTitle();
        }
        return "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public final int getCount() {
        return pages == null ? 0 : pages.size();
    }

    public final void startSelectMode() {
        // Unlike getCount, these loops need a non-null list.
        for (DownloadCenterTab page : pages) {
            page.startSelectMode();
        }
    }

    public final void endSelectMode() {
        for (DownloadCenterTab page : pages) {
            page.endSelectMode();
        }
    }

    public final void startDeleteSelected() {
        for (DownloadCenterTab page : pages) {
            page.startDeleteSelected();
        }
    }

    public final boolean hasSelected() {
        // Stops at the first tab with a selection; with no tabs the answer is false.
        for (DownloadCenterTab page : pages) {
            if (page.hasSelected()) {
                return true;
            }
        }
        return false;
    }
}
