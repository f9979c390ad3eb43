/*
 * Supplies the VR library with one custom projection, a vertical multi-fish-eye strategy for the
 * single matching type id, and returns null for every other type.
 */
package app.player;

public final class ModelProvider implements com.asha.vrlib.strategy.projection.IMDProjectionFactory {
    private final static int MODEL_ID = 0x258B; // 9611

    @Override // IMDProjectionFactory
    public com.asha.vrlib.strategy.projection.AbsProjectionStrategy createStrategy(int type) {
        switch (type) {
            case MODEL_ID:
                return new com.asha.vrlib.strategy.projection.MultiFishEyeProjection(0.745f, com.asha.vrlib.common.MDDirection.VERTICAL);
        }
        return null;
    }
}
