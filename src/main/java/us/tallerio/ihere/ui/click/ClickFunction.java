/*
 * Describes one tile: the title and function type are fixed, while the mutable selected flag, set
 * by ClickFragment, picks which of the two icon resources getIcon returns.
 */
package us.tallerio.ihere.ui.click;

class ClickFunction {

    final int titleRes;
    final int functionType;

    private final int iconNormal;
    private final int iconHighlight;

    boolean selected = false;


    public ClickFunction(int iconNormal, int iconHighlight, int titleRes, int functionType) {
        this.iconNormal = iconNormal;
        this.iconHighlight = iconHighlight;
        this.titleRes = titleRes;
        this.functionType = functionType;
    }

    public int getIcon() {
        if (selected) {
            return iconHighlight;
        }

        return iconNormal;
    }

}
