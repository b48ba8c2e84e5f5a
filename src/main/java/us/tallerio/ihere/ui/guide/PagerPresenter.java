package us.tallerio.ihere.ui.guide;

public final class PagerPresenter {

    private PagerPresenter() {
    }

    /**
     * Where current lies between from (0) and to (1). Not clamped: before from is below 0, past to
     * above 1.
     */
    public static float computePercent(int from, int to, int current) {
        return (current - from) / (float) (to - from);
    }
}
