package app.vpn.model;

/**
 * Pairs a minimum and a maximum count; both are boxed, so either can be null.
 */
public class Counts {
    public Integer minCount,maxCount;
}
