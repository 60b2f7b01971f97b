/*
 * Moves each image result onto the main thread before the listener sees it. onBitmapReceived posts
 * to the main looper, and the posted task calls notifyImageGenerated. That method maps the asset
 * provider's drawable type to the base model's type and passes a new ImageDetails to the listener.
 * The image and its type are not checked before mapping.
 */
package com.payu.checkoutpro.layers;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.payu.assetprovider.BitmapCallback;
import com.payu.assetprovider.model.ImageDetails;
import com.payu.base.listeners.OnFetchImageListener;

import kotlin.NoWhenBranchMatchedException;

public final class MainThreadBitmapCallback implements BitmapCallback {

    @Nullable
    public final OnFetchImageListener imageListener;

    public MainThreadBitmapCallback(@Nullable OnFetchImageListener imageListener) {
        this.imageListener = imageListener;
    }

    /**
     * Static, so the posted lambda only captures the listener and the result, not this callback.
     */
    public static final void notifyImageGenerated(@Nullable OnFetchImageListener imageListener, @NonNull ImageDetails imageDetails) {
        com.payu.base.models.DrawableType drawableType;
        // Only the two drawable types are mapped; any other value throws on the main thread.
        switch (imageDetails.getDrawableType()) {
            case PictureDrawable:
                drawableType = com.payu.base.models.DrawableType.PictureDrawable;
                break;
            case Bitmap:
                drawableType = com.payu.base.models.DrawableType.Bitmap;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        imageListener.onImageGenerated(new com.payu.base.models.ImageDetails(drawableType, imageDetails.getImage()));
    }

    @Override
    public final void onBitmapReceived(@Nullable String imageUrl, @Nullable ImageDetails imageDetails) {
        // A new Handler is made for each result, but all of them post to the one main looper, so
        // results reach the listener in the order they were posted.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> notifyImageGenerated(imageListener, imageDetails));
    }
}
