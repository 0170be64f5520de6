/*
 * Pages are built on demand. instantiateItem makes an ImageView stretched to fill the page, loads
 * the ad image into it, adds it to the container and returns the view itself as the page key.
 * isViewFromObject matches that key by identity, and destroyItem removes it. The context, list and
 * dialog are held as given for the adapter's whole life.
 */
package com.dorterel.xianqianbao.views.customviews.clipViewPaget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorterel.xianqianbao.common.image.ImageLoader;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.utils.Navigator;

import java.util.List;

/**
 * One page per ad: its image, and a tap on an ad with a link opens the link and closes the
 * dialog. context must be an Activity, as Navigator opens the page from it.
 */
public class TubatuAdapter extends PagerAdapter {

    private Context context;
    private List<AdUrlBean> ads;
    private Dialog dialog;

    public TubatuAdapter(Context context, List<AdUrlBean> ads, Dialog dialog) {
        this.context = context;
        this.ads = ads;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return ads != null ? ads.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdUrlBean ad = ads.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.load(context, imageView, ad.path);
        // The listener captures this page's ad, so each page opens its own link. Ads with a null
        // or empty link ignore taps entirely.
        imageView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(ad.urlLink)) {
                Navigator.openWebPage((Activity) context, ad.urlLink);
                // The dialog closes only after a link has been opened.
                dialog.dismiss();
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
