package app.player;

public final class ModelProvider implements a.a.a.e.c.c_2 {
    private final static int MODEL_ID = 0x258B; // 9611

    /**
     * Returns null for every type except MODEL_ID.
     */
    @Override // a.a.a.e.c.c_2
    public a.a.a.e.c.a_2 a(int type) {
        switch (type) {
            case MODEL_ID:
                return new a.a.a.e.c.e_2(0.745f, a.a.a.a.c_2.b);
        }
        return null;
    }
}
