package us.tallerio.ihere.ui.guide;

/**
 * The guide pager's scroll position: currentLeft against the marks one..four (0, a third, two
 * thirds and all of the scroll range).
 */
public class PagerProgressEvent {
    public final int one;
    public final int two;
    public final int three;
    public final int four;
    public final int currentLeft;

    public PagerProgressEvent(int one, int two, int three, int four, int currentLeft) {
        this.one = one;
        this.two = two;
        this.three = three;
        this.four = four;
        this.currentLeft = currentLeft;
    }
}
