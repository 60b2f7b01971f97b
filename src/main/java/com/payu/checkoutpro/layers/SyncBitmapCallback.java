/*
 * Maps an image result from the asset provider to the base model's ImageDetails and calls the
 * listener synchronously, on the thread that delivered the bitmap. The drawable type is switched
 * on directly, with no check on the image or the type first.
 */
package com.payu.checkoutpro.layers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.payu.assetprovider.BitmapCallback;
import com.payu.assetprovider.model.ImageDetails;
import com.payu.base.listeners.OnFetchImageListener;

import kotlin.NoWhenBranchMatchedException;

public final class SyncBitmapCallback implements BitmapCallback {

    @Nullable
    public final OnFetchImageListener imageListener;

    public SyncBitmapCallback(@Nullable OnFetchImageListener imageListener) {
        this.imageListener = imageListener;
    }

    @Override
    public final void onBitmapReceived(@Nullable String imageUrl, @NonNull ImageDetails imageDetails) {
        com.payu.base.models.DrawableType drawableType;
        // Only the two drawable types are mapped; any other value throws.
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
}
