/*
 * Turns a byte count into a size string by dividing by 1024 step by step. It stops at the first
 * unit whose next quotient would be below 1 and rounds that value to two decimals, half up.
 * Example: 1536 gives 1.5 KB, and the MB quotient 0.0015 is below 1, so the result is "1.50" plus
 * the KB suffix.
 */
package com.custom.service.fileDownload;

import com.garvalix.enigma.EnigmaUtils;

import java.math.BigDecimal;

public class DataManager {

    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Below 1024 the raw double is used unrounded, so 512 becomes "512.0" plus its suffix.
            return size + EnigmaUtils.enigmatization(new byte[]{});
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + EnigmaUtils.enigmatization(new byte[]{});
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + EnigmaUtils.enigmatization(new byte[]{});
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + EnigmaUtils.enigmatization(new byte[]{});
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + EnigmaUtils.enigmatization(new byte[]{});
    }

}
