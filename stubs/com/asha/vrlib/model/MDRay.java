// Stand-in for MD360Player4Android (com.asha.vrlib), which no registry serves: the line of
// sight a hotspot is picked with.
package com.asha.vrlib.model;

public class MDRay {
    public final float[] origin;
    public final float[] direction;

    public MDRay(float[] origin, float[] direction) {
        this.origin = origin;
        this.direction = direction;
    }

    @Override
    public String toString() {
        return "MDRay{origin=" + java.util.Arrays.toString(origin) + ", direction=" + java.util.Arrays.toString(direction) + "}";
    }
}
