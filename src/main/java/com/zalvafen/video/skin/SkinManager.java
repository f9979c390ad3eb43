/*
 * Downloads, unpacks and applies a server-provided skin: image files and colors for several title
 * bars and the bottom button bar of the app's screens. updateSkin starts the flow. fetchSkinConfig
 * stores the server's JSON config in preferences, and startDownload fetches the skin zip, which
 * unzip extracts into a folder under AppConfig.skinDirPath named after the zip. The apply and get
 * methods read the cached SkinBean, find that folder through getSkinDir, check each file with
 * isFileReady and otherwise fall back to plain "#RRGGBB" colors. The singleton shares state across
 * these calls (the cached bean, the skinDir field, a nine-patch cache and a download flag), so
 * getSkinDir must run before skinDir is read.
 */
package com.zalvafen.video.skin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.zip.ZipResolveTask;
import com.zalvafen.net.category.VideoApi;
import com.zalvafen.net.category.VideoApiImpl;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.R;
import com.zalvafen.video.SkinCheckActivity;
import com.zalvafen.video.beans.DownNavigationInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.SkinBean;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.download.DownloadStartListener;
import com.zalvafen.video.image.DecodedImage;
import com.zalvafen.video.image.ImageDecoder;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PackageUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MyImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinManager {
    /**
     * Cached skin config. While it is null, getSkinBean tries to load it from preferences on the
     * next call. setSkinBean replaces it, and a failed unzip resets it to null.
     */
    private SkinBean skinBean;

    /**
     * Process-wide instance. Only the Context passed to the first getInstance call is kept; every
     * later call reuses it.
     */
    private static SkinManager instance;
    private VideoApi requester = new VideoApiImpl();
    private Context context;

    /**
     * Skin folder path that getSkinDir writes as a side effect. The apply methods call
     * getSkinDir() and then read this field to build file paths, so the call order matters.
     */
    private String skinDir;
    /**
     * Nine-patch select-line drawables keyed by full file path. Entries are never removed, and a
     * null decode result is stored too. Because the key includes the skin folder, switching skins
     * yields new keys rather than stale hits.
     */
    private HashMap<String, Drawable> drawableCache;
    /**
     * Fully transparent bitmap with the dimensions of menu_select_on, used by buildStateDrawable
     * as the drawable for states without the select line.
     */
    private Bitmap selectBitmap;
    /**
     * Receives the user-visible progress texts ("start download", "download complete, unzipping",
     * "unzip complete") when one is registered.
     */
    private SkinCheckActivity.MessageCallback progressListener;

    /**
     * Set just before a download is queued and cleared on the first COMPLETED callback, so one
     * finished download triggers unzip only once.
     */
    private boolean downloading;

    private SkinManager(Context context) {
        this.context = context;
        // Decodes the bundled resource only to copy its width and height; the next line replaces
        // every pixel's alpha.
        selectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_select_on);
        // With 0 percent every pixel gets alpha 0, so the result is invisible but keeps the
        // resource's size.
        selectBitmap = withAlpha(selectBitmap, 0);
        drawableCache = new HashMap<>();
    }

    /**
     * Lazily creates the singleton. The context argument is ignored once an instance exists.
     */
    public static SkinManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkinManager(context);
        }
        return instance;
    }

    public void setSkinBean(SkinBean skinBean) {
        this.skinBean = skinBean;
    }

    /**
     * Entry point for a skin entry from the navigation response. It fetches the config, clears the
     * saved config ("sp_skin_key_value_lastnew") whenever the skin cannot be used, and otherwise
     * starts the zip download.
     */
    public void updateSkin(DownNavigationInfo.Skin skin) {
        if (skin != null) {
            // The config request is issued before any of the checks below, so it is sent even when
            // the method then clears the saved config and returns.
            fetchSkinConfig(skin);
        }
        // Without storage permission the skin files cannot be read from external storage, so the
        // stored config is blanked and nothing is downloaded.
        if (!hasStoragePermission()) {
            // 没有存储权限时清除最后保存的皮肤配置
            PreferencesUtils.saveString(context, "sp_skin_key_value_lastnew", "");
            return;
        }
        // 判断是否需要更新皮肤
        if (skin == null || TextUtils.isEmpty(skin.getAppVersion())) {
            PreferencesUtils.saveString(context, "sp_skin_key_value_lastnew", "");
            return;
        } else if (!isVersionNewer(skin.getAppVersion(), PackageUtils.getVersionName(context))) {
            PreferencesUtils.saveString(context, "sp_skin_key_value_lastnew", "");
            return;
        }
        // Only an explicit 0 stops the download here. isSkinEnabled later requires exactly 1
        // before anything is applied.
        if (skin == null || skin.getIsOpen() == 0) {
            PreferencesUtils.saveString(context, "sp_skin_key_value_lastnew", "");
            return;
        }
        if (progressListener != null) {
            progressListener.onMessage("开始下载");
        }
        // 开始下载皮肤
        if (skin != null) {
            startDownload(skin);
        }
    }

    /**
     * Queues the skin zip download unless an extracted or downloaded copy already covers the
     * requested skin version. The archive's base name becomes both the zip file name and the
     * extraction folder name.
     */
    private void startDownload(DownNavigationInfo.Skin skin) {
        Download download = new Download();
        if (skin == null
                || skin.getConfig() == null
                || TextUtils.isEmpty(skin.getDownload())) {
            return;
        }
        // The URL only has to contain "zip" somewhere, not end with ".zip"; a URL without it is
        // ignored.
        if (skin.getDownload().indexOf("zip") == -1) {
            return;
        }
        download.setUrl(skin.getDownload());
        String skinDownDir = AppConfig.skinDirPath;
        download.setPath(skinDownDir);

        download.setType(Download.DownloadType.ZIP);
        download.setVersion(skin.getSkinVersion());
        //检查文件夹等
        String urlName = download.getUrl().substring(download.getUrl().lastIndexOf("/") + 1);
        String name = urlName.substring(0, urlName.lastIndexOf("."));
        LogUtil.debug("hhl", "urlName:" + name);
        boolean hasUnZip = false;
        // hasUnZip becomes true when the skin folder already holds at least one file directly
        // inside it (see listFilesAsJson).
        if (new File(skinDownDir).exists()) {
            if (new File(skinDownDir + name).exists()) {
                JSONArray list = listFilesAsJson(skinDownDir + name, "");
                if (list != null && list.length() != 0) {
                    hasUnZip = true;
                }
            }

            // 已有下载好的zip包，直接解压
            String zip = skinDownDir + name + ".zip";
            // A leftover zip, for example from an earlier download whose extraction never
            // finished, is extracted again and no new download is queued.
            if (new File(zip).exists()) {
                unzip(zip, skinDownDir + name);
                return;
            }
        }
        // Looks up an earlier download record for the same Download description; its version is
        // compared with the skin version now offered.
        Download tmp = DownloadManager.getInstance().queryDownload(download);
        if (tmp != null) {
            // True when the offered skin version is newer than the recorded one, e.g. recorded
            // "1.0" and offered "1.1".
            boolean need = isVersionNewer(tmp.getVersion(), skin.getSkinVersion());
            if (!need) {
//            下载的不一定是已经解压完的
                if (hasUnZip)
                    return;
            } else {
                // A newer version replaces the old extraction, so the old folder is deleted before
                // the new download. With no earlier record (tmp null) the download is queued even
                // if a folder exists.
                if (need && hasUnZip) {
                    deleteSkinDir(skinDownDir + name); //有新版本，删除已解压的旧皮肤
                }

            }

        }
        // Must be set before addDownload, because the listener below unzips only while this flag
        // is true.
        downloading = true;
        // The earlier record tmp is handed to the download manager together with the new request,
        // and the listener is registered on the returned object.
        DownloadManager.getInstance().addDownload(download, tmp, false).setOnDownloadListener(new DownloadStartListener() {
            @Override
            public void onStart(Download download) {
                // The callback may fire for states other than COMPLETED; only the first COMPLETED
                // callback while downloading is true starts extraction.
                if (download != null
                        && download.getStatus().equals(Download.DownloadStatus.COMPLETED)
                        && downloading) {
                    // 下载完成
                    downloading = false;
                    String inPath = download.getPath();
                    // Strips the extension so "/…/skin/spring.zip" unpacks into "/…/skin/spring",
                    // the same folder isFileReady and getSkinDir derive from the skin's path.
                    String outPath = inPath.substring(0, inPath.lastIndexOf("."));
                    LogUtil.debug("hhl", "inPath:" + inPath + "," + "outPath:" + outPath);
                    // unzip only schedules a background task, so the message below is sent while
                    // extraction is still running.
                    unzip(inPath, outPath);
                    if (progressListener != null) {
                        progressListener.onMessage("下载完成，开始解压...");
                    }
                }
            }
        });
    }

    /**
     * Extracts the archive at path into loadPath on a background task. On success every zip under
     * the skin root is removed. On failure the partial folder and the saved config are removed as
     * well.
     */
    public void unzip(String path, String loadPath) {
        File file = new File(loadPath);
        if (!file.exists()) {
            // The target folder is created first so the extraction task has a place to write into.
            file.mkdirs();
        }
        ZipResolveTask zipResolveTask = new ZipResolveTask(path, loadPath);
        zipResolveTask.setCallback(new ZipResolveTask.ZipCallback() {

            @Override
            public void onStart() {
                LogUtil.debug("hh", "startResolveZip");
            }

            @Override
            public void onProgress(long currentLength, long totalLength) {
                LogUtil.debug("hh", "currentLength:" + currentLength + "/" + "totalLength:" + totalLength);

            }

            @Override
            public void onComplete() {
                LogUtil.debug("hh", "complete");
                // 清空zip文件
                deleteZipFiles(AppConfig.skinDirPath);
                if (progressListener != null) {
                    progressListener.onMessage("解压完成");
                }
            }

            @Override
            public void onError(Exception err) {
                LogUtil.debug("hh", "err:" + err);
                // 清空zip文件
                deleteZipFiles(AppConfig.skinDirPath);
                // Deletes the partly extracted folder so the checks that only test for existing
                // files do not treat it as a usable skin.
                deleteSkinDir(loadPath);
                PreferencesUtils.saveString(context, "sp_skin_key_value_lastnew", "");
                // Dropping the cached bean makes the next getSkinBean call reload from preferences
                // instead of using this skin.
                skinBean = null;
            }
        });
        // Runs on the shared thread pool rather than the default serial executor, so it can run
        // alongside other AsyncTasks.
        zipResolveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取服务器的皮肤配置
     */
    private void fetchSkinConfig(final DownNavigationInfo.Skin skin) {
        // Only a skin entry with a config URL triggers the request. A failed request is ignored
        // and leaves the stored config as it was.
        if (!TextUtils.isEmpty(skin.getConfig())) {
            requester.loadRecommendText(skin.getConfig(), null, new RequestCallback<String>() {
                @Override
                public void onRequestSuccess(int requestCode, String response) {
                    onResponse(response);
                }

                public void onResponse(String response) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            // Gson builds the bean from the server JSON. A malformed body throws,
                            // and the exception is caught and printed below without saving
                            // anything.
                            SkinBean skinBean = new Gson().fromJson(response, new TypeToken<SkinBean>() {
                            }.getType());

                            // Copies the navigation entry's fields onto the parsed config. The
                            // download URL stored as path is what isFileReady and getSkinDir use
                            // to find the extraction folder.
                            skinBean.setPath(TextUtils.isEmpty(skin.getDownload()) ? "" : skin.getDownload());
                            skinBean.setIsOpen(skin.getIsOpen());
                            skinBean.setAppVersion(skin.getAppVersion());
                            skinBean.setSkinVersion(skin.getSkinVersion());
                            // Stored as JSON under the same key that updateSkin clears;
                            // getSkinBean itself reads the key "sp_skin_key".
                            PreferencesUtils.saveString(context, "sp_skin_key_value_lastnew", new Gson().toJson(skinBean));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(int requestCode, Response error) {

                }
            });
        }
    }

    /**
     * True only when the skin is enabled (isSkinEnabled), the skin root and the skin's extraction
     * folder exist, and file (a name relative to that folder) exists in it.
     */
    public boolean isFileReady(SkinBean skinBean, String file) {
        if (skinBean == null || !isSkinEnabled(skinBean)) {
            return false;
        }

        if (!new File(AppConfig.skinDirPath).exists()) {
            return false;
        }

        if (TextUtils.isEmpty(skinBean.getPath())) {
            return false;
        }
        String name = skinBean.getPath().substring(skinBean.getPath().lastIndexOf("/") + 1);
        if (name == null || TextUtils.isEmpty(name)) {
            return false;
        }
        String loadDir = name.substring(0, name.lastIndexOf("."));

        String skinDir = AppConfig.skinDirPath + loadDir + "/";
        if (!new File(skinDir).exists()) {
            return false;
        }
        if (!new File(skinDir + file).exists()) {
            return false;
        }

        return true;
    }

    /**
     * Requires a non-empty button list in which every entry names both a selected and an
     * unselected image, each present on disk. A single missing file makes the whole skin
     * incomplete.
     */
    public boolean isSkinComplete(SkinBean skinBean) {
        if (skinBean == null) {
            return false;
        }
        if (skinBean.getButton() == null
                || skinBean.getButton().getData() == null
                || skinBean.getButton().getData().size() <= 0) {
            return false;
        }
        // Checks the selected image before the unselected one for each entry and stops at the
        // first failure.
        for (SkinBean.ButtonBean.DataBeanXXXXX dataBean : skinBean.getButton().getData()) {
            String selectItemValue = dataBean.getSelectItemValue();
            String itemValue = dataBean.getItemValue();
            if (TextUtils.isEmpty(selectItemValue)) {
                return false;
            } else {
                if (!isFileReady(skinBean, selectItemValue)) {
                    return false;
                } else {
                    if (TextUtils.isEmpty(itemValue)) {
                        return false;
                    } else {
                        if (!isFileReady(skinBean, itemValue)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public boolean isSkinReady() {
        SkinBean skinBean = getSkinBean();
        return isSkinComplete(skinBean);
    }

    /**
     * Returns the cached bean, loading it once from preferences under "sp_skin_key". An empty
     * preference or a parse error leaves the cache null, and the next call tries again.
     */
    public SkinBean getSkinBean() {
        try {
            if (skinBean == null) {
                String skinBeanStr = PreferencesUtils.getString(context, "sp_skin_key");
                if (TextUtils.isEmpty(skinBeanStr)) {
                    return skinBean;
                }
                skinBean = new Gson().fromJson(skinBeanStr
                        , new TypeToken<SkinBean>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return skinBean;
    }

    /**
     * Derives "<skinDirPath><zip base name>/" from the bean's path, stores it in the skinDir field
     * and returns it. It returns null without touching the field when there is no bean.
     */
    public String getSkinDir() {
        SkinBean skinBean = getSkinBean();
        if (skinBean != null) {
            String name = skinBean.getPath().substring(skinBean.getPath().lastIndexOf("/") + 1);
            String loadDir = name.substring(0, name.lastIndexOf("."));
            skinDir = AppConfig.skinDirPath + loadDir + "/";
            return skinDir;
        }
        return null;
    }

    /**
     * Gives the container the skin's background image when that file is ready, otherwise the
     * background color if it is a valid "#RRGGBB" string. With neither, the view is left
     * unchanged.
     */
    public void applyHomeTitle(View titleContainer) {
        SkinBean skinBean = getSkinBean();
        if (skinBean == null) {
            return;
        }
        if (skinBean.getHome() == null) {
            return;
        }
        if (skinBean.getHome().getTitle() == null) {
            return;
        }
        getSkinDir();
        SkinBean.HomeBean.TitleBean title = skinBean.getHome().getTitle();
        String bgName = title.getBackground();
        String bgColor = title.getBackColor();
        // Only the image branch goes through isFileReady and its enabled check. The color fallback
        // is applied without checking isSkinEnabled.
        if (!TextUtils.isEmpty(bgName) && isFileReady(skinBean,bgName)) {
            Drawable drawable = Drawable.createFromPath(skinDir + bgName);
            if (drawable != null) {
                titleContainer.setBackground(drawable);
            }
        } else if (isColorString(bgColor)) {
            titleContainer.setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    /**
     * Sets one skin image per title button, matched by position. It does nothing unless the number
     * of buttons equals the number of configured entries, and it skips entries whose image is
     * missing.
     */
    public void applyHomeTitleIcons(MyImageView... homeTitleBtns) {
        SkinBean skinBean = getSkinBean();
        if (skinBean == null) {
            return;
        }
        if (skinBean.getHome() == null) {
            return;
        }
        if (skinBean.getHome().getTitle() == null) {
            return;
        }
        getSkinDir();
        // The exact count match keeps index i valid for both homeTitleBtns and the data list.
        if (homeTitleBtns == null
                || homeTitleBtns.length <= 0
                || skinBean.getHome().getTitle().getData() == null
                || skinBean.getHome().getTitle().getData().size() <= 0
                || homeTitleBtns.length != skinBean.getHome().getTitle().getData().size()) {
            return;
        }
        for (int i = 0; i < skinBean.getHome().getTitle().getData().size(); i++) {
            SkinBean.HomeBean.TitleBean.DataBean dataBean = skinBean.getHome().getTitle().getData().get(i);
            if (dataBean == null) {
                continue;
            }
            if (dataBean.getItemValue() == null) {
                continue;
            }
            if (!isFileReady(skinBean,dataBean.getItemValue())) {
                continue;
            }
            // Decodes and density-scales the icon; a failed decode leaves the button's current
            // image in place.
            Bitmap bmp = loadRoundBitmap(skinDir + dataBean.getItemValue());
            if (bmp != null) {
                // Resources.getSystem() supplies the drawable's target density, so the bitmap is
                // sized against the system display metrics rather than the app's resources.
                homeTitleBtns[i].setImageDrawable(new BitmapDrawable(Resources.getSystem(), bmp));
            }
        }
    }

    /**
     * True only when every home title entry is non-null and names an image that isFileReady
     * confirms. An empty or missing list gives false.
     */
    public boolean isHomeTitleReady() {
        SkinBean skinBean = getSkinBean();
        if (skinBean == null) {
            return false;
        }
        if (skinBean.getHome() == null) {
            return false;
        }
        if (skinBean.getHome().getTitle() == null  ) {
            return false;
        }
        getSkinDir();
        if ( skinBean.getHome().getTitle().getData() == null
                || skinBean.getHome().getTitle().getData().size() <= 0
                ) {
            return false;
        }
        boolean flag = true;
        for (int i = 0; i < skinBean.getHome().getTitle().getData().size(); i++) {
            SkinBean.HomeBean.TitleBean.DataBean dataBean = skinBean.getHome().getTitle().getData().get(i);
            if (dataBean == null) {
                return false;
            }
            if (TextUtils.isEmpty(dataBean.getItemValue())) {
                return false;
            }
            if (!isFileReady(skinBean,dataBean.getItemValue())) {
                return false;
            }

        }
        return flag;
    }

    /**
     * Builds the tab text colors from the selected and unselected font colors. It returns null
     * when the skin is disabled, when either color is missing, or when either fails isColorString.
     */
    public ColorStateList getHomeTextColors() {
        SkinBean skin = getSkinBean();
        if (skin == null || !isSkinEnabled(skin)) {
            return null;
        }
        if (skin.getHome() == null) {
            return null;
        }
        if (skin.getHome().getTitle() == null) {
            return null;
        }
        if (skin.getHome().getTitle().getSelectFont() == null
                || skin.getHome().getTitle().getUnselectFont() == null) {
            return null;
        }
        String selectColor = skin.getHome().getTitle().getSelectFont();
        String unselectColor = skin.getHome().getTitle().getUnselectFont();
        // Both colors must be seven characters starting with '#', e.g. "#FF6600"; an alpha form
        // such as "#80FF6600" is rejected even though Color.parseColor accepts it.
        if (isColorString(selectColor)
                && isColorString(unselectColor)) {
            // The unselected color is passed first and the selected color second, matching the
            // parameter order of DensityUtils.createColorStateList.
            return DensityUtils.createColorStateList(Color.
                            parseColor(unselectColor),
                    Color.parseColor(selectColor));
        }
        return null;
    }

    /**
     * Returns a state drawable that shows the skin's nine-patch line for pressed, checked, focused
     * or selected states and the transparent selectBitmap otherwise. It returns null when the skin
     * is disabled, the line is not a ".9" file or the file is missing.
     */
    public StateListDrawable getHomeSelectLine() {
        SkinBean skin = getSkinBean();
        if (skin == null || !isSkinEnabled(skin)) {
            return null;
        }
        if (skin.getHome() == null) {
            return null;
        }
        if (skin.getHome().getTitle() == null) {
            return null;
        }
        if (skin.getHome().getTitle().getSlectLine() == null) {
            return null;
        }
        // The line image must contain ".9" in its name, as in "line.9.png"; any other image
        // returns null.
        if (skin.getHome().getTitle().getSlectLine().indexOf(".9") == -1) {
            return null;
        }
        String catalog = getSkinDir();
        String selectPath = catalog +
                skin.getHome().getTitle().getSlectLine();
        if (TextUtils.isEmpty(selectPath)) {
            return null;
        }
        if (!new File(selectPath).exists()) {
            return null;
        }
        Drawable select;
        // Decodes each nine-patch once per path; a later call with the same skin folder and file
        // gets the cached instance.
        if (!drawableCache.containsKey(selectPath)) {
            select = loadNinePatch(selectPath, context);
            drawableCache.put(selectPath, select);
        } else {
            select = drawableCache.get(selectPath);
        }
        // buildStateDrawable returns null when the cached nine-patch is null, so a file that
        // failed to decode keeps producing null.
        return buildStateDrawable(context, selectBitmap, select);
    }

    /**
     * Same steps as getHomeSelectLine, using the live section's select line.
     */
    public StateListDrawable getLiveSelectLine() {
        SkinBean skin = getSkinBean();
        if (skin == null || !isSkinEnabled(skin)) {
            return null;
        }
        if (skin.getLive() == null) {
            return null;
        }
        if (skin.getLive().getTitle() == null) {
            return null;
        }
        if (skin.getLive().getTitle().getSlectLine() == null) {
            return null;
        }
        if (skin.getLive().getTitle().getSlectLine().indexOf(".9") == -1) {
            return null;
        }
        String catalog = getSkinDir();
        String selectPath = catalog +
                skin.getLive().getTitle().getSlectLine();
        if (TextUtils.isEmpty(selectPath)) {
            return null;
        }
        if (!new File(selectPath).exists()) {
            return null;
        }
        Drawable select;
        if (!drawableCache.containsKey(selectPath)) {
            select = loadNinePatch(selectPath, context);
            drawableCache.put(selectPath, select);
        } else {
            select = drawableCache.get(selectPath);
        }
        return buildStateDrawable(context, selectBitmap, select);
    }

    /**
     * Same steps as getHomeSelectLine, using the VIP section's select line.
     */
    public StateListDrawable getVipSelectLine() {
        SkinBean skin = getSkinBean();
        if (skin == null || !isSkinEnabled(skin)) {
            return null;
        }
        if (skin.getVip() == null) {
            return null;
        }
        if (skin.getVip().getTitle() == null) {
            return null;
        }
        if (skin.getVip().getTitle().getSlectLine() == null) {
            return null;
        }
        if (skin.getVip().getTitle().getSlectLine().indexOf(".9") == -1) {
            return null;
        }
        String catalog = getSkinDir();
        String selectPath = catalog +
                skin.getVip().getTitle().getSlectLine();
        if (TextUtils.isEmpty(selectPath)) {
            return null;
        }
        if (!new File(selectPath).exists()) {
            return null;
        }
        Drawable select;
        if (!drawableCache.containsKey(selectPath)) {
            select = loadNinePatch(selectPath, context);
            drawableCache.put(selectPath, select);
        } else {
            select = drawableCache.get(selectPath);
        }
        return buildStateDrawable(context, selectBitmap, select);
    }

    /**
     * Applies the live section background (image, else valid color), puts the first data entry's
     * image on liveTitleBack, and always hides liveHistory once a live title exists.
     */
    public void applyLiveTitle(View titleContainer
            , ImageView liveTitleBack
            , ImageView liveHistory) {

        SkinBean skinBean = getSkinBean();
        if (skinBean == null) {
            return;
        }
        if (skinBean.getLive() == null) {
            return;
        }
        if (skinBean.getLive().getTitle() == null) {
            return;
        }
        getSkinDir();
        SkinBean.LiveBean.TitleBeanX title = skinBean.getLive().getTitle();
        String titleBgName = title.getBackground();
        String bgColor = title.getBackColor();
        if (!TextUtils.isEmpty(titleBgName) && isFileReady(skinBean,titleBgName)) {
            Drawable drawable = Drawable.createFromPath(skinDir + titleBgName);
            if (drawable != null) {
                titleContainer.setBackground(drawable);
            }
        } else if (isColorString(bgColor)) {
            titleContainer.setBackgroundColor(Color.parseColor(bgColor));
        }
        if (skinBean.getLive().getTitle().getData() != null
                && skinBean.getLive().getTitle().getData().size() > 0
                && getSkinBean().getLive().getTitle().getData().get(0) != null) {
            String if320Name = getSkinBean().getLive().getTitle().getData().get(0).getItemValue();
            if (!TextUtils.isEmpty(if320Name) && isFileReady(skinBean,if320Name)) {
                Bitmap if320Bmp = loadRoundBitmap(skinDir + if320Name);
                if (if320Bmp != null) {
                    liveTitleBack.setImageDrawable(
                            new BitmapDrawable(Resources.getSystem(), if320Bmp));
                }
            }
        }
        // Runs whenever the live title config exists, even if neither a background nor an icon was
        // applied above.
        liveHistory.setVisibility(View.GONE);
    }

    public ColorStateList getLiveTextColors() {
        SkinBean skin = getSkinBean();
        if (skin == null || !isSkinEnabled(skin)) {
            return null;
        }
        if (skin.getLive() == null) {
            return null;
        }
        if (skin.getLive().getTitle() == null) {
            return null;
        }
        if (skin.getLive().getTitle().getSelectFont() == null
                || skin.getLive().getTitle().getUnselectFont() == null) {
            return null;
        }
        String selectColor = skin.getLive().getTitle().getSelectFont();
        String unselectColor = skin.getLive().getTitle().getUnselectFont();
        if (isColorString(selectColor)
                && isColorString(unselectColor)) {
            return DensityUtils.createColorStateList(Color.
                            parseColor(unselectColor),
                    Color.parseColor(selectColor));
        }
        return null;
    }

    /**
     * When the skin is enabled and has a button section, hides hack and gives bg the button
     * background image or, failing that, the valid background color.
     */
    public void applyButtonBackground(View bg, View hack) {
        SkinBean skin = getSkinBean();
        if (skin == null) {
            return;
        }
        if (skin.getButton() == null || !isSkinEnabled(skin)) {
            return;
        }
        // Hidden before the background is chosen, so it stays hidden even if neither the image nor
        // the color can be applied.
        hack.setVisibility(View.GONE);
        String titleBgName = skin.getButton().getBackground();
        String buttonBackerColor = skin.getButton().getBackColor();
        if (!TextUtils.isEmpty(titleBgName) && isFileReady(skin,titleBgName)) {
            Drawable drawable = Drawable.createFromPath(getSkinDir() +
                    skin.getButton().getBackground());
            if (drawable != null) {
                bg.setBackground(drawable);
            }
        } else if (isColorString(buttonBackerColor)) {
            bg.setBackgroundColor(Color.parseColor(buttonBackerColor));
        }
    }

    /**
     * For each button entry, puts a selector built from its selected and unselected images above
     * the matching RadioButton's text, then colors all indicators' text. Entry i is applied to
     * buttonIndicators[i], so at least as many indicators as entries are needed.
     */
    public void applyButtons(List<ImageView> buttonIcons
            , RadioButton... buttonIndicators) {
        SkinBean skin = getSkinBean();
        if (skin == null) {
            return;
        }
        if (skin.getButton() == null) {
            return;
        }
        if (skin.getButton().getData() != null
                && skin.getButton().getData().size() > 0) {
            getSkinDir();
            // Entries with a missing name or file are skipped, leaving that indicator's current
            // icon in place.
            for (int i = 0; i < skin.getButton().getData().size(); i++) {
                SkinBean.ButtonBean.DataBeanXXXXX dataBean = skin.getButton().getData().get(i);
                if (dataBean == null) {
                    continue;
                }
                if (dataBean.getItemValue() == null) {
                    continue;
                }
                if (dataBean.getSelectItemValue() == null) {
                    continue;
                }
                if (!isFileReady(skin,dataBean.getItemValue())
                        ) {
                    continue;
                }
                if (!isFileReady(skin,dataBean.getSelectItemValue())
                        ) {
                    continue;
                }
                Bitmap bmp = loadRoundBitmap(skinDir + dataBean.getItemValue());
                Bitmap selectBmp = loadRoundBitmap(skinDir + dataBean.getSelectItemValue());
                // The selected bitmap is passed before the unselected one. A failed decode passes
                // null into the selector.
                StateListDrawable drawable = DensityUtils.
                        createSelector(context, selectBmp, bmp);

                // The relative top slot places the icon above the label, sized to the drawable's
                // intrinsic bounds.
                buttonIndicators[i].setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        drawable,
                        null,
                        null
                );
            }
        }

        String selectColor = skin.getButton().getSelectFont();
        String unSelectColor = skin.getButton().getUnselectFont();
        // Text colors are applied only when both strings pass isColorString and the skin is
        // enabled; the icons above were already gated by isFileReady.
        if (isColorString(selectColor) && isColorString(unSelectColor)) {
            if (!isSkinEnabled(skin)) {
                return;
            }
            for (RadioButton buttonIndicator : buttonIndicators) {
                buttonIndicator.setTextColor(
                        DensityUtils.createColorStateList(
                                Color.parseColor(unSelectColor),
                                Color.parseColor(selectColor)));
            }
        }
    }

    /**
     * Styles the VIP header: background image, else valid color, else the bundled default; text
     * color for level and name; and the first data entry's image on userHead.
     */
    public void applyVipTitle(View vipTitleContainer
            , ImageView userHead
            , View userHeadbg
            , TextView vipLevel
            , TextView userName) {
        SkinBean skinBean = getSkinBean();
        if (skinBean == null) {
            return;
        }
        if (skinBean.getVip() == null) {
            return;
        }
        if (skinBean.getVip().getTitle() == null) {
            return;
        }

        getSkinDir();
        SkinBean.VipBean.TitleBeanXX title = skinBean.getVip().getTitle();
        String buttonColor = title.getBackColor();
        if (!TextUtils.isEmpty(title.getBackground()) && isFileReady(skinBean,title.getBackground())) {
            Drawable drawable = Drawable.createFromPath(skinDir + title.getBackground());
            if (drawable != null) {
                vipTitleContainer.setBackground(drawable);

            }
        } else if (isColorString(buttonColor)) {
            vipTitleContainer.setBackgroundColor(Color.parseColor(buttonColor));
        } else {
            // Unlike the other title methods, this one restores a bundled background when the skin
            // provides neither an image nor a valid color.
            vipTitleContainer.setBackgroundResource(R.drawable.hy_head_bg_2x);
        }

        // Both labels get the same color, and only while the skin is enabled.
        if (isColorString(title.getTextColor()) && isSkinEnabled(skinBean)) {
            vipLevel.setTextColor(Color.parseColor(title.getTextColor()));
            userName.setTextColor(Color.parseColor(title.getTextColor()));
        }


        if (title.getData() != null
                && title.getData().size() > 0 && title.getData().get(0) != null) {
            String strings = title.getData().get(0).getItemValue();
            if (!TextUtils.isEmpty(strings) && isFileReady(skinBean,strings)) {
                Bitmap bitmap = loadRoundBitmap(skinDir + strings);
                if (bitmap != null) {
                    userHead.setImageDrawable(new BitmapDrawable(Resources.getSystem(), bitmap));
                }
            }
        }
    }

    public ColorStateList getVipTextColors() {
        SkinBean skin = getSkinBean();
        if (skin == null || !isSkinEnabled(skin)) {
            return null;
        }
        if (skin.getVip() == null) {
            return null;
        }
        if (skin.getVip().getTitle() == null) {
            return null;
        }
        if (skin.getVip().getTitle().getSelectFont() == null
                || skin.getVip().getTitle().getUnselectFont() == null) {
            return null;
        }
        String selectColor = skin.getVip().getTitle().getSelectFont();
        String unselectColor = skin.getVip().getTitle().getUnselectFont();
        if (isColorString(selectColor)
                && isColorString(unselectColor)) {
            return DensityUtils.createColorStateList(Color.
                            parseColor(unselectColor),
                    Color.parseColor(selectColor));
        }
        return null;
    }

    /**
     * Styles the normal title bar's background and text color and, when liveChat is given,
     * replaces its image with the first data entry's icon.
     */
    public void applyNormalTitle(View normalTitleContainer
            , TextView normalTitleText
            , ImageView liveChat
    ) {
        SkinBean skinBean = getSkinBean();
        if (skinBean == null) {
            return;
        }
        if (skinBean.getNormal() == null) {
            return;
        }
        if (skinBean.getNormal().getTitle() == null) {
            return;
        }
        SkinBean.NormalBean.TitleBeanXXXX title = skinBean.getNormal().getTitle();
        getSkinDir();
        SkinBean.NormalBean.TitleBeanXXXX normal = title;
        if (normal != null) {
            String titleBgName = title.getBackground();
            String buttonBgName = title.getBackColor();
            if (!TextUtils.isEmpty(titleBgName) && isFileReady(skinBean,titleBgName)) {
                // This BitmapDrawable constructor decodes the file at the given path itself.
                BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), skinDir + normal.getBackground());
                if (drawable != null) {
                    normalTitleContainer.setBackground(drawable);
                }
            } else if (isColorString(buttonBgName)) {
                normalTitleContainer.setBackgroundColor(Color.parseColor(buttonBgName));
            }

            // The text color is parsed whenever it is non-null and the skin is enabled.
            if (normal.getTextColor() != null && isSkinEnabled(skinBean)) {
                normalTitleText.setTextColor(Color.parseColor(normal.getTextColor()));
            }

            // liveChat may be null; the icon is then skipped while the background and text color
            // are still applied.
            if (liveChat != null
                    && normal.getData() != null
                    && normal.getData() != null
                    && normal.getData().size() > 0) {
                String ifIconName = normal.getData().get(0).getItemValue();
                if (!TextUtils.isEmpty(ifIconName) && isFileReady(skinBean,ifIconName)) {
                    Bitmap ifIcon = loadRoundBitmap(skinDir + ifIconName);
                    if (ifIcon != null) {
                        liveChat.setImageDrawable(new BitmapDrawable(Resources.getSystem(), ifIcon));
                        // Clears the view's background so only the skin icon shows.
                        liveChat.setBackground(null);
                    }
                }

            }

        }
    }

    /**
     * Styles the member-center header. A skin background image or valid color goes on headBack,
     * and in either case the title container turns white, hainbg loses its background and the hack
     * line is hidden.
     */
    public void applyMycenterTitle(View headBack, View mycenterTitleContainer
            , View hainbg, View mycenterHackLine
            , ImageView headIcon, TextView... texts) {
        SkinBean skinBean = getSkinBean();
        if (skinBean == null) {
            return;
        }
        if (skinBean.getMycenter() == null) {
            return;
        }
        if (skinBean.getMycenter().getTitle() == null) {
            return;
        }
        getSkinDir();
        SkinBean.MycenterBean.TitleBeanXXX title = skinBean.getMycenter().getTitle();
        String titleBgName = title.getBackground();
        String titleBgColor = title.getBackColor();
        if (!TextUtils.isEmpty(titleBgName) && isFileReady(skinBean,titleBgName)) {
            Drawable drawable = Drawable.createFromPath(skinDir + titleBgName);
            if (drawable != null) {
                // The three changes that follow accompany the new header background and happen
                // only when the image or color was applied.
                headBack.setBackground(drawable);
                mycenterTitleContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
                hainbg.setBackground(null);
                mycenterHackLine.setVisibility(View.GONE);
            }
        } else if (isColorString(titleBgColor)) {
            headBack.setBackgroundColor(Color.parseColor(titleBgColor));
            mycenterTitleContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
            hainbg.setBackground(null);
            mycenterHackLine.setVisibility(View.GONE);
        }
        // Every passed TextView gets the skin's text color while the skin is enabled.
        if (title.getTextColor() != null && isSkinEnabled(skinBean)) {
            if (texts != null && texts.length > 0) {
                for (TextView view : texts) {
                    view.setTextColor(Color.parseColor(title.getTextColor()));
                }
            }

        }
        // Only the first data entry is used; its image replaces headIcon's picture and clears its
        // background.
        if (title.getData() != null
                && title.getData() != null
                && title.getData().size() > 0) {
            String itemValue = title.getData().get(0).getItemValue();
            if (!TextUtils.isEmpty(itemValue) && isFileReady(skinBean,itemValue)) {
                Bitmap ifIcon = loadRoundBitmap(skinDir + itemValue);
                if (ifIcon != null) {
                    headIcon.setImageDrawable(
                            new BitmapDrawable(Resources.getSystem(), ifIcon));
                    headIcon.setBackground(null);
                }
            }
        }
    }

    /**
     * 获取文件夹下指定后缀的文件
     */
    private JSONArray listFilesAsJson(String filePath, String suffix) {
        // Lists the files directly under filePath whose names end with suffix as {"name", "path"}
        // objects. It returns null when the folder does not exist or cannot be listed.
        File root = new File(filePath);
        if (!root.exists()) {
            return null;
        }
        File[] files = root.listFiles();
        if (files == null) {
            return null;
        }
        JSONArray baseArray = new JSONArray();
        for (File temp : files) {
            JSONObject object;
            // With the empty suffix used by startDownload, endsWith("") holds for every file.
            if (temp.isFile() && temp.getName().endsWith(suffix)) {
                String value = temp.getName();
                String path = temp.getAbsolutePath();
                int fileNameLength = temp.getName().length();
                // Drops the last four characters, e.g. "bg.png" becomes "bg".
                value = value.substring(0, fileNameLength - 4);
                try {
                    object = new JSONObject();
                    object.put("name", value);
                    object.put("path", path);
                    baseArray.put(object);
                } catch (Exception ex) {
                }
            } else if (temp.isDirectory()) {
                // Subfolders are walked, but their results are discarded, so only files directly
                // in filePath end up in the array.
                listFilesAsJson(temp.getAbsolutePath(), suffix);
            }
        }
        return baseArray;
    }

    /**
     * Decodes an image file and scales it by half the screen density. It returns null for an empty
     * path, a missing file or an undecodable image.
     */
    private Bitmap loadRoundBitmap(String path) {
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(path)
                && new File(path).exists()) {
            bmp = BitmapFactory.decodeFile(path);
        }
        if (bmp != null) {
            // The factor is density / 2, e.g. 1.5 on a density-3.0 screen and 1.0 on a density-2.0
            // screen.
            bmp = DensityUtils.scaleBitmap(bmp, DensityUtils.getDensity(context) / 2.0F);
        }
        return bmp;
    }

    /**
     * Recursively deletes a skin folder, printing any exception instead of passing it on.
     */
    public void deleteSkinDir(String skinDir) {
        try {
            deleteFileTree(new File(skinDir));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a folder tree depth-first. A path that is missing or is not a directory is left
     * alone.
     */
    public void deleteFileTree(File f) {
        if (f != null && f.exists() && f.isDirectory()) {
//          删除路径上所有的文件和目录
            for (File file : f.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteFileTree(file); // 递规的方式删除文件夹
                }
            }
            // File.delete cannot remove a non-empty directory, so the folder is deleted only after
            // its contents.
            f.delete();// 删除目录本身
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap with the same RGB as sourceImg and a single alpha for all
     * pixels, given as a percentage in number. The source bitmap itself is not modified.
     */
    public static Bitmap withAlpha(Bitmap sourceImg, int number) {
        int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
        sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0,
                sourceImg.getWidth(), sourceImg.getHeight());
        // Maps 0–100 to 0–255 with integer division, e.g. 50 gives 50 * 255 / 100 = 127 and 100
        // gives 255.
        number = number * 255 / 100;
        for (int i = 0; i < argb.length; i++) {
            // Keeps the low 24 RGB bits and ORs in the new alpha, e.g. 0xFF336699 at 50 percent
            // becomes 0x7F336699.
            argb[i] = (number << 24) | (argb[i] & 0x00FFFFFF);
        }
        sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(),
                sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        return sourceImg;
    }

    /**
     * On API 23 and later both read and write external storage must be granted at runtime; earlier
     * versions grant them at install, so the result is true there.
     */
    private boolean hasStoragePermission() {
        boolean yes = false;
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            yes = true;
        } else {
            yes = true;
        }
        return yes;
    }

    /**
     * A skin is enabled only when its isOpen flag is 1, the installed app version is strictly
     * newer than the skin's appVersion, and storage permission is held. A missing appVersion
     * disables it.
     */
    public boolean isSkinEnabled(SkinBean skinBean) {
        String appversion = PackageUtils.getVersionName(context);
        if (skinBean == null
                || TextUtils.isEmpty(skinBean.getAppVersion())) {
            return false;
        }
        boolean suit = isVersionNewer(skinBean.getAppVersion(), appversion);
        return skinBean != null && skinBean.getIsOpen() == 1
                && suit
                && hasStoragePermission();
    }

    /**
     * True when newVersion is later than oldVersion, comparing up to the first three dot-separated
     * numbers. Equal strings, an empty value, a newVersion without a dot, or a non-numeric part
     * give false.
     */
    public boolean isVersionNewer(String oldVersion, String newVersion) {
        if (StringUtils.isEmpty(oldVersion) || StringUtils.isEmpty(newVersion)) {
            return false;
        }
        if (oldVersion.equalsIgnoreCase(newVersion)) {
            return false;
        }
        // A dotless newVersion such as "3" always gives false, even against "2.0".
        if (!newVersion.contains(".")) {
            return false;
        }
        String[] allVersion = newVersion.split("\\.");
        String[] currentVersion = oldVersion.split("\\.");
        try {
            for (int i = 0; i < Math.min(3, Math.min(allVersion.length, currentVersion.length)); i++) {
                if (Integer.valueOf(allVersion[i]) > Integer.valueOf(currentVersion[i]))
                    return true;
                if (Integer.valueOf(allVersion[i]) < Integer.valueOf(currentVersion[i]))
                    return false;
            }
            // When the compared parts tie, a longer newVersion wins: old "1.2" and new "1.2.1"
            // gives true.
            if (allVersion.length > currentVersion.length)
                return true;
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    /**
     * Deletes the files directly under path whose names end with "zip". When listFiles yields
     * null, the resulting exception is caught and printed.
     */
    public void deleteZipFiles(String path) {
        try {
            File fileOne = new File(path);
            if (fileOne != null && fileOne.listFiles().length > 0) {
                File[] files = fileOne.listFiles();

                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    String name = f.getName();
                    // Matches any name ending in "zip", so a name like "myzip" without a dot is
                    // deleted too.
                    if (name.endsWith("zip")) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the receiver for progress texts; passing null turns the messages off.
     */
    public void setProgressListener(SkinCheckActivity.MessageCallback progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Decodes a nine-patch file through ImageDecoder, which supplies both the bitmap and its
     * chunk. It returns a NinePatchDrawable only when the chunk is valid, otherwise null.
     */
    private Drawable loadNinePatch(String filePath, Context context) {
        try {
            FileInputStream dis = new FileInputStream(filePath);

            DecodedImage decodedImage = ImageDecoder.decode(this.context, dis);

            if (decodedImage != null) {
                byte[] chunk = decodedImage.chunk.bytes();
                Bitmap bm = decodedImage.bitmap;
                // NinePatch.isNinePatchChunk rejects a missing or malformed chunk, so an image
                // without nine-patch data yields null instead of a drawable.
                if (NinePatch.isNinePatchChunk(chunk)) {
                    return new NinePatchDrawable(context.getResources(), bm, chunk, new Rect(), null);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a StateListDrawable that shows focusedDrawable in the pressed, checked, focused and
     * selected states and focusedBitmap otherwise. It returns null if either input is null.
     */
    private StateListDrawable buildStateDrawable(Context context,
                                                 Bitmap focusedBitmap, Drawable focusedDrawable) {
        if (focusedDrawable == null || focusedBitmap == null)
            return null;

        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable focusedDrawableNP = focusedDrawable;
        Drawable normal = new BitmapDrawable(context.getResources(), focusedBitmap);

        // A StateListDrawable uses the first entry that matches, so these four positive states are
        // listed before the negative ones. A checked but unpressed tab skips the pressed entry and
        // matches state_checked.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                focusedDrawableNP);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                focusedDrawableNP);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                focusedDrawableNP);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                focusedDrawableNP);

        // Reached only when none of the four states above is active; e.g. an idle unchecked tab
        // matches -state_pressed and shows the transparent bitmap.
        stateListDrawable.addState(new int[]{
                -android.R.attr.state_pressed}, normal);
        stateListDrawable.addState(new int[]{
                -android.R.attr.state_checked}, normal);
        stateListDrawable.addState(new int[]{
                -android.R.attr.state_focused}, normal);
        stateListDrawable.addState(new int[]{
                -android.R.attr.state_selected}, normal);
        return stateListDrawable;
    }

    /**
     * Accepts only seven-character strings starting with '#', e.g. "#1A2B3C". The hex digits
     * themselves are not checked.
     */
    private boolean isColorString(String color) {
        return !TextUtils.isEmpty(color) && color.length() == 7 && color.startsWith("#");
    }

    /**
     * Checks that every screen section has what its apply method would use: a valid color or ready
     * background image, a ready select line for home, live and VIP, the listed icons, and complete
     * button images. The first gap returns false.
     */
    public boolean isSkinValid(SkinBean skinBean) {
        if (skinBean == null) {
            return false;
        }
        if (skinBean.getHome() == null || skinBean.getHome().getTitle() == null) {
            return false;
        }
        // 首页
        SkinBean.HomeBean.TitleBean title = skinBean.getHome().getTitle();
        String bgColor = title.getBackColor();
        String bgName = title.getBackground();
        // A valid color makes the background image optional; only without one must the image
        // exist.
        if (!isColorString(bgColor)) {
            if (TextUtils.isEmpty(bgName) || !isFileReady(skinBean,bgName)) {
                return false;
            }
        }
        String selectLine = title.getSlectLine();
        // This check needs isFileReady, which requires isSkinEnabled, so a true result from this
        // method also means the skin is enabled.
        if (TextUtils.isEmpty(selectLine) || !isFileReady(skinBean,selectLine)) {
            return false;
        }
        if ( title.getData() == null || title.getData().size() <= 0) {
            return false;
        }
        for (int i = 0; i < title.getData().size(); i++) {
            SkinBean.HomeBean.TitleBean.DataBean dataBean = title.getData().get(i);
            if (dataBean == null) {
                return false;
            }
            if (TextUtils.isEmpty(dataBean.getItemValue())) {
                return false;
            }
            if (!isFileReady(skinBean,dataBean.getItemValue())) {
                return false;
            }
        }
        // 直播页
        if (skinBean.getLive() == null || skinBean.getLive().getTitle() == null) {
            return false;
        }
        SkinBean.LiveBean.TitleBeanX titlelive = skinBean.getLive().getTitle();
        String bgColorlive = titlelive.getBackColor();
        String bgNamelive = titlelive.getBackground();
        if (!isColorString(bgColorlive)) {
            if (TextUtils.isEmpty(bgNamelive) || !isFileReady(skinBean,bgNamelive)) {
                return false;
            }
        }
        String selectLinelive = titlelive.getSlectLine();
        if (TextUtils.isEmpty(selectLinelive) || !isFileReady(skinBean,selectLinelive)) {
            return false;
        }
        if (titlelive.getData() == null || titlelive.getData().size() == 0 || titlelive.getData().get(0) == null) {
            return false;
        }
        String itemValuelive = titlelive.getData().get(0).getItemValue();
        if (TextUtils.isEmpty(itemValuelive) || !isFileReady(skinBean,itemValuelive)) {
            return false;
        }
        // VIP
        if (skinBean.getVip() == null || skinBean.getVip().getTitle() == null) {
            return false;
        }
        SkinBean.VipBean.TitleBeanXX titlevip = skinBean.getVip().getTitle();
        String bgColorvip = titlevip.getBackColor();
        String bgNamevip = titlevip.getBackground();
        if (!isColorString(bgColorvip)) {
            if (TextUtils.isEmpty(bgNamevip) || !isFileReady(skinBean,bgNamevip)) {
                return false;
            }
        }
        String selectLinevip = titlevip.getSlectLine();
        if (TextUtils.isEmpty(selectLinevip) || !isFileReady(skinBean,selectLinevip)) {
            return false;
        }
        if (titlevip.getData() == null || titlevip.getData().size() == 0 || titlevip.getData().get(0) == null) {
            return false;
        }
        String itemValuevip = titlevip.getData().get(0).getItemValue();
        if (TextUtils.isEmpty(itemValuevip) || !isFileReady(skinBean,itemValuevip)) {
            return false;
        }
        // 普通
        if (skinBean.getNormal() == null || skinBean.getNormal().getTitle() == null) {
            return false;
        }
        SkinBean.NormalBean.TitleBeanXXXX titlenorm = skinBean.getNormal().getTitle();
        String bgColornorm = titlenorm.getBackColor();
        String bgNamenorm = titlenorm.getBackground();
        if (!isColorString(bgColornorm)) {
            if (TextUtils.isEmpty(bgNamenorm) || !isFileReady(skinBean,bgNamenorm)) {
                return false;
            }
        }
        if (titlenorm.getData() == null || titlenorm.getData().size() == 0 || titlenorm.getData().get(0) == null) {
            return false;
        }
        String itemValuenorm = titlenorm.getData().get(0).getItemValue();
        if (TextUtils.isEmpty(itemValuenorm) || !isFileReady(skinBean,itemValuenorm)) {
            return false;
        }
        // 会员中心
        if (skinBean.getMycenter() == null || skinBean.getMycenter().getTitle() == null) {
            return false;
        }
        SkinBean.MycenterBean.TitleBeanXXX titlemy = skinBean.getMycenter().getTitle();
        String bgColormy = titlemy.getBackColor();
        String bgNamemy = titlemy.getBackground();
        if (!isColorString(bgColormy)) {
            if (TextUtils.isEmpty(bgNamemy) || !isFileReady(skinBean,bgNamemy)) {
                return false;
            }
        }
        if (titlemy.getData() == null || titlemy.getData().size() == 0 || titlemy.getData().get(0) == null) {
            return false;
        }
        String itemValuemy = titlemy.getData().get(0).getItemValue();
        if (TextUtils.isEmpty(itemValuemy) || !isFileReady(skinBean,itemValuemy)) {
            return false;
        }
        // 底部按钮
        if (skinBean.getButton() == null) {
            return false;
        }
        SkinBean.ButtonBean buttonbean = skinBean.getButton();
        String bgColorbtn = buttonbean.getBackColor();
        String bgNamebtn = buttonbean.getBackground();
        if (!isColorString(bgColorbtn)) {
            if (TextUtils.isEmpty(bgNamebtn) || !isFileReady(skinBean,bgNamebtn)) {
                return false;
            }
        }
        // Finally requires both selected and unselected images for every bottom button entry (see
        // isSkinComplete).
        if (!isSkinComplete(skinBean)) {
            return false;
        }
        return true;
    }
}
