/*
 * Serves the app's bundled asset files to other components through content URIs. openAssetFile
 * takes the last path segment of the URI as the asset name and returns that asset's file
 * descriptor. Every query, insert, update, delete and type request returns 0 or null.
 */
package com.tortalia.andonio.salutandonio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AssetsProvider extends ContentProvider {

    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        AssetManager am = getContext().getAssets();
        // Only the last segment counts, so a URI ending in /sounds/a.mp3 opens the asset "a.mp3"
        // at the root of the assets, and any earlier segments are ignored.
        String fileName = uri.getLastPathSegment();
        // A URI with no path segments gives a null name and is reported as a missing file.
        if(fileName == null){
            throw new FileNotFoundException();
        }
            try {
                // openFd only works for assets stored uncompressed. Any IOException is passed on
                // as FileNotFoundException.
                return am.openFd(fileName);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }

    }
    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s, @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }
}
