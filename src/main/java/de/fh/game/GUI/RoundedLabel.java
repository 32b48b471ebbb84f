/*
 * The label text is a number rounded half up, plus a suffix.
 */
package de.fh.game.GUI;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.scene.control.Label;

/**
 * A label that shows a number rounded to the given decimals.
 */
public class RoundedLabel extends Label {
    public RoundedLabel(double value, int decimals) {
        this(value, "", decimals);
    }

    public RoundedLabel(double value, String suffix, int decimals) {
        super(round(value, decimals) + suffix);
    }

    static String round(double value, int decimals) {
        // BigDecimal cannot hold NaN or infinities, so they print as is.
        if (Double.isNaN(value) || Double.isInfinite(value))
            return String.valueOf(value);
        // 2.675 at 2 decimals gives 2.68; 1.5 gives 1.5, not 1.50.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
