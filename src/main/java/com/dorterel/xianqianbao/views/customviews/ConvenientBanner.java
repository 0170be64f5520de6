/*
 * Builds its ViewPager and indicator row in code in the constructor. setPages stores the data and
 * holder creator and installs a new adapter. setPageIndicator makes one dot per data item, so it
 * must come after setPages; later data changes leave the dot count alone until it is called again.
 * Page changes, from swipes or auto turning, repaint the dots. Auto turning is a Runnable that
 * reposts itself on this view's message queue.
 */
package com.dorterel.xianqianbao.views.customviews;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager with one page per data item, built by the holders the creator makes, a row
 * of indicator dots at the bottom, and optional automatic paging.
 */
public class ConvenientBanner extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout indicatorRow;
    private final List<ImageView> indicators = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    /**
     * Raw list; empty until setPages, so the pager shows no pages and no dots are built before
     * then.
     */
    private List data = new ArrayList();
    /**
     * Drawable ids of the dots: [0] for other pages, [1] for the current one.
     */
    private int[] indicatorIds;
    private OnItemClickListener itemClickListener;
    private long turningTime;
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // Example with 3 pages: from page 2, (2 + 1) % 3 = 0 wraps back to the first page.
            int count = data.size();
            // With zero or one page nothing moves, but the task keeps reposting below, so data set
            // later starts turning without another startTurning.
            if (turning && count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            // Rescheduling only while turning is true is what lets stopTurning end the loop.
            if (turning) {
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Added first, so the indicator row added after it is drawn on top of the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorRow = new LinearLayout(context);
        indicatorRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 10 dp in pixels; at density 3 that is 30 px.
        rowParams.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(indicatorRow, rowParams);
        // Fires for swipes and for setCurrentItem calls from turnTask alike, so the dots follow
        // both.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List data) {
        this.holderCreator = holderCreator;
        // A null list becomes an empty one; a non-null list is stored as is, not copied.
        this.data = data != null ? data : new ArrayList();
        viewPager.setAdapter(new BannerAdapter());
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] indicatorIds) {
        this.indicatorIds = indicatorIds;
        // The dots are counted from the data held right now.
        buildIndicators();
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Moves to the next page every turningTime ms, back to the first after the last, until
     * stopTurning. Pages set later are turned as well.
     */
    public void startTurning(long turningTime) {
        this.turningTime = turningTime;
        turning = true;
        // Removing any pending run first stops repeated calls from queuing two tasks, which would
        // move the pages twice per period.
        removeCallbacks(turnTask);
        // The first move comes after one full period, not at once.
        postDelayed(turnTask, turningTime);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    private void buildIndicators() {
        indicatorRow.removeAllViews();
        indicators.clear();
        // 3 dp on each side of a dot, so neighbouring dots are 6 dp apart.
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, 0, padding, 0);
            indicatorRow.addView(dot);
            indicators.add(dot);
        }
        // Paints the dots for the page already shown.
        updateIndicators(viewPager.getCurrentItem());
    }

    private void updateIndicators(int current) {
        // Before setPageIndicator there are no drawable ids, so nothing is painted.
        if (indicatorIds == null) {
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            // Example: with 3 dots and current page 1, dot 1 gets indicatorIds[1] and dots 0 and 2
            // get indicatorIds[0].
            indicators.get(i).setImageResource(i == current ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page View returned by instantiateItem is itself the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new holder and view are made each time the pager asks for a page, so a page
            // removed by destroyItem is built again from scratch.
            Holder holder = holderCreator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, data.get(position));
            // The lambda captures this page's position, so the listener receives the index into
            // data.
            page.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }
}
