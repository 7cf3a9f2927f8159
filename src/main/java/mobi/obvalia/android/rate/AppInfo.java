/*
 * Reads settings from the app.properties asset and the app's version name and code from the
 * package manager once, during construction. If the package info can't be found, the version stays
 * "unknown" and 0.
 */
package mobi.obvalia.android.rate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.InputStream;
import java.util.Properties;

public class AppInfo {
    private String versionName = "unknown";
    private int versionCode = 0;
    private Properties properties = new Properties();

    public AppInfo(Context context) {
        // A missing or unreadable asset leaves the properties empty, so getProperty returns
        // null. The stream is closed either way.
        try (InputStream in = context.getAssets().open("app.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (Exception ignore) {
        }

        PackageInfo pinfo = getPackageInfo(context);
        if (pinfo != null) {
            versionName = pinfo.versionName;
            versionCode = pinfo.versionCode;
        }
    }

    /**
     * Looks up the app's own package. A NameNotFoundException yields null, which the constructor
     * treats as having no version data.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return null;
    }

    public String getProperty(String key) {
        return getProperties().getProperty(key);
    }

    /**
     * Returns the held Properties object itself, so changes made through it show up in
     * getProperty.
     */
    public Properties getProperties() {
        return properties;
    }
}
