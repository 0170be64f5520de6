/*
 * Feeds a ViewPager with full-screen guide pages, one per drawable in guideImages. Each page is a
 * new ImageView stretched to fit, loaded through ImageLoader with a 200 ms cross-fade. Tapping the
 * third page calls the listener given to the constructor.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.image.ImageLoader;

/*
 * 引导页Adapter
 */

public class GuideAdapter extends PagerAdapter {

    /**
     * Array order is page order; index 2 is the last page, which instantiateItem treats as the
     * finishing page.
     */
    private int[] guideImages = {
            R.drawable.guiding_img_1,
            R.drawable.guiding_img_2,
            R.drawable.guiding_img_3
    };

    @Override
    public int getCount() {
        return guideImages != null ? guideImages.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the ImageView itself, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page's view, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView guideImage = new ImageView(container.getContext());
        guideImage.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageLoader.with(guideImage.getContext())
                .load(guideImages[position])
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into(guideImage);

        // The finish page is fixed at index 2, so adding or removing images means changing this
        // index; with a null listener no click handler is attached.
        if (position == 2 && listener != null) {
            guideImage.setOnClickListener(v -> listener.onGuideFinish());
        }

        container.addView(guideImage);
        return guideImage;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone after notifyDataSetChanged,
        // forcing all pages to be rebuilt.
        return POSITION_NONE;
    }


    public interface OnGuideFinishListener{
        void onGuideFinish();
    }

    public GuideAdapter(OnGuideFinishListener guideFinishListener) {
        listener = guideFinishListener;
    }

    private OnGuideFinishListener listener;
}
