package com.caltenor.activities.components;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * Maps an axis position to a label from values. The position is shifted by offset, and groupCount
 * consecutive positions share one label.
 */
public class LiteralValueFormatter implements IAxisValueFormatter {
    private List<String> values;
    private int offset;
    private int groupCount;

    private static int THRESHOLD = 5;
    private static int MAX_CHARS = 4;

    public LiteralValueFormatter(List<String> values) {
        this.values = values;
        this.offset = 0;
        this.groupCount = 1;
    }

    public LiteralValueFormatter(List<String> values, int offset) {
        this.values = values;
        this.offset = offset;
        this.groupCount = 1;
    }

    public LiteralValueFormatter(List<String> values, int offset, int groupCount) {
        this.values = values;
        this.offset = offset;
        this.groupCount = groupCount;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // "value" represents the position of the label on the axis (x or y)
        int index = (int) Math.floor(value) - this.offset;

        // Several entries share one label when values are grouped; a position below the offset
        // stays below the first label.
        if (groupCount > 1) {
            index = (int) Math.floor((float) index / groupCount);
        }

        if (index >= 0 && index < this.values.size()) {
            String labelValue = this.values.get(index);
            // With more than five labels, each is cut to its first four characters.
            if( this.values.size() > THRESHOLD) {
                labelValue = labelValue.substring(0, Math.min(MAX_CHARS, labelValue.length()));
            }

            return labelValue;
        }
        // Positions outside the list get an empty label.
        return "";
    }
}
