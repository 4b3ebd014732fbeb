/* Replacement (stubs/) for the jzxiang TimePickerDialog library, which no reachable registry serves: only the members the app calls. */
package com.jzxiang.pickerview.data;

/** Which fields the picker shows. */
public enum Type {
    YEAR_MONTH_DAY,
    HOURS_MINS
}
