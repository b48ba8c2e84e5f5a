/*
 * Holds one sliding tab's title, colour and FragmentProvider, all fixed at construction;
 * TabItemPageListener reaches the provider through getFragmentProvider() to tell it when its tab
 * gains or loses selection.
 */
package us.tallerio.ihere.widget.slidingtab;

public class TabItem {
    private final String title;
    private final int color;
    private final FragmentProvider fragmentProvider;

    public TabItem(String title, int color, FragmentProvider fragmentProvider) {
        this.title = title;
        this.color = color;
        this.fragmentProvider = fragmentProvider;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public FragmentProvider getFragmentProvider() {
        return fragmentProvider;
    }
}
