// Stand-in for MD360Player4Android (com.asha.vrlib), which no registry serves: makes the
// projection for a projection mode, or null for the built-in one.
package com.asha.vrlib.strategy.projection;

public interface IMDProjectionFactory {
    AbsProjectionStrategy createStrategy(int mode);
}
