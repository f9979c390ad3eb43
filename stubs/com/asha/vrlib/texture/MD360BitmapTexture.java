// Stand-in for MD360Player4Android (com.asha.vrlib), which no registry serves: a picture shown
// from a bitmap the app provides on request.
package com.asha.vrlib.texture;

import android.graphics.Bitmap;

public class MD360BitmapTexture {

    public interface Callback {
        void texture(Bitmap bitmap);
    }
}
