package com.doomonafireball.betterpickers.calendardatepicker;

/**
 * Stand-in for the date picker library's listener: told the date the user set.
 */
public interface e {
    void a(b dialog, int year, int monthOfYear, int dayOfMonth);
}
