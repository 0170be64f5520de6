// Stand-in for the Android-PickerView library's OptionsPickerView (not served by any registry): a
// dialog with two linked wheels (first level, and the second-level list of the chosen first item)
// and a confirm button that reports the chosen indexes. Its views are built in code.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private boolean cyclic1;
        private boolean cyclic2;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /**
         * The third flag is ignored in this stub, which has no third wheel; the library applies it
         * to its third wheel.
         */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic1 = cyclic1;
            this.cyclic2 = cyclic2;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private final Dialog dialog;
    private final NumberPicker picker1;
    private final NumberPicker picker2;
    private List<? extends List<?>> options2Items;

    private OptionsPickerView(final Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        dialog = new Dialog(context);
        picker1 = new NumberPicker(context);
        picker2 = new NumberPicker(context);
        picker1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker1.setOnValueChangedListener((picker, oldVal, newVal) -> fill(picker2, options2Items.get(newVal), 0, builder.cyclic2));

        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER_VERTICAL);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            // The third index is always 0 in this stub, while the library reports the third
            // wheel's selection.
            builder.listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), 0, v);
        });
        LinearLayout bar = new LinearLayout(context);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(confirm);

        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(picker1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(picker2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(bar);
        root.addView(wheels);
        dialog.setContentView(root);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        this.options2Items = options2Items;
        fill(picker1, options1Items, 0, builder.cyclic1);
        fill(picker2, options2Items.get(0), 0, builder.cyclic2);
    }

    public void setSelectOptions(int option1, int option2) {
        picker1.setValue(option1);
        fill(picker2, options2Items.get(option1), option2, builder.cyclic2);
    }

    public void show() {
        dialog.show();
    }

    private static void fill(NumberPicker picker, List<?> items, int value, boolean cyclic) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
    }
}
