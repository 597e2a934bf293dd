package lib.core.platform.service;

import lib.core.platform.api.AdConfig;

/**
 * Process-wide holder of the platform configuration, set once when the application starts.
 */
public final class Services {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final Services instance = new Services();

    /**
     * Stays null until setConfig runs, so callers of getConfig before then get null.
     */
    private AdConfig config = null;

    private Services() {
    }

    public static Services getInstance() {
        return instance;
    }

    public AdConfig getConfig() {
        return config;
    }

    public void setConfig(AdConfig config) {
        this.config = config;
    }
}
