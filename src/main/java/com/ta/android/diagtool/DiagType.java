package com.ta.android.diagtool;

/** Enumeration of type of log to issue. */
public enum DiagType {

    /** Type DIAG (Diagnostic log), default type. */
    DIAG,

    /** Type STAT (Statistics log). */
    STAT
}
