package us.tallerio.ihere.ui.guide;

/**
 * Asks the guide pager to flip to a page (0-2).
 */
public class PagerFlipEvent {
    public final int page;

    public PagerFlipEvent(int page) {
        this.page = page;
    }
}
