// Stands in for AndEngine's BitmapTextureFormat, which no registry serves here.
package org.andengine.opengl.texture.bitmap;

public enum BitmapTextureFormat {
    RGB_565, RGBA_4444
}
