/* Replacement (stubs/) for the jzxiang TimePickerDialog library, which no reachable registry serves: only the members the app calls. */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {

    /** Called when the user confirms; millseconds is the chosen time. */
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
