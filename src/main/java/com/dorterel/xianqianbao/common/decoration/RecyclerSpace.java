/*
 * Reserves gaps and paints dividers for RecyclerViews driven by a LinearLayoutManager or
 * GridLayoutManager, and does nothing for StaggeredGridLayoutManager. getItemOffsets leaves a gap
 * of spacing pixels to the right of and/or below items, and onDraw paints the divider drawables
 * into those gaps. Both follow the same isLastRow and isLastInRow rules. Lists with fewer than two
 * items get neither gaps nor dividers. The inset and drawable setters change only the drawing,
 * while setSpacing changes both the gap and the line thickness.
 */
package com.dorterel.xianqianbao.common.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * RecyclerSpace to model general divider, it can fit linear layout manager and grid layout manager.
 * As for grid layout manager, it supports horizontal and vertical orientation.
 * You can set different style in universal and be customized by yourself.
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {
    /**
     * Shared grey used by the constructors that take only a size or nothing.
     */
    static int defaultColor = Color.parseColor("#F0F0F0");

    /**
     * When built from one color or drawable, both divider fields hold the same Drawable object, so
     * each draw sets its bounds immediately before drawing.
     */
    Drawable verticalDivider;
    Drawable horizontalDivider;
    /**
     * A float so setSpacing can take fractions; it is truncated to int for offsets and for the far
     * edge of each divider.
     */
    float spacing;
    /**
     * In pixels, trimmed from the ends of every drawn divider; these insets never change the
     * reserved gap.
     */
    int startInset = 0;
    int endInset = 0;

    /**
     * @param spacing divider size in pixels
     */
    public RecyclerSpace(int spacing, int dividerColor) {
        this.spacing = spacing;
        verticalDivider = new ColorDrawable(dividerColor);
        horizontalDivider = verticalDivider;
    }

    /**
     * @param spacing divider size in pixels
     */
    public RecyclerSpace(Drawable divider, int spacing) {
        this.spacing = spacing;
        verticalDivider = divider;
        horizontalDivider = verticalDivider;
    }

    public RecyclerSpace() {
        this(1);
    }

    public RecyclerSpace(int spacing) {
        this(spacing, defaultColor);
    }

    public RecyclerSpace(Drawable divider) {
        this(divider, 1);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Counts adapter items, not attached children; with 0 or 1 items nothing is drawn.
        int childSize = layoutManager.getItemCount();
        if (childSize <= 1) {
            return;
        }
        if (layoutManager instanceof GridLayoutManager) {
            draw(layoutManager, c);

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // StaggeredGridLayoutManager 不绘制分割线
        } else {
            // Any manager that is neither grid nor staggered must be a LinearLayoutManager, or
            // this cast throws ClassCastException.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Walks the attached children by adapter position from the first visible one;
            // positions whose view is not found are skipped.
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            for (int i = 0; i < linearLayoutManager.getChildCount(); i++) {
                View view = linearLayoutManager.findViewByPosition(first + i);
                if (null == view) {
                    continue;
                }
                // A horizontal list gets a line to each item's right and a vertical list a line
                // below it, matching the side getItemOffsets pads.
                if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    drawVerticalDivider(c, view);
                } else {
                    drawHorizontalDivider(c, view);
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int childSize = layoutManager.getItemCount();
        // With at most one item, outRect keeps the zero offsets the base class set.
        if (childSize <= 1) {
            return;
        }
        if (layoutManager instanceof GridLayoutManager) {
            applyGridOffsets(outRect, (GridLayoutManager) layoutManager, position);

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // StaggeredGridLayoutManager 不设置间距
        } else {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int itemSize = layoutManager.getItemCount();
            // Every item except the last gets a trailing gap. For example, three items in a
            // vertical list with spacing 2 get bottom gaps of 2, 2 and 0.
            if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                if (position == 0) {
                    outRect.set(0, 0, (int) spacing, 0);
                } else if (position == itemSize - 1) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, (int) spacing, 0);
                }
            } else {
                if (position == 0) {
                    outRect.set(0, 0, 0, (int) spacing);
                } else if (position == itemSize - 1) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, (int) spacing);
                }
            }
        }
    }

    /**
     * Changes both the reserved gap and the drawn thickness, taking effect on RecyclerView's next
     * layout and draw.
     */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    /**
     * Used for lines to the right of items; setting it here separates it from the horizontal
     * divider that the constructors made the same object.
     */
    public void setVerticalDivider(Drawable verticalDivider) {
        this.verticalDivider = verticalDivider;
    }

    public void setHorizontalDivider(Drawable horizontalDivider) {
        this.horizontalDivider = horizontalDivider;
    }

    /**
     * Trims the top of vertical lines and the left of horizontal lines.
     */
    public void setStartInset(int startInset) {
        this.startInset = startInset;
    }

    /**
     * Trims the bottom of vertical lines and the right of horizontal lines.
     */
    public void setEndInset(int endInset) {
        this.endInset = endInset;
    }

    /**
     * Draws the dividers for a grid layout manager.
     *
     * @param o  the grid layout manager
     * @param c  canvas to draw on
     */
    private void draw(RecyclerView.LayoutManager o, Canvas c) {
        GridLayoutManager manager = (GridLayoutManager) o;
        int first = manager.findFirstVisibleItemPosition();
        for (int i = 0; i < manager.getChildCount(); i++) {
            View view = manager.findViewByPosition(first + i);
            if (null == view) {
                continue;
            }
            int spanCount = manager.getSpanCount();
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(); //获取当前child的position
            // In a vertical grid, items in the last row get only a right-hand line, except the
            // final item, which gets none; an item closing its row gets only a line below; all
            // others get both. For example, with spanCount 3 and 7 items, positions 0, 1, 3 and 4
            // get both lines, 2 and 5 get a bottom line, and 6 gets nothing.
            if (manager.getOrientation() == GridLayoutManager.VERTICAL) {
                if (isLastRow(manager.getItemCount(), position, spanCount)) {
                    //最后一行，除最后一项外只绘制竖线
                    if (position != manager.getItemCount() - 1) {
                        drawVerticalDivider(c, view);
                    }
                } else if (isLastInRow(position, spanCount)) {
                    drawHorizontalDivider(c, view);
                } else {
                    drawHorizontalDivider(c, view);
                    drawVerticalDivider(c, view);
                }
            } else {
                // A horizontal grid fills spans down a column, so the right and bottom roles swap:
                // the last column draws lines below, and an item ending its column draws a line to
                // its right.
                if (isLastRow(manager.getItemCount(), position, spanCount)) {
                    //最后一行，除最后一项外只绘制横线
                    if (position != manager.getItemCount() - 1) {
                        drawHorizontalDivider(c, view);
                    }
                } else if (isLastInRow(position, spanCount)) {
                    drawVerticalDivider(c, view);
                } else {
                    drawHorizontalDivider(c, view);
                    drawVerticalDivider(c, view);
                }
            }
        }
    }

    /**
     * Mirrors draw(). Because the last-row check comes first, the final item of a full last row
     * still gets right spacing in a vertical grid, and a horizontal grid swaps right and bottom.
     */
    private void applyGridOffsets(Rect outRect, GridLayoutManager manager, int position) {
        int spanCount = manager.getSpanCount();
        if (manager.getOrientation() == GridLayoutManager.VERTICAL) {
            if (isLastRow(manager.getItemCount(), position, spanCount)) {
                // last row.
                outRect.set(0, 0, (int) spacing, 0);
            } else if (isLastInRow(position, spanCount)) {
                outRect.set(0, 0, 0, (int) spacing);
            } else {
                outRect.set(0, 0, (int) spacing, (int) spacing);
            }

        } else {
            if (isLastRow(manager.getItemCount(), position, spanCount)) {
                // last row.
                outRect.set(0, 0, 0, (int) spacing);
            } else if (isLastInRow(position, spanCount)) {
                outRect.set(0, 0, (int) spacing, 0);
            } else {
                outRect.set(0, 0, (int) spacing, (int) spacing);
            }
        }
    }

    /**
     * @param position   child's position of the recycler or listView
     * @param spanCount  span count of the grid layout manager
     * @return whether the child at the position is the last one in its row.
     */
    private boolean isLastInRow(int position, int spanCount) {
        // Works from position alone, so it matches the grid only when every item takes one span;
        // for example, spanCount 3 marks positions 2, 5 and 8.
        return position % spanCount == spanCount - 1;
    }

    /**
     * @param childSize    size of the recycler or listview
     * @param position   child's position of the recycler or listView
     * @param spanCount  span count of the grid layout manager
     * @return whether the child at the position is last row.
     */
    private boolean isLastRow(int childSize, int position, int spanCount) {
        // Row count rounded up. For example, 10 items in 4 spans give 3 rows, the last starting at
        // 3*4-4 = 8, so positions 8 and 9 qualify; with 8 items, positions 4 to 7 qualify.
        int row = (int) Math.ceil(childSize / (float) spanCount);
        if (position >= row * spanCount - spanCount) {
            return true;
        }
        return false;
    }

    /**
     * Starts the line just past the child's right margin and makes it spacing wide. For example, a
     * right of 300, margin 0 and spacing 1.5 give a left of 300 and a right of (int) 301.5 = 301.
     */
    private void drawVerticalDivider(Canvas canvas, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        verticalDivider.setBounds(child.getRight() + params.rightMargin,
                child.getTop() + startInset, (int) (child.getRight() + params.rightMargin + spacing),
                child.getBottom() - endInset);
        drawDrawable(canvas, verticalDivider);
    }

    /**
     * Starts the line just below the child's bottom margin and makes it spacing tall, across the
     * child's width minus both insets.
     */
    private void drawHorizontalDivider(Canvas canvas, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        horizontalDivider.setBounds(child.getLeft() + startInset, child.getBottom() + params.bottomMargin,
                child.getRight() - endInset, (int) (child.getBottom() + params.bottomMargin + spacing));
        drawDrawable(canvas, horizontalDivider);
    }

    /**
     * Draws at whatever bounds were set last, which is why each caller sets the bounds right
     * before calling this.
     */
    private void drawDrawable(Canvas canvas, Drawable drawable) {
        drawable.draw(canvas);
    }

    /**
     * 空实现
     */
    public static void noOp(int value) {}

}
