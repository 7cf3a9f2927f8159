package mobi.obvalia.android.ads;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import java.io.InputStream;
import java.util.Properties;

public abstract class BaseActivity extends AppCompatActivity {
    private ViewGroup container;
    private Properties properties;

    // Looks up the ad container view and loads the given properties asset.
    public void initLayout(int container_id, String property_asset) {
        // findViewById gives null if the id is not in the current layout.
        container = (ViewGroup) findViewById(container_id);
        properties = new Properties();
        // A missing or unreadable asset leaves the properties empty, so lookups fall back to their
        // defaults. The stream is closed either way.
        try (InputStream in = getAssets().open(property_asset)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (Exception ignore) {
        }
    }

    public Properties getProperties() {
        return properties;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
