/*
 * Converts between Bitmap objects and byte arrays: one method encodes a bitmap as JPEG, and the
 * other decodes any bytes that BitmapFactory understands.
 */
package im.yixin.sdk.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 位图工具类
 */
public final class BitmapUtils {
    private BitmapUtils() {
        // prevent instantiate
    }
    
    /**
     * <p>把位图转换成字节数组</p>
     * @param bitmap 位图数据
     * @param needRecycle 转换完后是否调用bitmap.recycle()
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Encodes at JPEG quality 100; the bytes are copied out before the optional recycle,
            // and the finally block closes the stream whether or not encoding throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] thumb = baos.toByteArray();
            if (needRecycle) {
                bitmap.recycle();
            }
            return thumb;
        }finally{
            try {
                baos.close();
            } catch (IOException e) {
                android.util.Log.e(BitmapUtils.class.getSimpleName(), "error when calling bmpToByteArray", e);
                e.printStackTrace();
            }
        }
    }
    
    /**
     * <p>把字节数组转换位图</p>
     * @param buf 字节数组
     */
    public static Bitmap byteArrayToBitmap(byte[] buf){
        // Returns null for null input or when decoding throws; BitmapFactory also returns null for
        // data it cannot decode.
        if (buf != null) {
            try {
                return BitmapFactory.decodeByteArray(buf, 0, buf.length);
            } catch (Exception e) {
                android.util.Log.e(BitmapUtils.class.getSimpleName(), "error when calling byteArrayToBmp", e);
            }
        }
        return null;
    }
}
