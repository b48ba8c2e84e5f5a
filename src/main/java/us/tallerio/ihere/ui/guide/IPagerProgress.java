package us.tallerio.ihere.ui.guide;

public interface IPagerProgress {
    /**
     * @param percent progress of this page's animation; values outside 0..1 mean the pager is
     *                before or past it
     */
    void pageProgress(float percent);
}
