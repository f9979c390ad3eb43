// Stand-in for MD360Player4Android (com.asha.vrlib), which no registry serves: a picture made
// of fish-eye circles of the given radius (share of the frame), laid along a direction.
package com.asha.vrlib.strategy.projection;

import com.asha.vrlib.common.MDDirection;

public class MultiFishEyeProjection extends AbsProjectionStrategy {
    public static final int MODE = 0x258B;

    public final float radius;
    public final MDDirection direction;

    public MultiFishEyeProjection(float radius, MDDirection direction) {
        this.radius = radius;
        this.direction = direction;
    }

    @Override
    public int getProjectionMode() {
        return MODE;
    }
}
