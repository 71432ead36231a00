// Stand-in for Minecraft's StringNbtReader (class_2522): reads an SNBT compound such as {name:"x",levels:{"minecraft:efficiency":4}}.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Reads one SNBT compound by recursive descent: compound, value and word advance the shared
 * position pos, and each token check skips whitespace first.
 */
public final class class_2522 {
    private final String text;
    private int pos;

    private class_2522(String text) {
        this.text = text;
    }

    /** parse: one compound with quoted or bare keys and string, number or compound values; else CommandSyntaxException. */
    public static class_2487 method_10718(String snbt) throws CommandSyntaxException {
        class_2522 reader = new class_2522(snbt);
        class_2487 compound = reader.compound();
        if (reader.skipSpace() < snbt.length()) {
            throw reader.error("Text after the compound");
        }
        return compound;
    }

    private CommandSyntaxException error(String message) {
        return CommandSyntaxException.of(message + " at position " + pos + " of " + text);
    }

    private int skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return pos;
    }

    private boolean next(char c) {
        if (skipSpace() < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private boolean atQuote() {
        return skipSpace() < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '\'');
    }

    private class_2487 compound() throws CommandSyntaxException {
        if (!next('{')) {
            throw error("Expected '{'");
        }
        class_2487 compound = new class_2487();
        if (next('}')) {
            return compound;
        }
        do {
            String key = word();
            if (!next(':')) {
                throw error("Expected ':'");
            }
            compound.put(key, value());
        } while (next(','));
        if (!next('}')) {
            throw error("Expected '}'");
        }
        return compound;
    }

    private Object value() throws CommandSyntaxException {
        // Unlike Minecraft's reader, no list or array value is parsed here, so a '[' reaches word
        // and throws.
        if (skipSpace() < text.length() && text.charAt(pos) == '{') {
            return compound();
        }
        boolean quoted = atQuote();
        String word = word();
        // Bare true and false stay strings here, whereas Minecraft's reader turns them into bytes.
        return quoted ? word : number(word);
    }

    /** A quoted string (a backslash escapes the next character) or a bare word of letters, digits and _-.+ */
    private String word() throws CommandSyntaxException {
        if (atQuote()) {
            char quote = text.charAt(pos++);
            StringBuilder out = new StringBuilder();
            while (pos < text.length() && text.charAt(pos) != quote) {
                if (text.charAt(pos) == '\\') {
                    pos++;
                }
                if (pos < text.length()) {
                    out.append(text.charAt(pos++));
                }
            }
            if (pos++ >= text.length()) {
                throw error("Missing closing quote");
            }
            return out.toString();
        }
        int start = pos;
        // Character.isLetterOrDigit admits any Unicode letter or digit, which is wider than the
        // ASCII set Minecraft's reader allows unquoted.
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_-.+".indexOf(text.charAt(pos)) >= 0)) {
            pos++;
        }
        if (start == pos) {
            throw error("Expected a key or a value");
        }
        return text.substring(start, pos);
    }

    /** A number, with an optional b, s, l, f or d suffix for its type; any other bare word stays a string. */
    private static Object number(String word) {
        char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
        String digits = "bslfd".indexOf(suffix) >= 0 ? word.substring(0, word.length() - 1) : word;
        try {
            return switch (suffix) {
                case 'b' -> Byte.parseByte(digits);
                case 's' -> Short.parseShort(digits);
                case 'l' -> Long.parseLong(digits);
                case 'f' -> Float.parseFloat(digits);
                case 'd' -> Double.parseDouble(digits);
                default -> digits.contains(".") ? Double.parseDouble(digits) : Integer.parseInt(digits);
            };
        } catch (NumberFormatException e) {
            return word;
        }
    }
}
