/*
 * Describes one download as a serializable bean: the source URL, names derived from it, a numeric
 * type, the save path, byte progress and status. Each constructor derives names from the URL in
 * its own way, or loadFromBundle reads the fields from a Bundle and fills in the missing ones in a
 * fixed order: file name, then content name, type and description. getContentType maps a file
 * extension to a type code, and getSavePath combines that code with fileName to pick a directory,
 * so fileName must be set before either is called. copyFrom and toString cover the same fields,
 * and neither covers videoLength or errorCode.
 */
package com.zalvafen.video.download2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.zalvafen.video.utils.FileUtils3;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

    public final String tag = DownloadInfo.class.getSimpleName();

    /**
     * Bundle keys; loadFromBundle reads the same strings as literals, including the lower-case
     * totalbytes for TOTAL_BYTES.
     */
    public static final String CONTENT_ID = "contentId";
    public static final String CONTENT_NAME = "contentName";
    public static final String CONTENT_TYPE = "contentType";
    public static final String CONTENT_URL = "contentUrl";
    public static final String CURRENT_BYTES = "currentBytes";
    public static final String TOTAL_BYTES = "totalbytes";
    public static final String FILE_NAME = "fileName";
    public static final String FILE_PATH = "filePath";
    public static final String ICON_URL = "iconUrl";
    public static final String ICON_NAME = "iconName";
    public static final String ICON_PATH = "iconPath";
    public static final String STATUS = "status";
    public static final String TIME_STAMP = "timeStamp";
    public static final String DESCRIPTION = "description";
    public static final String VIDEO_LENGTH = "videoLength";
    public static final String ERROR_CODE = "errorCode";

    public static final String ID_KEY = "_id";


    public String contentId;
    public String contentName;
    /**
     * Type code from getContentType: 0 video, 1 image, 3 apk, 4 audio, 5 anything else;
     * loadFromBundle uses -1 to mean the type was absent.
     */
    public int contentType;
    public String contentUrl;

    public long currentBytes;
    public long totalBytes;

    public String fileName;
    public String filePath;

    public String iconUrl;
    public String iconName;
    public String iconPath;

    /**
     * DownloadingChecker treats status 1 as downloading; loadFromBundle defaults it to 0.
     */
    public int status;
    public long timeStamp;

    public String description;
    public String videoLength;
    public int errorCode;
    /**
     * Fixed so that serialized instances stay readable when the class changes.
     */
    private static final long serialVersionUID = 187654567898765456L;

    public DownloadInfo(Context context, String contentUrl) {
        this.contentUrl = contentUrl.trim();
        this.fileName = (!TextUtils.isEmpty(contentUrl)) ? contentUrl.substring(contentUrl.lastIndexOf("/") + 1) : contentUrl;
        // Content name is the file name up to its first dot, or the whole name without a dot.
        this.contentName = fileName.contains(".") ? fileName.substring(0, fileName.indexOf(".")) : fileName;
        this.contentType = getContentType(context, fileName);
        this.contentId = this.contentName;
        LogUtil.error(tag,"-------contentId=" + contentId);
        LogUtil.error(tag,"-------contentName=" + contentName);
        LogUtil.error(tag,"-------fileName=" + fileName);
    }

    /**
     * With an empty URL, a URL without a slash, or one with three or fewer slash-separated parts,
     * only contentUrl is set and every other field keeps its default.
     */
    public DownloadInfo(Context context, String contentUrl,boolean flag) {
        this.contentUrl = contentUrl.trim();
        if (TextUtils.isEmpty(contentUrl)) return;
        if (!contentUrl.contains("/")) return;
        if (contentUrl.contains("/") && contentUrl.split("/").length > 3) {
            String contentUrl_ = contentUrl.substring(contentUrl.indexOf("/") + 1);
            String contentUrl2 = contentUrl_.substring(contentUrl_.indexOf("/") + 1);
            fileName = contentUrl.substring(contentUrl.indexOf(contentUrl2.substring(contentUrl2.indexOf("/") + 1))).replace("/", "%");
            this.contentName = fileName.contains(".") ? fileName.substring(0, fileName.indexOf(".")) : fileName;
            this.contentType = getContentType(context, fileName);
            // fileName is set above because getSavePath appends it to the directory; contentId
            // stays null in this constructor.
            this.filePath = getSavePath(context, contentType);
        }

    }


    public DownloadInfo(Context context, Bundle bundle) {
        loadFromBundle(context, bundle);
    }

    public DownloadInfo() {

    }

    /**
     * 从Bundle 实例化bean
     *
     * @param bundle
     */
    public void loadFromBundle(Context context, Bundle bundle) {
        // Each field is read under its key; absent strings come back null and absent longs 0.
        contentId = bundle.getString("contentId");
        contentName = bundle.getString("contentName");
        // -1 marks a missing type so that it is derived from the file name below.
        contentType = bundle.getInt("contentType", -1);
        contentUrl = bundle.getString("contentUrl");
        currentBytes = bundle.getLong("currentBytes");
        totalBytes = bundle.getLong("totalbytes");
        fileName = bundle.getString("fileName");
        filePath = bundle.getString("filePath");
        iconUrl = bundle.getString("iconUrl");
        iconName = bundle.getString("iconName");
        iconPath = bundle.getString("iconPath");
        status = bundle.getInt("status", 0);
        description = bundle.getString("description");

        // fileName is filled first because contentName, contentType and description are all
        // derived from it; resolveFileName also reads the contentName just loaded.
        fileName = (TextUtils.isEmpty(fileName) ? resolveFileName(context, contentUrl) : fileName);
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            contentName = (TextUtils.isEmpty(contentName) ? fileName.substring(0, fileName.indexOf(".")) : contentName);
        } else {
            // This branch covers an empty fileName or one without a dot, where contentName takes
            // the whole fileName.
            contentName = (TextUtils.isEmpty(contentName) ? fileName : contentName);
        }
        contentType = (contentType < 0) ? getContentType(context, fileName) : contentType;
        // An empty description falls back to the file name.
        description = (TextUtils.isEmpty(description)) ? fileName : description;
    }

    /**
     * 根据下载地址解析文件名称
     * @param context
     * @param contentUrl
     * @return
     */
    private String resolveFileName(Context context, String contentUrl) {
        String endName;
        if (contentUrl.contains("?")) {
            endName = contentUrl.substring(contentUrl.lastIndexOf("/", contentUrl.indexOf("?")) + 1, contentUrl.indexOf("?"));
        } else {
            // Without a query it reads the contentUrl field, which is the same value
            // loadFromBundle passes in.
            endName = this.contentUrl.substring(this.contentUrl.lastIndexOf("/") + 1);
        }
        LogUtil.debug(tag,endName);
        if (TextUtils.isEmpty(contentName)) return endName;
        // When a contentName exists, the extension from the last dot is appended to it: movie and
        // abc.mp4 give movie.mp4. With no dot the whole segment is appended, so movie and abc give
        // movieabc.
        return contentName + endName.substring((endName.contains(".")) ? endName.lastIndexOf(".") : 0);
    }


    /**
     * 根据下载地址判断文件类型
     *
     * @param contentUrl
     * @return
     */
    private int getContentType(Context context, String contentUrl) {
        // Matching is a case-sensitive suffix test, so movie.MP4 falls through to 5; the callers
        // in this class pass the file name.
        if (contentUrl.endsWith(".jpg") || contentUrl.endsWith(".png") || contentUrl.endsWith(".gif"))
            return 1;
        if (contentUrl.endsWith(".3gp") || contentUrl.endsWith(".mp4"))
            return 0;
        if (contentUrl.endsWith(".mp3") || contentUrl.endsWith(".wav"))
            return 4;
        if (contentUrl.endsWith(".apk")) return 3;
        return 5;
    }

    /**
     * 获取文件保存路径
     *
     * @param context
     * @param contentType 1 for images, which go to the cache directory
     * @return
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private String getSavePath(Context context, int contentType) {
        if (1 == contentType) {
            // Images use the external cache directory when the API level is above 8 and that
            // directory exists. Otherwise they use a hand-built external cache path if storage is
            // mounted with more than 5 MiB (5242880 bytes) free, and the internal cache if not.
            if (Build.VERSION.SDK_INT > 8 && context.getExternalCacheDir() != null)
                return context.getExternalCacheDir().getPath() + "/" + fileName;
            else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && FileUtils3.getAvailableExternalBytes() > 5 * 1024 * 1024)
                return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache/" + fileName;
            else
                return context.getCacheDir().getPath() + "/" + fileName;
        }
        // Every other type is saved under the download directory read from preferences.
        String path = PreferencesUtils.getDownloadPath(context);
        return path + "/" + fileName;
    }

    /**
     * Overwrites this object's fields with the argument's and returns this; videoLength and
     * errorCode keep their old values.
     */
    public DownloadInfo copyFrom(DownloadInfo downloadInfo) {
        this.contentId = downloadInfo.contentId;
        this.contentName = downloadInfo.contentName;
        this.contentType = downloadInfo.contentType;
        this.contentUrl = downloadInfo.contentUrl;
        this.currentBytes = downloadInfo.currentBytes;
        this.totalBytes = downloadInfo.totalBytes;
        this.fileName = downloadInfo.fileName;
        this.filePath = downloadInfo.filePath;
        this.iconName = downloadInfo.iconName;
        this.iconPath = downloadInfo.iconPath;
        this.iconUrl = downloadInfo.iconUrl;
        this.status = downloadInfo.status;
        this.timeStamp = downloadInfo.timeStamp;
        this.description = downloadInfo.description;
        return this;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        // Writes one name = value line per field, with total bytes labelled totalbytes as in its
        // Bundle key.
        StringBuilder info = new StringBuilder();

        info.append("contentId = ").append(this.contentId).append("\n");
        info.append("contentName = ").append(this.contentName).append("\n");
        info.append("contentType = ").append(this.contentType).append("\n");
        info.append("contentUrl = ").append(this.contentUrl).append("\n");
        info.append("currentBytes = ").append(this.currentBytes).append("\n");
        info.append("totalbytes = ").append(this.totalBytes).append("\n");
        info.append("fileName = ").append(this.fileName).append("\n");
        info.append("filePath = ").append(this.filePath).append("\n");
        info.append("iconUrl = ").append(this.iconUrl).append("\n");
        info.append("iconName = ").append(this.iconName).append("\n");
        info.append("iconPath = ").append(this.iconPath).append("\n");
        info.append("status = ").append(this.status).append("\n");
        info.append("description = ").append(this.description).append("\n");
        info.append("timeStamp = ").append(this.timeStamp).append("\n");

        return info.toString();
    }
}
