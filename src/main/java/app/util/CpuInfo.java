/*
 * The constructor scans /proc/cpuinfo once and sets two static values, which hasNeon and
 * getArmArchitecture then report. Until a CpuInfo is constructed, they are false and -1.
 */
package app.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Reads the ARM architecture and NEON support from /proc/cpuinfo. */
public class CpuInfo {
    public static boolean hasNeon = false;
    private static int architecture = -1;

    public CpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase();
                if (lower.startsWith("cpu architecture")) {
                    // Keeps the leading digits after the colon, so ": 7" gives 7. A value with no
                    // leading digit throws NumberFormatException, which ends the whole scan.
                    architecture = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim().replaceAll("\\D.*", ""));
                } else if (lower.startsWith("features") && (lower.contains("neon") || lower.contains("asimd"))) {
                    hasNeon = true;
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static int getArmArchitecture() {
        return architecture;
    }
}
