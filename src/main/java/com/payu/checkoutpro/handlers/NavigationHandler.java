package com.payu.checkoutpro.handlers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.payu.base.listeners.BaseTransactionListener;
import com.payu.checkoutpro.factory.ModelFactory;
import com.payu.checkoutpro.layers.PaymentLayer;
import com.payu.checkoutpro.layers.PaymentState;

import kotlin.jvm.functions.Function0;

/**
 * Builds the next payment screen on a background thread and hands it to the main thread for the
 * transaction listener.
 */
public final class NavigationHandler {

    @Nullable
    public Handler navigationHandler;
    @Nullable
    public final PaymentLayer paymentLayer;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NavigationHandler(@Nullable PaymentLayer paymentLayer) {
        this.paymentLayer = paymentLayer;
    }

    /**
     * The background thread is created only while navigationHandler is null, as it is again after
     * each delivery. The fragment for the given state is then built on that thread.
     */
    public final void navigate(@Nullable final PaymentState state) {
        if (navigationHandler == null) {
            HandlerThread handlerThread = new HandlerThread("payu_navigation_handler");
            handlerThread.start();
            navigationHandler = new Handler(handlerThread.getLooper());
        }

        // The fragment is built on the background thread, then handed to the main thread
        if (navigationHandler != null) {
            navigationHandler.post(
                    () -> showFragmentAsync(() -> ModelFactory.INSTANCE.getInstance(state), this));
        }
    }

    /**
     * Runs on the caller's thread, so fragmentProvider is invoked there. Only the delivery moves
     * to the main looper.
     */
    public static final void showFragmentAsync(Function0<? extends Fragment> fragmentProvider, NavigationHandler navigationHandler) {
        Fragment fragment = fragmentProvider.invoke();
        navigationHandler.mainHandler.post(() -> deliverFragment(navigationHandler, fragment));
    }

    /**
     * Runs on the main thread. With no payment layer or no listener the fragment is dropped, but
     * the background looper is still quit.
     */
    public static final void deliverFragment(NavigationHandler navigationHandler, Fragment fragment) {
        PaymentLayer layer = navigationHandler.paymentLayer;
        if (layer != null) {
            BaseTransactionListener listener = layer.config.getBaseTransactionListener$one_payu_biz_sdk_wrapper_android_release();
            if (listener != null) {
                listener.loadNextState(fragment);
            }
        }

        Handler handler = navigationHandler.navigationHandler;
        if (handler != null) {
            Looper looper = handler.getLooper();
            if (looper != null) {
                // quitSafely runs the messages already due, then stops the loop and ends the
                // background thread.
                looper.quitSafely();
            }
            // The next navigate starts a new background thread.
            navigationHandler.navigationHandler = null;
        }
    }
}
