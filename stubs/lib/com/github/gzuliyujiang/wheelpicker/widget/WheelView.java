// Stand-in for the gzuliyujiang WheelPicker library (com.github.gzuliyujiang.wheelpicker), which no
// registry here serves. Own code written from the app's calls: one wheel, on Android's own NumberPicker,
// showing a list of items through an optional formatter. Its value is the selected position.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;

import com.github.gzuliyujiang.wheelpicker.contract.WheelFormatter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends android.widget.NumberPicker {

    private List<?> items = new ArrayList<>();
    private WheelFormatter formatter;

    public WheelView(Context context) {
        super(context);
        // Items are chosen by turning the wheel, not typed in.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** The selected position is kept where the new list allows, otherwise the nearest one. */
    public void setData(List<?> items) {
        this.items = items;
        refresh();
    }

    public void setItemFormatter(WheelFormatter formatter) {
        this.formatter = formatter;
        refresh();
    }

    /** Selects the item equal to value, if the list has one. */
    public void setDefaultValue(Object value) {
        int position = items.indexOf(value);
        if (position >= 0) {
            setValue(position);
        }
    }

    public Object getCurrentItem() {
        return items.get(getValue());
    }

    public String formatItem(int position) {
        Object item = items.get(position);
        return formatter == null ? item.toString() : formatter.formatItem(item);
    }

    private void refresh() {
        if (items.isEmpty()) {
            return;
        }
        int position = Math.min(getValue(), items.size() - 1);
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = formatItem(i);
        }
        // The old texts go first: NumberPicker reads them for every value in its range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setValue(position);
        setWrapSelectorWheel(false);
    }
}
