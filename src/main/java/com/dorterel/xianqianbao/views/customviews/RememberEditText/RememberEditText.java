/*
 * Text field that remembers earlier inputs. Construction reads attributes, makes sure the shared
 * HistoryStore exists and loads stored entries into the history list, newest first. Each onDraw
 * paints a clear icon and an arrow at the right edge and records their hit rectangles, which
 * onTouchEvent uses to clear the text or to open and close a popup list built by showPopup and
 * filled by HistoryAdapter. Deleting from that list changes only the in-memory list;
 * onDetachedFromWindow moves the current text to the front and writes the whole list back.
 */
package com.dorterel.xianqianbao.views.customviews.RememberEditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;

import java.util.LinkedList;
import java.util.List;

public class RememberEditText extends AppCompatEditText {
    private final static String TAG = "RememberEditText";
    /**
     * STATE_DROP_DOWN draws dropDownIcon, STATE_DROP_UP draws dropUpIcon and STATE_NONE draws no
     * arrow; see onDraw.
     */
    private final static int STATE_DROP_DOWN = 1, STATE_DROP_UP = 2,
            STATE_NONE = 3;
    private static final int ICON_SPACING_DP = 15;
    private final static int DEFAULT_MAX_ITEMS = 3;
    private Rect arrowBounds = new Rect();
    private Rect deleteBounds = new Rect();

    protected List<String> history;
    private String cacheKey;

    private int arrowState = STATE_NONE;
    private Drawable deleteIcon;
    private Drawable dropDownIcon;
    private Drawable dropUpIcon;
    private HistoryAdapter historyAdapter;
    private PopupWindow dropDownPopup;
    private ListView popupList;
    private int popupHeight;
    private int maxVisibleItems = 1;
    private boolean hideKeyboardFirst;
    private int iconPadding = 0;
    private boolean restoreLastText = true;

    private LinearLayout popupContainer;

    /**
     * One store for all instances, created with the first Context that reaches initHistoryStore.
     */
    private static HistoryStore historyStore;

    public RememberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: loadHistory needs cacheKey, maxVisibleItems and restoreLastText from the
        // attributes and reads the static store, so both calls must come first.
        loadAttributes(attrs);
        initHistoryStore(context);
        loadHistory();
    }

    public RememberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
        initHistoryStore(context);
        loadHistory();
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.RememberEditText);
        try {
            // Each icon falls back to a bundled drawable when its attribute is absent.
            int id = a.getResourceId(2, R.drawable.ic_delete);
            deleteIcon = getResources().getDrawable(id);
            if (deleteIcon != null) {
                deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(),
                        deleteIcon.getIntrinsicHeight());
            }
            id = a.getResourceId(3, R.drawable.ic_drop_down);
            dropDownIcon = getResources().getDrawable(id);
            if (dropDownIcon != null) {
                dropDownIcon.setBounds(0, 0, dropDownIcon.getIntrinsicWidth(),
                        dropDownIcon.getIntrinsicHeight());
            }
            id = a.getResourceId(4, R.drawable.ic_drop_up);
            dropUpIcon = getResources().getDrawable(id);
            if (dropUpIcon != null) {
                dropUpIcon.setBounds(0, 0, dropUpIcon.getIntrinsicWidth(),
                        dropUpIcon.getIntrinsicHeight());
            }
            maxVisibleItems = a.getInt(5, DEFAULT_MAX_ITEMS);
            cacheKey = a.getString(6);
            if (cacheKey == null) {
                // Without the attribute the view id becomes the key; a view with no id gets
                // View.NO_ID, so all such views share the key "-1".
                cacheKey = String.valueOf(getId());
            }
            restoreLastText = a.getBoolean(0,
                    true);
        } finally {
            a.recycle();
        }
    }

    private void loadHistory() {
        float density = getContext().getResources().getDisplayMetrics().density;
        // For example 15 dp at density 2.0 gives 30 px.
        iconPadding = Math.round(ICON_SPACING_DP * density);
        history = new LinkedList<>();
        // The newest entry is kept under cacheKey itself, older ones under cacheKey followed by 1,
        // 2 and so on.
        String lastText = historyStore.getValue(cacheKey);
        // With nothing stored lastText is null, and setText(null) leaves the field empty.
        if (restoreLastText)
            setText(lastText);
        if (lastText != null) {
            history.add(0, lastText);
            // Reads at most maxVisibleItems - 1 numbered keys; with the default 3 that is key+1
            // and key+2, and missing ones are skipped so the list has no gaps.
            for (int i = 1; i < maxVisibleItems; i++) {
                String item = historyStore.getValue(cacheKey + i);
                if (item != null) {
                    history.add(i, item);
                }
            }
            // Only reached with at least one entry; otherwise arrowState keeps its initial
            // STATE_NONE.
            updateArrowState();
        }
    }

    private void updateArrowState() {
        if (history.size() >= 1) {
            arrowState = STATE_DROP_DOWN;
        } else {
            arrowState = STATE_NONE;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Spaces are removed first, so "12 34 56" is stored as "123456"; only results of 1 to 11
        // characters are recorded.
        String newVal = getText().toString().replace(" ", "");
        if (newVal.length() > 0 && newVal.length() < 12) {
            historyStore.put(cacheKey, newVal);
            if (!history.isEmpty()) {
                for (int i = 0; i < history.size(); i++) {
                    String oldVal = history.get(i);
                    if (newVal.equals(oldVal)) {
                        // An equal older entry is removed so the value moves to the front instead
                        // of appearing twice.
                        history.remove(i);
                        break;
                    }
                }
            }
            if (history.isEmpty() || !newVal.equals(history.get(0))) {
                history.add(0, newVal);
            }
        }
        // store the newest entry under cacheKey and the others under numbered keys, and drop keys
        // left over from entries deleted in the popup
        for (int i = 0; i < Math.max(history.size(), maxVisibleItems); i++) {
            // Runs max(size, maxVisibleItems) times: with two entries and a limit of 3 it writes
            // key and key+1 and removes key+2.
            String key = i == 0 ? cacheKey : cacheKey + i;
            if (i < history.size()) historyStore.put(key, history.get(i));
            else historyStore.remove(key);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int top = getCompoundPaddingTop();
        int bottom = getCompoundPaddingBottom();
        int height = getBottom() - getTop() - bottom - top;
        // The arrow width comes from dropDownIcon and is used for both arrows; the clear icon uses
        // its own width and height.
        int deleteIconHeight = deleteIcon.getIntrinsicHeight();
        int deleteIconWidth = dropDownIcon.getIntrinsicWidth();
        int deleteIconOriWidth = deleteIcon.getIntrinsicWidth();
        // dx is where the clear icon starts: width 600, right padding 20, arrow 40, gap 30 and
        // clear icon 40 give 600-20-40-30-40 = 470.
        int dx = (getMeasuredWidth() - getCompoundPaddingRight()
                - deleteIconWidth - iconPadding - deleteIconOriWidth);
        // dy centres the icons in the content height; getScrollY is added so the icons stay in
        // place while the text scrolls.
        int dy = (getCompoundPaddingTop() + getScrollY() + (height - deleteIconHeight) / 2);
        canvas.translate(dx, dy);
        if (getText() != null && getText().length() != 0) {
            deleteIcon.draw(canvas);
        }
        // move on to the arrow icon
        canvas.translate(deleteIconOriWidth + iconPadding, 0);
        Drawable drawable;
        switch (arrowState) {
            case STATE_DROP_UP:
                drawable = dropUpIcon;
                break;
            case STATE_DROP_DOWN:
                drawable = dropDownIcon;
                break;
            case STATE_NONE:
            default:
                drawable = null;
                break;
        }
        if (drawable != null)
            drawable.draw(canvas);

        // Hit rectangles use the same dx and dy as the drawing, so taps map to where the icons
        // appear; before the first draw both are empty.
        deleteBounds.set(dx, dy, dx + deleteIconOriWidth, dy + deleteIconHeight);
        arrowBounds.set(dx + deleteIconOriWidth + iconPadding, dy, dx
                + deleteIconOriWidth + iconPadding + deleteIconWidth, dy
                + deleteIconHeight);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        boolean tap = false;
        // Only the finger-up event is checked, and the arrow is tested before the clear icon.
        if (action == MotionEvent.ACTION_UP) {
            if (isTouchInArea(arrowBounds, x, y)) {
                // A null popup means none is open, because dismissPopup clears the reference after
                // dismissing.
                if (dropDownPopup == null) {
                    showHistoryPopup();
                } else {
                    dismissPopup();
                }
                tap = true;
            } else if (isTouchInArea(deleteBounds, x, y)) {
                setText("");
                tap = true;
            }
        }

        // A handled tap consumes the event; anything else gets normal EditText handling, such as
        // cursor placement.
        return tap || super.onTouchEvent(event);
    }

    private boolean isTouchInArea(Rect bounds, int x, int y) {
        // Only x is compared, widened by half the gap on each side, so the whole height counts:
        // with a gap of 30 the clear icon at 470..510 accepts 455 < x < 525.
        return (x > bounds.left - iconPadding / 2 && x < bounds.right
                + iconPadding / 2);
    }

    private static void initHistoryStore(Context context) {
        if (historyStore == null) {
            historyStore = new HistoryStore(context, TAG);
        }
    }

    public static void clearAllHistory(Context context) {
        initHistoryStore(context);
        // Clears the whole preference file, every instance's keys; history lists already loaded in
        // live views stay and are written back when those views detach.
        historyStore.clear();
    }

    public void showHistoryPopup() {
        if (history == null || history.size() == 0)
            return;
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter();
        }
        if (hideKeyboardFirst) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            // After asking the keyboard to hide, the popup is posted 550 ms later instead of shown
            // at once.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopup();
                }
            }, 550L);
        } else {
            showPopup();
        }
    }

    private void showPopup() {
        int listSize = historyAdapter.getCount();
        if (listSize > maxVisibleItems)
            listSize = maxVisibleItems;
        // Height of the visible rows plus one pixel per divider between them: 5 entries, a limit
        // of 3 and 48 px rows give 3*48 + 2 = 146.
        popupHeight = listSize
                * getResources().getDimensionPixelSize(
                R.dimen.remember_item_height) + (listSize - 1);
        // Built only when no popup exists; dismissPopup drops the old one, so each reopen builds a
        // new list and container.
        if (dropDownPopup == null) {
            popupList = new ListView(getContext());
            popupList.setCacheColorHint(Color.TRANSPARENT);
            popupList.setScrollingCacheEnabled(false);
            popupList.setFadingEdgeLength(0);
            ColorDrawable divider = new ColorDrawable(Color.GRAY);
            popupList.setDivider(divider);
            popupList.setDividerHeight(1);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    getWidth(),
                    popupHeight);
            popupList.setLayoutParams(params);
            popupContainer = new LinearLayout(getContext());
            popupContainer.setLayoutParams(params);
            popupContainer.addView(popupList);
            // SafePopupWindow declines to show when its Activity is finishing.
            dropDownPopup = new SafePopupWindow(popupContainer,
                    getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupList.setAdapter(historyAdapter);
        }
        dropDownPopup.setAnimationStyle(R.style.RememberEditTextPopupWindowAnim);
        dropDownPopup.showAsDropDown(this);
        historyAdapter.notifyDataSetChanged();
        arrowState = STATE_DROP_UP;
    }

    public void dismissPopup() {
        if (dropDownPopup != null) {
            // The arrow goes back to STATE_DROP_DOWN even when the popup is no longer showing; the
            // reference is cleared only when a showing popup is dismissed.
            arrowState = STATE_DROP_DOWN;
            if (dropDownPopup.isShowing()) {
                dropDownPopup.dismiss();
                dropDownPopup = null;
            }
        }
    }

    private boolean selectHistoryItem(final int position) {
        dismissPopup();
        if (position >= 0 && history.size() > position) {
            setText(history.get(position));
            return true;
        }
        return false;
    }

    class HistoryAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public HistoryAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            if (history != null) {
                return history.size() > maxVisibleItems ? maxVisibleItems
                        : history.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (history != null)
                return history.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_remember_cache_list, null);
                holder = new ViewHolder();
                holder.wrapper = convertView.findViewById(R.id.popupWrapper);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.popupContent);
                holder.deleteView = (ImageView) convertView
                        .findViewById(R.id.popupDelete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String text = (String) getItem(position);
            if (holder == null || text == null) {
                return convertView;
            }
            convertView.setId(position);
            holder.bind(position);
            holder.contentView.setText(text);
            // Listeners are set anew on every bind so they capture this row's current position and
            // text.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectHistoryItem(position);
                }
            });
            holder.deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (history != null && history.size() > 0) {
                        // Removes by the captured position; only the in-memory list changes, and
                        // onDetachedFromWindow later drops the stale stored keys.
                        if (position < history.size())
                            history.remove(position);
                    }
                    if (history == null || (history != null && history.size() < 1)) {
                        // The arrow state is recomputed only when the list has become empty.
                        updateArrowState();
                    }
                    // The field is cleared when it shows the deleted entry, ignoring surrounding
                    // spaces and letter case.
                    if (getText().toString().trim().equalsIgnoreCase(text)) {
                        setText("");
                    }
                    historyAdapter.notifyDataSetChanged();
                    if (history.size() == 0) {
                        dismissPopup();
                    } else if (history.size() < maxVisibleItems) {
                        int newHeight = history.size()
                                * getResources().getDimensionPixelSize(
                                R.dimen.remember_item_height)
                                + (history.size() - 1);
                        popupList.getLayoutParams().height = newHeight;
                        popupContainer.getLayoutParams().height = newHeight;
                        popupList.requestLayout();
                        popupHeight = newHeight;
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            View wrapper;
            TextView contentView;
            ImageView deleteView;

            void bind(final int position) {
                contentView.setId(position);
                deleteView.setId(position);
                wrapper.setId(position);
            }
        }
    }
}
