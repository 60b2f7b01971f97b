/*
 * Converts an image result from the asset provider into the base model's ImageDetails and passes
 * it to the listener at once, on whichever thread delivered the bitmap. A result lacking either
 * the image or its drawable type is dropped without any callback.
 */
package com.payu.checkoutpro.layers;

import androidx.annotation.Nullable;

import com.payu.assetprovider.BitmapCallback;
import com.payu.assetprovider.model.ImageDetails;
import com.payu.base.listeners.OnFetchImageListener;

import kotlin.NoWhenBranchMatchedException;

public final class DirectBitmapCallback implements BitmapCallback {

    @Nullable
    public final OnFetchImageListener imageListener;

    public DirectBitmapCallback(@Nullable OnFetchImageListener imageListener) {
        this.imageListener = imageListener;
    }

    @Override
    public final void onBitmapReceived(@Nullable String imageUrl, ImageDetails imageDetails) {
        // Both values must be present; otherwise the method returns without calling the listener.
        if (imageDetails.getImage() != null && imageDetails.getDrawableType() != null) {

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
}
