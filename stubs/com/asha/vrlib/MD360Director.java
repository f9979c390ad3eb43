// Stand-in for MD360Player4Android (com.asha.vrlib), which no registry serves: the virtual
// camera, with its field of view in degrees.
package com.asha.vrlib;

public class MD360Director {
    private final float fieldOfView;

    private MD360Director(float fieldOfView) {
        this.fieldOfView = fieldOfView;
    }

    public static class Builder {
        private float fieldOfView = 60f;

        public Builder setFieldOfView(float degrees) {
            fieldOfView = degrees;
            return this;
        }

        public MD360Director build() {
            return new MD360Director(fieldOfView);
        }
    }
}
