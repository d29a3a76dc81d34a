package app.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CountFormatter {
    public static DecimalFormat decimalFormat = new DecimalFormat("#.#");

    public static String formatCount(long number) {
        String string = String.valueOf(number);
        Double countValue = Double.parseDouble(string);

        // Rounding DOWN truncates, so 1999 gives "1.9K" and 2500000 gives "2.5M", never rounding
        // up.
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        // Tiers go by the length of the decimal string: 4–6 characters is K, 7–9 is M, more is B.
        // A minus sign counts toward the length.
        if (string.length() > 3 && string.length() <= 6) {
            return   decimalFormat.format(countValue / 1000) + "K";
        } else if (string.length() > 6 && string.length() <= 9) {
            return decimalFormat.format(countValue / (1000 * 1000)) + "M";
        } else if (string.length() > 9) {
            return decimalFormat.format(countValue / (1000 * 1000 * 1000))  + "B";
        } else {
            return string;
        }
    }
}
