/*
 * Checks, under Robolectric, the content provider on the authority
 * com.tortalia.andonio.salutandonio.assets. Opening sounds/card1.mp3 through it must give a
 * descriptor whose length equals that of the asset card1.mp3 opened straight from the assets, and
 * a URI with no file name must fail with FileNotFoundException.
 */
package com.tortalia.andonio.salutandonio;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class AssetsProviderTest {
    private final ContentResolver resolver =
            RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void opensAnAssetWithItsLength() throws Exception {
        AssetFileDescriptor afd = resolver.openAssetFileDescriptor(
                Uri.parse("content://com.tortalia.andonio.salutandonio.assets/sounds/card1.mp3"), "r");
        assertEquals(RuntimeEnvironment.getApplication().getAssets().openFd("card1.mp3").getLength(),
                afd.getLength());
    }

    @Test(expected = FileNotFoundException.class)
    public void aUriWithNoFileNameFails() throws Exception {
        resolver.openAssetFileDescriptor(Uri.parse("content://com.tortalia.andonio.salutandonio.assets"), "r");
    }
}
