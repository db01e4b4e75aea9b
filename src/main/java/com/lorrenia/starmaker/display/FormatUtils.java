/*
 * Turns numbers into short display strings: counts with K, M or G suffixes, byte sizes in MB, GB
 * or TB at two decimals, and past epoch-second timestamps into localized elapsed-time text. The
 * int and long overloads widen to double and share one path, and nothing keeps state.
 */
package com.lorrenia.starmaker.display;

import com.horadrim.android.ftl.R;
import com.lorrenia.framework.utils.time.TimeUtils;
import com.lorrenia.framework.utils.AndroidUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class FormatUtils {

  public static String formatCount(int n) {
    return formatCount((double) n);
  }

  public static String formatCount(long n) {
    return formatCount((double) n);
  }

  /**
   * Only counts strictly above one billion get G, so 1,000,000,000 gives "1000.0M". The
   * one-decimal pattern rounds half-even, e.g. 999999 -> 999.999 -> "1000.0K".
   */
  public static String formatCount(double count) {

    if (count > 1000000000) {
      DecimalFormat df = new DecimalFormat(".0");
      return df.format(count / 1000000000) + "G";
    } else if (count >= 1000000) {
      DecimalFormat df = new DecimalFormat(".0");
      return df.format(count / 1000000) + "M";
    } else if (count >= 1000) {
      DecimalFormat df = new DecimalFormat(".0");
      return df.format(count / 1000) + "K";
    } else {
      return String.valueOf((int) count);
    }
  }

  /**
   * Divides a byte count by 1024 per unit; anything under 1024 bytes prints "0MB", e.g. 524288 ->
   * 0.5 -> "0.50MB".
   */
  public static String formatFileSize(double size) {
    double kkb = size / 1024;
    if (kkb < 1) {
      return "0MB";
    }
    double mb = kkb / 1024;
    double gb = mb / 1024;
    if (gb < 1) {
      BigDecimal decimal = new BigDecimal(Double.toString(mb));
      decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
      return decimal.toPlainString() + "MB";
    } else {
      double tb = gb / 1024;
      if (tb < 1) {
        BigDecimal decimal = new BigDecimal(Double.toString(gb));
        decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimal.toPlainString() + "GB";
      } else {
        BigDecimal decimal = new BigDecimal(tb);
        decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimal.toPlainString() + "TB";
      }
    }
  }

  /**
   * Expects seconds since the epoch. Each unit is floored and zero is raised to 1, e.g. 30 s -> 1
   * minute, 7200 s -> 2 hours, 90000 s -> 1 day.
   */
  public static String formatTimeAgo(long timestamp) {
    StringBuilder sb = new StringBuilder();
    long time = System.currentTimeMillis() / 1000 - timestamp;
    if (time < 3600) {
      int min = (int) (time / 60);
      if (0 == min) {
        min = 1;
      }
      sb.append(AndroidUtils.getFormattedString(R.string.lc, min));
    } else if (time < 86400) {
      int min = (int) (time / 3600);
      if (0 == min) {
        min = 1;
      }
      sb.append(AndroidUtils.getFormattedString(R.string.lb, min));
    } else {
      int min = (int) (time / 86400);
      if (0 == min) {
        min = 1;
      }
      sb.append(AndroidUtils.getFormattedString(R.string.la, min));
    }

    // Right-to-left text gets the dot appended, while left-to-right text gets " ·" prefixed.
    if (AndroidUtils.isRtl()) {
      sb.append("· ");
    } else {
      sb.insert(0, " ·");
    }
    return sb.toString();
  }
}
