// Stand-in for MD360Player4Android (com.asha.vrlib), which no registry serves: how far the
// user may pinch-zoom.
package com.asha.vrlib.model;

public class MDPinchConfig {
    float min = 1f;
    float max = 5f;
    float sensitivity = 1f;

    public MDPinchConfig setMin(float min) {
        this.min = min;
        return this;
    }

    public MDPinchConfig setMax(float max) {
        this.max = max;
        return this;
    }

    public MDPinchConfig setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }
}
