/*
 * Shows one stretched image per URL. Each page is a fresh ImageView that Picasso fills, added to
 * the container on creation and removed on destruction. The ImageView itself serves as the page
 * key, so isViewFromObject compares by identity.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

/** The home slider: one page an image, loaded from its URL. */
public class ViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final String[] urls;

    public ViewPagerAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to the page bounds, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.get().load(urls[position]).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the view lets the pager drop off-screen pages; without it they would pile up in
        // the container.
        container.removeView((View) object);
    }
}
