package com.zalvafen.video.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;


import java.util.Collections;

/**
 * The home screen shortcut that starts the app at the given activity. On Android 8 and later the
 * launcher asks the user to pin it; older launchers take the install broadcast.
 */
public class ShortcutUtils {

    private static final String SHORTCUT_ID = "app_main";
    private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    private static Intent launchIntent(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }

    public static void addShortcut(Context context, Class<?> activity, String name) {
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null && manager.isRequestPinShortcutSupported()) {
                ShortcutInfo info = new ShortcutInfo.Builder(context, SHORTCUT_ID)
                        .setShortLabel(name)
                        .setIcon(Icon.createWithResource(context, context.getApplicationInfo().icon))
                        .setIntent(launchIntent(context, activity))
                        .build();
                manager.requestPinShortcut(info, null);
            }
            return;
        }
        Intent shortcut = new Intent(ACTION_INSTALL);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, activity));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
        context.sendBroadcast(shortcut);
    }

    public static void removeShortcut(Context context, Class<?> activity, String name) {
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null) {
                manager.disableShortcuts(Collections.singletonList(SHORTCUT_ID));
            }
            return;
        }
        Intent shortcut = new Intent(ACTION_UNINSTALL);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, activity));
        context.sendBroadcast(shortcut);
    }
}
