/*
 * Wraps another PagerAdapter so a ViewPager can scroll on without end: it reports
 * Integer.MAX_VALUE pages and turns every page index into the wrapped adapter's index by taking it
 * modulo the real count, passing every other call straight through.
 */
package com.welriren.yiqi.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 无限循环 PagerAdapter：包装另一个 PagerAdapter，页数无限，第 n 页显示 n % 实际页数
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        // An empty wrapped adapter stays empty, so no page index is taken modulo zero.
        return adapter.getCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * With 3 real pages, position 7 maps to 7 % 3 = 1; getCount reports 0 pages when the wrapped
     * adapter is empty, so the pager asks for no page that would need a modulo by zero.
     */
    private int getRealPosition(int position) {
        return position % adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, getRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, getRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Passed on unchanged, because the page objects come from the wrapped adapter's
        // instantiateItem.
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
