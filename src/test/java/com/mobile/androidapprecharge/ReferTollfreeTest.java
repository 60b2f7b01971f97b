/*
 * Drives two drawer screens against the server. ReferEarn is opened with a title extra that picks
 * its heading; it must show the referral commission saved in preferences and share an image with a
 * link built from the saved mobile. SelectOperatorTollfree is opened for Prepaid; it must list the
 * numbers the server returns for that type and dial the one tapped.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.melsalio.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Refer and earn, and the toll-free numbers, as the drawer opens them. */
public class ReferTollfreeTest extends AppTest {

    @Test
    public void referShareSendsImageAndReferralLink() {
        // ReferEarn reads the user's mobile and commission from MyPrefs, so both are saved before
        // the screen is built.
        prefs("MyPrefs").edit().putString("Mobile", "9876543210").putString("Refercomm", "Rs 10").commit();
        ReferEarn refer = Robolectric.buildActivity(ReferEarn.class, new Intent(context, ReferEarn.class).putExtra("title", "refer_earn")).setup().get();
        assertEquals("Refer & Earn", refer.getTitle().toString());
        assertTrue(((TextView) refer.findViewById(R.id.tv_cb_friends_get)).getText().toString().endsWith("\u20b9 Rs 10"));
        refer.findViewById(R.id.btn_refer_now).performClick();
        Intent chooser = shadowOf(refer).getNextStartedActivity();
        // The started intent is a chooser, and the share itself travels inside it as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Decoding %3D and %26 turns the tail into utm_source=9876543210&utm_medium=9876543210, so
        // the saved mobile fills both parameters.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("&referrer=utm_source%3D9876543210%26utm_medium%3D9876543210"));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        ReferEarn merchant = Robolectric.buildActivity(ReferEarn.class, new Intent(context, ReferEarn.class).putExtra("title", "merchant")).setup().get();
        assertEquals("Refer Merchant", merchant.getTitle().toString());
    }

    @Test
    public void tollfreeListsTheTypesNumbersAndDials() {
        SelectOperatorTollfree tollfree = Robolectric.buildActivity(SelectOperatorTollfree.class,
                new Intent(context, SelectOperatorTollfree.class).putExtra("rechargetype", "Prepaid")).setup().get();
        assertEquals("Mobile Toll Free", tollfree.getTitle().toString());
        GridView numbers = tollfree.findViewById(R.id.gridView);
        // The list fills from a network reply after setup, so the adapter is awaited rather than
        // read at once.
        waitFor(() -> numbers.getAdapter() != null);
        assertEquals(2, numbers.getAdapter().getCount());
        assertEquals("Jio", ((GridItem) numbers.getAdapter().getItem(1)).getTitle());
        // Position 1 is the Jio row, and its number becomes the tel: URI of the dial intent.
        numbers.performItemClick(null, 1, 1);
        Intent dial = shadowOf(tollfree).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:198", dial.getDataString());
    }
}
