package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.Gson;
import com.selnotro.atwork.AtworkApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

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

    public static class BeeworksConfig {
        public Login login;
    }

    public static class Login {
        public String avatarUrl;
    }
}
