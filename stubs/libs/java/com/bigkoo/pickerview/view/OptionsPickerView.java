// Stand-in for Android-PickerView's OptionsPickerView: up to three linked wheels; reports the chosen indexes.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> items1 = Collections.emptyList();
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        items1 = options1Items == null ? Collections.<T>emptyList() : options1Items;
        items2 = options2Items;
        items3 = options3Items;
        if (wheel1 != null) {
            refresh(1);
        }
    }

    @Override
    protected void buildWheels(LinearLayout row) {
        wheel1 = newWheel(row, null);
        wheel2 = newWheel(row, null);
        wheel3 = newWheel(row, null);
        wheel1.setOnValueChangedListener((p, o, n) -> refresh(2));
        wheel2.setOnValueChangedListener((p, o, n) -> refresh(3));
        refresh(1);
    }

    /** Reloads the wheels from the given level down, so that lower wheels follow the upper choice. */
    private void refresh(int from) {
        if (from <= 1) {
            setValues(wheel1, texts(items1), false);
        }
        int i1 = wheel1.getValue();
        if (from <= 2) {
            setValues(wheel2, texts(items2 != null && i1 < items2.size() ? items2.get(i1) : null), false);
        }
        int i2 = wheel2.getValue();
        List<? extends List<?>> l3 = items3 != null && i1 < items3.size() ? items3.get(i1) : null;
        setValues(wheel3, texts(l3 != null && i2 < l3.size() ? l3.get(i2) : null), false);
    }

    private static String[] texts(List<?> list) {
        if (list == null) {
            return new String[0];
        }
        String[] s = new String[list.size()];
        for (int i = 0; i < s.length; i++) {
            Object o = list.get(i);
            s[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        return s;
    }

    @Override
    protected void returnData() {
        if (options.optionsSelectListener != null) {
            // Passes null as the view, while the library passes the clicked submit button.
            options.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), null);
        }
    }
}
