/*
 * Draws a horizontal tab bar tied to a ViewPager. setViewPager rebuilds one bold TextView per
 * adapter page inside the private TabStrip, wires each tab's click to the pager, and registers a
 * page listener that moves the indicator while the pager scrolls and scrolls the strip to a newly
 * selected tab. TabStrip holds the selected position and fractional offset and paints the
 * indicator in onDraw. setDistributeEvenly must be called before setViewPager, since it is only
 * read while tabs are built, and the pager must already have its adapter.
 */
package com.elrivio.nepalijokes.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one per page of a ViewPager, titled by the adapter's getPageTitle. Tapping a tab
 * shows its page, and a bar under the selected tab follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    /**
     * Read only while setViewPager builds tabs; changing it later leaves existing tabs as they
     * are.
     */
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width, so evenly distributed tabs share the whole of it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The bar takes the first colour.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Only colors[0] is read, so at least one colour must be passed or the array access
        // throws.
        tabStrip.paint.setColor(colors[0]);
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(final ViewPager pager) {
        // Clears tabs from an earlier call so the strip always matches the adapter's current page
        // count.
        tabStrip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 16 dp in pixels; at density 2.0 this is 32 px of padding on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setPadding(padding, padding, padding, padding);
            if (distributeEvenly) {
                // Width 0 with weight 1 makes the LinearLayout split the strip's width equally
                // among tabs.
                tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            // Copied into a final local so each click listener captures its own index rather than
            // the loop variable.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge and positionOffset runs from 0 towards 1
                // as the next page slides in, so 1 and 0.5 put the bar halfway between tabs 1 and
                // 2.
                tabStrip.moveIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabStrip.moveIndicator(position, 0);
                // Scrolls so the selected tab's left edge sits at the view's left edge, keeping it
                // visible when the tabs overflow the width.
                smoothScrollTo(tabStrip.getChildAt(position).getLeft(), 0);
            }
        });
        // Places the bar on the pager's current page at once, since no scroll event arrives until
        // the pager moves.
        tabStrip.moveIndicator(pager.getCurrentItem(), 0);
    }

    private static class TabStrip extends LinearLayout {

        /**
         * Left package-visible so the outer class can set its colour directly.
         */
        final Paint paint = new Paint();
        private final int indicatorHeight;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns it on so the indicator is painted.
            setWillNotDraw(false);
            // 3 dp converted to pixels.
            indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void moveIndicator(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View selected = getChildAt(selectedPosition);
            // getChildAt returns null before any tabs exist or past the last one, and then nothing
            // is drawn.
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            // Between two pages the bar slides from one tab towards the next.
            if (selectionOffset > 0 && next != null) {
                // Worked example: tab at 0..100, next tab at 100..250, offset 0.4 gives left 40
                // and right 160.
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            // The bar runs along the strip's bottom edge, indicatorHeight pixels tall.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
        }
    }
}
