/*
 * Decides whether the device looks rooted by running independent checks over one table of strings
 * unpacked once in the static initializer. isRooted chains package lookups through PackageManager,
 * file lookups under a list of directories, scans of command output, a parse of entry lines for a
 * flagged option, the build tags and a command that only has to print one line, stopping at the
 * first check that reports true. hasNetworkInterface separately reports whether either of two
 * named interfaces is up. Most checks turn their I/O or lookup failures into false instead of
 * throwing.
 */
package org.eldatia.mintlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;

class RootDetector {

    private static final String[] packageNames;

    private static final String[] searchPaths;

    private static final String[] entryNames;

    /**
     * Shared decoded table; the three arrays above and the checks below refer to it by fixed
     * index, so reordering the packed data would shift every lookup.
     */
    private static final String[] strings;

    static {
        // All 50 slots start as empty strings so slots that unpacking does not fill are never
        // null.
        String[] decoded = java.util.Collections.nCopies(50, "").toArray(new String[0]);
        int count = unpack("", 6, decoded, 0);
        // The second call starts writing at the index the first call returned, so both packed
        // literals fill one contiguous table; the two calls must stay in this order.
        unpack("", 2, decoded, count);
        strings = decoded;

        packageNames = new String[] {
            strings[46],
            strings[9],
            strings[3],
            strings[42],
            strings[38],
            strings[18],
            strings[28],
            strings[20],
            strings[8],
            strings[15],
            strings[10],
            strings[19],
            strings[24],
            strings[11],
            strings[25]
        };

        searchPaths = new String[] {
            strings[7],
            strings[27],
            strings[36],
            strings[0],
            strings[39],
            strings[13],
            strings[45],
            strings[30],
            strings[16],
            strings[21],
            strings[33],
            strings[17],
            strings[49],
            strings[5]
        };

        entryNames = new String[] {
            strings[4],
            strings[14],
            strings[47],
            strings[44],
            strings[22],
            strings[40],
            strings[6]
        };
    }

    // The packed literal holds chunks; the char after each chunk gives the next chunk's length.
    private static int unpack(String packed, int firstLength, String[] out, int count) {
        if (packed.isEmpty()) return count;
        int length = packed.length();
        int chunkLength = firstLength;
        // pos starts at -1 so the increment at the top of the loop lands on 0; later increments
        // step past the length char. Example with firstLength 3: first chunk is chars 0 to 2, char
        // 3 gives the next length, next chunk starts at 4.
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decode(packed.substring(pos, pos + chunkLength));
            if ((pos += chunkLength) >= length) {
                // Returns the next free index so a later call can append after these entries.
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    /**
     * XORs each char with a seven-entry key repeated by position mod 7; applying the same key
     * twice gives the input back.
     */
    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    static boolean hasNetworkInterface() {

        ArrayList<String> list = new ArrayList<String>();

        try {
            // Any exception, including one raised while listing interfaces, is swallowed and
            // leaves only the names gathered so far.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only interfaces that are currently up are counted.
                if (intf.isUp()) {
                    list.add(intf.getName());
                }
            }
        } catch (Exception ignored) {}

        return list.contains(strings[32]) || list.contains(strings[41]);
    }

    static boolean isRooted(Context context) {

        return hasListedPackage(context)
                || existsInSearchPaths(strings[1])
                || existsInSearchPaths(strings[2])
                || hasMatchingLine()
                || hasFlaggedEntry()
                || hasBuildTag()
                || commandHasOutput();
    }

    private static boolean hasListedPackage(Context context) {
        List<String> packages = new ArrayList<>(Arrays.asList(packageNames));
        return hasAnyPackage(context, packages);
    }

    private static boolean hasAnyPackage(Context context, List<String> packages) {

        PackageManager pm = context.getPackageManager();
        boolean result = false;

        // The loop checks every package instead of stopping at the first hit; the result is true
        // if any one is installed, since a missing package throws NameNotFoundException and leaves
        // result unchanged.
        for(String pkg : packages) {
            try {
                pm.getPackageInfo(pkg, 0);
                result = true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return result;
    }

    private static boolean existsInSearchPaths(String filename) {

        boolean result = false;

        // True if the file exists under any listed directory; all directories are checked.
        for(String path : searchPaths) {
            if(new File(path, filename).exists()) {
                result = true;
            }
        }
        return result;
    }

    private static boolean hasMatchingLine() {

        boolean result = false;
        Map<String, String> patterns = new HashMap<>();
        patterns.put(strings[43], "");
        patterns.put(strings[29], "");

        String[] lines = readCommandLines();
        // Null means the command could not run or produced no token.
        if (lines == null) {
            return false;
        }
        for (String line : lines) {
            for (String key : patterns.keySet()) {
                // A line matches when it holds both a key and the value mapped to that key.
                if (line.contains(key) && line.contains("" + patterns.get(key) + "")) {
                    result = true;
                }
            }
        }
        return result;
    }

    private static boolean hasFlaggedEntry() {
        boolean result = false;

        String[] entryLines = readEntryLines();
        if (entryLines == null) {
            return false;
        }

        for (String entry : entryLines) {
            // Fields are split on single spaces; field 1 is the name and field 3 the options, so
            // "a b c d" gives name "b" and options "d". Lines with fewer than four fields are
            // skipped.
            String[] pathSplit = entry.split(" ");
            if (pathSplit.length < 4) {
                continue;
            }

            String entryName = pathSplit[1];
            String entryOptions = pathSplit[3];

            for (String listedName : entryNames) {
                if (entryName.equalsIgnoreCase(listedName)) {
                    // Splitting on the empty pattern yields each character, so options are
                    // compared one character at a time; the break leaves only this inner loop.
                    for (String flag : entryOptions.split("")) {
                        if (flag.equalsIgnoreCase(strings[12])) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    private static boolean hasBuildTag() {
        String buildTags = Build.TAGS;
        // Build.TAGS can be null, so it is checked before the substring test.
        return buildTags != null && buildTags.contains(strings[37]);
    }

    private static boolean commandHasOutput() {
        Process process = null;
        try {
            // The command is passed as an array, so no shell splits it; one line of output is
            // enough to report true.
            process = Runtime.getRuntime().exec(new String[] { strings[31], strings[48] });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            // Destroying the process in finally keeps the child from outliving the check on every
            // path.
            if (process != null) process.destroy();
        }
    }

    private static String[] readCommandLines() {
        try {
            Runtime runtime = Runtime.getRuntime();
            String command = strings[26];
            Process process = runtime.exec(command);

            InputStream stdout = process.getInputStream();
            if (stdout == null) return null;

            // next returns the text up to the first delimiter match; with no token it throws
            // NoSuchElementException and the method returns null.
            Scanner outputScanner = new Scanner(stdout).useDelimiter(strings[23]);
            String output = outputScanner.next();
            outputScanner.close();
            // The process is destroyed only on the success path.
            process.destroy();
            return output.split("\n");
        } catch (IOException | NoSuchElementException ignored) {
        }

        return null;
    }

    private static String[] readEntryLines() {
        try {
            String command = strings[34];
            InputStream stdout = Runtime.getRuntime().exec(command).getInputStream();
            if (stdout == null) {
                return null;
            }
            // Same reading scheme as readCommandLines, but here the process is not destroyed and
            // failures print a stack trace before null is returned.
            Scanner outputScanner = new Scanner(stdout).useDelimiter(strings[35]);
            String output = outputScanner.next();
            return output.split("\n");
        } catch (IOException | NoSuchElementException e) {
            e.printStackTrace();
        }
        return null;
    }
}
