package d.c.a.a.g;

/**
 * Stand-in for the dialog library's header style: a header with the title, or with the icon.
 */
public enum b {
    HEADER_WITH_ICON,
    HEADER_WITH_TITLE
}
