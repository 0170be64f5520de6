/*
 * Shows a non-cancelable dialog that pages through a list of ads with a scaling, clipped
 * ViewPager. The list is passed in through the fragment arguments by newInstance and read back in
 * onCreate. onCreateDialog then sorts it and hands it to the page adapter. Back presses and
 * outside touches are ignored, and the close icon dismisses the dialog.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.AdUrlStatusComparator;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.views.customviews.clipViewPaget.ClipViewPager;
import com.dorterel.xianqianbao.views.customviews.clipViewPaget.ScalePageTransformer;
import com.dorterel.xianqianbao.views.customviews.clipViewPaget.TubatuAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主界面广告DialogFragment
 */
public class AdDialogFragment extends DialogFragment {
    /**
     * Also serves as the argument key through AD_KEY, so callers that use TAG as the fragment tag
     * and the bundle key share one string.
     */
    public static final String TAG = "com.dorterel.xianqianbao.views.dialog.AdDialogFragment";
    private static final String AD_KEY = TAG;
    private List<AdUrlBean> ads;

    public AdDialogFragment() {
    }

    /**
     * Takes an ArrayList because Bundle.putParcelableArrayList needs that type, and each AdUrlBean
     * must be Parcelable to be stored.
     */
    public static AdDialogFragment newInstance(ArrayList<AdUrlBean> ads) {
        AdDialogFragment fragment = new AdDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(AD_KEY, ads);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // When arguments are missing, dismiss is called and ads stays null.
            ads = getArguments().getParcelableArrayList(AD_KEY);
        } else {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.AD_Dialog);
        dialog.setContentView(R.layout.dialog_home_ad);
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        ClipViewPager viewPager = (ClipViewPager) dialog.findViewById(R.id.viewpager);
        viewPager.setSpeedScroller(300);
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Sorts the list read from the arguments in place by AdUrlStatusComparator, so the adapter
        // shows pages in that order.
        Collections.sort(ads, new AdUrlStatusComparator());
        // The adapter receives the dialog together with the sorted list.
        TubatuAdapter adapter = new TubatuAdapter(getActivity(), ads, dialog);
        viewPager.setAdapter(adapter);
        // Setting the offscreen limit to the ad count keeps every page alive once created, so
        // swiping back never rebuilds a page.
        viewPager.setOffscreenPageLimit(ads.size());
        return dialog;
    }
}
