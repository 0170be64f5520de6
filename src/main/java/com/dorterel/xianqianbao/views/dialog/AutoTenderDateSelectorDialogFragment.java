/*
 * Lets the user pick a start and end value for a range from two resource-backed NumberPickers in a
 * bottom-anchored dialog. newInstance stores the initial indexes and onCreate reads them back.
 * onCreateDialog builds the pickers, sets them from those indexes, then attaches a shared change
 * listener that keeps the two pickers in order. After each change the listener reports the encoded
 * start and end values and a display string to the OnRangeChangeListener.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.dorterel.xianqianbao.R;

import java.lang.reflect.Field;

public class AutoTenderDateSelectorDialogFragment extends DialogFragment {

    private static final String START_KEY = "AutoTenderDateSelectorDialogFragment.start";
    private static final String END_KEY = "AutoTenderDateSelectorDialogFragment.end";

    /**
     * startIndex is a plain index into the start items. endIndex is encoded: 0 means the last end
     * item, and any other n means end picker index n - 1.
     */
    private int startIndex;
    private int endIndex;

    private NumberPicker startPicker;
    private NumberPicker endPicker;
    private String[] startItems;
    private String[] endItems;
    private OnRangeChangeListener listener;

    public AutoTenderDateSelectorDialogFragment() {
    }

    public static AutoTenderDateSelectorDialogFragment newInstance(int startIndex, int endIndex) {
        AutoTenderDateSelectorDialogFragment fragment = new AutoTenderDateSelectorDialogFragment();
        Bundle args = new Bundle();
        args.putInt(START_KEY, startIndex);
        args.putInt(END_KEY, endIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            startIndex = getArguments().getInt(START_KEY);
            endIndex = getArguments().getInt(END_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.layout_date_selector);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The sizes of these two arrays set each picker's range, from 0 to length - 1.
        startItems = getResources().getStringArray(R.array.start_date_selector_items);
        endItems = getResources().getStringArray(R.array.end_date_selector_items);

        startPicker = (NumberPicker) dialog.findViewById(R.id.np_DateStart);
        endPicker = (NumberPicker) dialog.findViewById(R.id.np_DateEnd);

        startPicker.setDisplayedValues(startItems);
        startPicker.setMinValue(0);
        startPicker.setMaxValue(startItems.length - 1);

        setDividerColor(startPicker);

        endPicker.setDisplayedValues(endItems);
        endPicker.setMinValue(0);
        endPicker.setMaxValue(endItems.length - 1);

        setDividerColor(endPicker);

        // One listener serves both pickers, so whichever picker moved, both values are read fresh.
        NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The start picker runs one position ahead of the end picker. With start index 5,
                // startValue is 4. If end is 2, then 4 > 2: moving start sets end to 4, and moving
                // end sets start to 3. A start index of 0 or 1 gives a startValue of at most 0, so
                // no adjustment is made.
                int startValue = (startPicker.getValue() - 1);
                int endValue = endPicker.getValue();
                if (startValue > 0 && startValue > endValue) {
                    if (startPicker == picker)
                        endPicker.setValue(startValue);
                    else if (endPicker == picker)
                        startPicker.setValue(endValue + 1);
                }
                if (listener != null) {
                    listener.onStartChanged(startPicker.getValue());
                    // Applies the endIndex encoding in reverse: the last end item is reported as
                    // 0, and index i is reported as i + 1. With 10 end items, index 9 gives 0 and
                    // index 3 gives 4.
                    if (endItems.length - 1 == endPicker.getValue()) {
                        listener.onEndChanged(0);
                    } else {
                        listener.onEndChanged(endPicker.getValue() + 1);
                    }
                    listener.onRangeTextChanged(formatRange(startPicker.getValue(), endPicker.getValue()));
                }
            }
        };

        // Decodes the incoming indexes. endIndex 0 selects the last end item and endIndex 4
        // selects index 3. This mirrors the encoding the listener reports, so a value fed back in
        // reopens on the same choice.
        startPicker.setValue(startIndex);
        if (endIndex == 0) {
            endPicker.setValue(endItems.length - 1);
        } else {
            endPicker.setValue(endIndex - 1);
        }
        // The listeners are attached only after the initial values are set, so the setup does not
        // go through the ordering and reporting logic.
        startPicker.setOnValueChangedListener(onValueChangeListener);
        endPicker.setOnValueChangedListener(onValueChangeListener);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.setWindowAnimations(R.style.anim_push_bottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return dialog;
    }

    /**
     * Finds NumberPicker's private mSelectionDivider field by reflection and replaces it with a
     * solid color drawable. The loop stops at the first field with that name. Failures are
     * printed, and the picker keeps its default divider.
     */
    private void setDividerColor(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(getResources().getColor(R.color.color_ef5650)));
                } catch (IllegalArgumentException | Resources.NotFoundException
                        | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Indexes are raw picker positions, not the encoded values, and they must lie within their
     * arrays.
     */
    private String formatRange(int start, int end) {
        return startItems[start] + " ~ " + endItems[end];
    }

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRangeChangeListener {
        void onStartChanged(int value);
        void onRangeTextChanged(String rangeText);
        void onEndChanged(int value);
    }
}
