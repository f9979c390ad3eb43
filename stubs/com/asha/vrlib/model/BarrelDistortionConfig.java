// Stand-in for MD360Player4Android (com.asha.vrlib), which no registry serves: the lens
// correction for viewing through glasses.
package com.asha.vrlib.model;

public class BarrelDistortionConfig {
    boolean defaultEnabled;
    float scale = 1f;

    public BarrelDistortionConfig setDefaultEnabled(boolean enabled) {
        defaultEnabled = enabled;
        return this;
    }

    public BarrelDistortionConfig setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }
}
