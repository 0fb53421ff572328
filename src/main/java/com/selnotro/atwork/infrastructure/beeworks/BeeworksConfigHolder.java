package com.selnotro.atwork.infrastructure.beeworks;

import android.content.Context;

import com.google.gson.Gson;
import com.selnotro.atwork.AtworkApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The branding config shipped as assets/beeworks.json; config stays null when the build has none.
 */
public class BeeworksConfigHolder {

    private static BeeworksConfigHolder sInstance;

    public BeeworksConfig config;

    public static synchronized BeeworksConfigHolder getInstance() {
        if (null == sInstance) {
            sInstance = new BeeworksConfigHolder();
            try (Reader reader = new InputStreamReader(AtworkApplication.appContext.getAssets().open("beeworks.json"), StandardCharsets.UTF_8)) {
                sInstance.config = new Gson().fromJson(reader, BeeworksConfig.class);
            } catch (IOException e) {
                sInstance.config = null;
            }
        }
        return sInstance;
    }

    /**
     * The tab of the main screen with this id, named in the context's language, or null.
     */
    public Tab getTab(Context context, String id) {
        if (null != config && null != config.tabs) {
            for (Tab tab : config.tabs) {
                if (tab.id.equals(id)) {
                    Locale locale = context.getResources().getConfiguration().locale;
                    Tab shown = new Tab();
                    shown.id = id;
                    shown.name = null == tab.names ? null : tab.names.get(locale.getLanguage() + "-" + locale.getCountry());
                    shown.name = null == shown.name ? tab.name : shown.name;
                    return shown;
                }
            }
        }
        return null;
    }

    public static class BeeworksConfig {
        public Login login;
        public List<Tab> tabs;
        public Info info;
    }

    /**
     * A tab of the main screen: its id picks the screen it shows.
     */
    /** The product: its name. */
    public static class Info {
        public String name;
    }

    public static class Tab {
        public String id;
        public String name;
        /** The name in other languages, by language tag (zh-CN, zh-TW); name serves the rest. */
        public Map<String, String> names;
    }

    public static class Login {
        public String avatarUrl;
    }
}
