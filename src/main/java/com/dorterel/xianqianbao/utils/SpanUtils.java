/*
 * Builds SpannableStringBuilder text with size and color spans over given index ranges.
 * applyCombinedSpans layers a second range onto the result of applyColorAndSizeSpan.
 */
package com.dorterel.xianqianbao.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {
    public static SpannableStringBuilder applySizeSpan(String src, int color, int pixel){
        SpannableStringBuilder spanString = new SpannableStringBuilder(src);
        try{
            // The span runs from the index in the second argument to the end of src. An invalid
            // range throws inside setSpan, which is swallowed here, so the text comes back
            // unstyled.
            spanString.setSpan(new AbsoluteSizeSpan(pixel, true),
                    color, src.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){

        }
        return spanString;
    }
    public static SpannableStringBuilder applyColorAndSizeSpan(String src, int color,
                                                               int pixel, int type, int type_size){
        SpannableStringBuilder spanString = new SpannableStringBuilder(src);
        // A zero color or size skips that span. The range runs from type up to but not including
        // type_size, and nothing guards it, so a bad range throws.
        if(color != 0){
            ForegroundColorSpan set_color = new ForegroundColorSpan(color);
            spanString.setSpan(set_color,
                    type, type_size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(pixel != 0){
            // The true flag makes the size density-independent pixels rather than raw pixels.
            spanString.setSpan(new AbsoluteSizeSpan(pixel, true),
                    type, type_size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }
    public static SpannableStringBuilder applyCombinedSpans(String src,
                                                           int color1, int color2, int pixel1, int pixel2,
                                                           int type1, int type_size1, int type2, int type_size2){
        // For example, src "12.5%" with range 0 to 4 for the first pair and 4 to 5 for the second
        // styles the number and the percent sign separately.
        SpannableStringBuilder span = applyColorAndSizeSpan(src, color1, pixel1, type1, type_size1);
        if(color2 != 0){
            ForegroundColorSpan set_color = new ForegroundColorSpan(color2);
            span.setSpan(set_color,
                    type2, type_size2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(pixel2 != 0){
            span.setSpan(new AbsoluteSizeSpan(pixel2, true),
                    type2, type_size2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
