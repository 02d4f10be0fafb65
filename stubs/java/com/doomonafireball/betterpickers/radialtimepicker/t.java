package com.doomonafireball.betterpickers.radialtimepicker;

/**
 * Stand-in for the time picker library's listener: told the time the user set.
 */
public interface t {
    void a(l dialog, int hourOfDay, int minute);
}
