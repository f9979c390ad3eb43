// Stand-in for MD360Player4Android (com.asha.vrlib), which no registry serves: how the picture
// is wrapped around the viewer.
package com.asha.vrlib.strategy.projection;

public abstract class AbsProjectionStrategy {
    public abstract int getProjectionMode();
}
