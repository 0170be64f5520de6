package com.dorterel.xianqianbao.views.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.image.ImageLoader;

public class BannerImageHolder implements Holder<String> {
	private ImageView imageView;
	@Override
	public View createView(Context context) {
		// The view is kept in a field so UpdateUI can reach it. UpdateUI therefore
		// needs this one to have run first on the same instance.
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, String data) {
		// The default image is set first, so the view shows it until, or unless, the loader
		// replaces it.
		imageView.setImageResource(R.drawable.default_image);
		ImageLoader.load(context, imageView, data);
	}
}
