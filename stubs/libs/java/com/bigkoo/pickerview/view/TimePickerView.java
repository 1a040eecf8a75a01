// Stand-in for Android-PickerView's TimePickerView: wheels for the chosen date/time fields; reports the Date.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /**
     * Years always run from 1900 to 2100 here; in the library that is only the default, which a
     * range set on the builder replaces.
     */
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar calendar = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
    }

    @Override
    protected void buildWheels(LinearLayout row) {
        for (int i = 0; i < 6; i++) {
            if (i < options.type.length && options.type[i]) {
                wheels[i] = newWheel(row, options.centerLabel ? options.labels[i] : null);
                final int field = i;
                wheels[i].setOnValueChangedListener((p, o, n) -> {
                    if (field < 2) {
                        fillDays();
                    }
                });
            }
        }
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                int max = i == 2 ? calendar.getActualMaximum(Calendar.DAY_OF_MONTH) : MAX[i];
                setValues(wheels[i], range(MIN[i], max, i), options.cyclic);
                wheels[i].setValue(calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0) - MIN[i]);
            }
        }
    }

    /** Day wheel follows the year and month chosen. */
    private void fillDays() {
        if (wheels[2] == null) {
            return;
        }
        Calendar c = read();
        c.set(Calendar.DAY_OF_MONTH, 1);
        setValues(wheels[2], range(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), 2), options.cyclic);
    }

    private String[] range(int from, int to, int index) {
        String label = options.centerLabel ? "" : options.labels[index];
        String[] s = new String[to - from + 1];
        for (int i = 0; i < s.length; i++) {
            s[i] = (index > 0 && from + i < 10 ? "0" : "") + (from + i) + label;
        }
        return s;
    }

    /** Fields without a wheel keep the value they had when the picker was built. */
    private Calendar read() {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null && i != 2) {
                c.set(FIELDS[i], wheels[i].getValue() + MIN[i] - (i == 1 ? 1 : 0));
            }
        }
        int day = wheels[2] != null ? wheels[2].getValue() + 1 : calendar.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    @Override
    protected void returnData() {
        if (options.timeSelectListener != null) {
            // Passes null as the view, while the library passes the clicked submit button.
            options.timeSelectListener.onTimeSelect(read().getTime(), null);
        }
    }
}
