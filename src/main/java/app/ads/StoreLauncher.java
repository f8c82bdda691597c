package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * Opens store pages for configured packages. checkDevPackages and checkProPackage set the state
 * that the open methods read.
 */
public class StoreLauncher {
    private static String blockedPackage = null;
    private static String proPackage = null;
    private static boolean devCheckPassed = false;

    /**
     * Acts only after checkDevPackages has passed the roll and found a package. It opens the Play
     * Store app when installed, else the web page. If the launch intent is null or no activity
     * starts, the exception is caught and no click is counted.
     */
    public static void openStore(Activity c) {
        if (devCheckPassed) {
            if (TextUtils.isEmpty(blockedPackage))
                return;
            try {
                if(isPlayStoreInstalled(c)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + blockedPackage));
                    intent.setComponent(c.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + blockedPackage));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.startActivity(intent);
                }

                AdManager.onAdClicked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void openProStore(Context c) {
        if (TextUtils.isEmpty(proPackage))
            return;
        try {
            if(isPlayStoreInstalled(c)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + proPackage));
                intent.setComponent(c.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + proPackage));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            }

            AdManager.onAdClicked();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets state, then picks the first package from the comma list "dev" that is not installed;
     * getPackageInfo throws for missing ones. Returns true only if the "jump" roll passes and such
     * a package exists.
     */
    public static boolean checkDevPackages(Context c) {
        blockedPackage = null;

        devCheckPassed = false;
        Map<String, String> config = ResourceUtils.getUmengConfigMap(c, "dev_ctrl");
        if (ResourceUtils.parseBooleanOrInt(config.get("exe")) > 0) {
            if (!TextUtils.isEmpty(config.get("dev"))) {
                String packages[] = config.get("dev").split(",");
                for (String packageName : packages) {
                    try {
                        c.getPackageManager().getPackageInfo(packageName, 0);
                    } catch (Exception e) {
                        blockedPackage = packageName;
                        break;
                    }
                }
            }
            // random roll against the configured jump value
            int ret = RandomUtil.nextInt(999) + 1;
            // A larger jump passes more rolls. devCheckPassed can be true with no package found,
            // and openStore then returns early.
            devCheckPassed = ResourceUtils.parseIntOrZero(config.get("jump")) >= ret;
            if (devCheckPassed) {
                return !TextUtils.isEmpty(blockedPackage);
            }
        }

        return false;
    }

    private static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * exe accepts "true" or "on" in any case, or a positive integer. Returns true only when
     * dev_pro is set and that package is not installed.
     */
    public static boolean checkProPackage(Context c) {
        proPackage = null;
        Map<String, String> config = ResourceUtils.getUmengConfigMap(c, "dev_pro_ctrl");
        if (config.size() <= 0 ||
                TextUtils.isEmpty(config.get("exe")) ||
                TextUtils.isEmpty(config.get("dev_pro"))) {
            return false;
        }
        String exe = config.get("exe");
        if (exe.equalsIgnoreCase("true") || exe.equalsIgnoreCase("on") ||
                (isNumeric(exe) && Integer.parseInt(exe) > 0)) {
            proPackage = config.get("dev_pro");
            try {
                // 已经安装
                c.getPackageManager().getPackageInfo(proPackage, 0);
                proPackage = null;

            } catch (Exception e) {
                if (!TextUtils.isEmpty(proPackage)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * getPackageInfo throws when the package is absent, leaving packageInfo null.
     */
    private static boolean isPlayStoreInstalled(Context c){
       PackageInfo packageInfo = null;
        try {
             packageInfo = c.getPackageManager().getPackageInfo("com.android.vending", 0);
        }
       catch(Exception ex){
           ex.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        }
        return true;
    }
}
