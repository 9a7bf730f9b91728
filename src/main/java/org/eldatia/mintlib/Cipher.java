package org.eldatia.mintlib;

/** The symmetric cipher that the server shares: text XORed with the key, as raw chars or as hex. */
final class Cipher {
    static String encrypt(String key, String text, boolean hex) {
        if (key == null || key.isEmpty()) key = "\0";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = (char) (text.charAt(i) ^ key.charAt(i % key.length()));
            if (hex) out.append(String.format("%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }
}
