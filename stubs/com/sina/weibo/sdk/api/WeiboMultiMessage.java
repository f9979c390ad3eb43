// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: a message of
// several parts.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
    public ImageObject imageObject;
    public TextObject textObject;

    /**
     * The message as the Weibo app is handed it: the text (wb_text), the image's bytes (wb_image)
     * and the shared object's fields (wb_media_identify, wb_media_title, wb_media_description,
     * wb_media_url, wb_media_thumb, and a web page's wb_media_default_text), each part only when set.
     */
    public Bundle toBundle(Bundle bundle) {
        if (textObject != null) {
            bundle.putString("wb_text", textObject.text);
        }
        if (imageObject != null) {
            bundle.putByteArray("wb_image", imageObject.imageData);
        }
        if (mediaObject != null) {
            bundle.putString("wb_media_identify", mediaObject.identify);
            bundle.putString("wb_media_title", mediaObject.title);
            bundle.putString("wb_media_description", mediaObject.description);
            bundle.putString("wb_media_url", mediaObject.actionUrl);
            bundle.putByteArray("wb_media_thumb", mediaObject.thumbData);
            if (mediaObject instanceof WebpageObject) {
                bundle.putString("wb_media_default_text", ((WebpageObject) mediaObject).defaultText);
            }
        }
        return bundle;
    }
}
