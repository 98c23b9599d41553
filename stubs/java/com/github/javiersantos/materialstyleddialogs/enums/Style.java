package com.github.javiersantos.materialstyleddialogs.enums;

/**
 * Stand-in for the dialog library's header style: a header with the title, or with the icon.
 */
public enum Style {
    HEADER_WITH_ICON,
    HEADER_WITH_TITLE
}
