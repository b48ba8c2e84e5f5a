package us.tallerio.ihere.tracking.event;

/**
 * A screen whose page views are tracked.
 */
public abstract class Page {
    public abstract String getName();
}
