/*
 * Checks that ModLoaderActivity.DoSmth shows its credit toast and that its posted native library
 * load succeeds once the main looper runs.
 */
package com.miviro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModLoaderActivityTest {
    @Test
    public void doSmthShowsTheCreditAndLoadsTheNativeLibrary() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The toast is checked right away, while the library load waits on the looper until the
        // idle below.
        ModLoaderActivity.DoSmth(activity);
        assertEquals("Modded By SAMPLEMODS.EXAMPLE", ShadowToast.getTextOfLatestToast());
        // the posted System.loadLibrary("platinmods") runs here; it throws if the library is missing
        shadowOf(Looper.getMainLooper()).idle();
    }
}
