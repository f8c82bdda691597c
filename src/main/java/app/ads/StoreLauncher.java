/*
 * Opens a store page for one of two configured packages and reports each launch that does not
 * throw to AdManager. checkDevPackages and checkProPackage read config maps through ResourceUtils
 * and set the static devPackage, proPackage and devCheckPassed. openStore and openProStore act
 * only on what the last check left, so a check must run first. Both open paths use a market: link
 * aimed at the store app when com.android.vending is installed, and fall back to the web details
 * page otherwise.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class StoreLauncher {
    private static String devPackage = null;
    private static String proPackage = null;
    private static boolean devCheckPassed = false;

    public static void openStore(Activity activity) {
        // Without a passing checkDevPackages call this does nothing, even if devPackage is set.
        if (devCheckPassed) {
            if (TextUtils.isEmpty(devPackage))
                return;
            try {
                if(isPlayStoreInstalled(activity)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + devPackage));
                    // Setting the component sends the link straight to the store app instead of
                    // letting Android pick a handler.
                    intent.setComponent(activity.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + devPackage));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }

                // Reached only when nothing above threw, so a failed launch is not reported as a
                // click.
                AdManager.onAdClicked();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void openProStore(Context context) {
        if (TextUtils.isEmpty(proPackage))
            return;
        try {
            if(isPlayStoreInstalled(context)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + proPackage));
                intent.setComponent(context.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + proPackage));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            AdManager.onAdClicked();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the previous result. When exe is positive, it picks the first comma-separated package
     * in dev that is not installed: with dev "a,b" and only a installed, devPackage becomes b. It
     * returns true only if the roll passes and such a package was found. devCheckPassed can be
     * true with no package, and openStore then returns early.
     */
    public static boolean checkDevPackages(Context context) {
        devPackage = null;

        devCheckPassed = false;
        Map<String, String> config = ResourceUtils.getUmengConfigMap(context, "dev_ctrl");
        if (ResourceUtils.parseBooleanOrInt(config.get("exe")) > 0) {
            if (!TextUtils.isEmpty(config.get("dev"))) {
                String packages[] = config.get("dev").split(",");
                for (String packageName : packages) {
                    try {
                        // getPackageInfo throws for a package that is not installed, so the catch
                        // selects that one and stops the scan.
                        context.getPackageManager().getPackageInfo(packageName, 0);
                    } catch (Exception e) {
                        devPackage = packageName;
                        break;
                    }
                }
            }
            // random roll against the configured jump value
            int roll = RandomUtil.nextInt(999) + 1;
            // With jump 250, a roll of 100 passes and a roll of 300 fails.
            devCheckPassed = ResourceUtils.parseIntOrZero(config.get("jump")) >= roll;
            if (devCheckPassed) {
                return !TextUtils.isEmpty(devPackage);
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
     * Returns true only when exe is "true" or "on" in any case, or a positive integer, and dev_pro
     * names a package that is not installed. proPackage keeps the name only in that case.
     */
    public static boolean checkProPackage(Context context) {
        proPackage = null;
        Map<String, String> config = ResourceUtils.getUmengConfigMap(context, "dev_pro_ctrl");
        // A missing or empty key ends the check with proPackage left null.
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
                context.getPackageManager().getPackageInfo(proPackage, 0);
                // An installed pro package is cleared, so openProStore then does nothing.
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
     * getPackageInfo throws when the store app is absent, which leaves packageInfo null and
     * returns false.
     */
    private static boolean isPlayStoreInstalled(Context context){
       PackageInfo packageInfo = null;
        try {
             packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
        }
       catch(Exception ex){
           ex.printStackTrace();
        }
        return packageInfo != null;
    }
}
