// Stand-in for Minecraft's StringNbtReader (class_2522): parses SNBT text, e.g. {name:"x",count:3b,list:[1,2]}.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class class_2522 {
    private static final Pattern DOUBLE_IMPLICIT = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int cursor;

    private class_2522(String text) {
        this.text = text;
    }

    /** parse: reads one compound; anything else, or text after it, is a CommandSyntaxException. */
    public static class_2487 method_10718(String snbt) throws CommandSyntaxException {
        class_2522 reader = new class_2522(snbt);
        class_2487 compound = reader.readCompound();
        reader.skipWhitespace();
        if (reader.cursor < snbt.length()) {
            throw reader.error("Unexpected trailing data");
        }
        return compound;
    }

    static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private CommandSyntaxException error(String message) {
        int start = Math.max(0, cursor - 10);
        String context = (start > 0 ? "..." : "") + text.substring(start, Math.min(cursor, text.length()));
        return CommandSyntaxException.of(message + " at position " + cursor + ": " + context + "<--[HERE]");
    }

    private void skipWhitespace() {
        while (cursor < text.length() && Character.isWhitespace(text.charAt(cursor))) {
            cursor++;
        }
    }

    private boolean canRead() {
        return cursor < text.length();
    }

    private char peek() {
        return text.charAt(cursor);
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWhitespace();
        if (!canRead() || peek() != c) {
            throw error("Expected '" + c + "'");
        }
        cursor++;
    }

    private class_2487 readCompound() throws CommandSyntaxException {
        expect('{');
        class_2487 compound = new class_2487();
        skipWhitespace();
        while (canRead() && peek() != '}') {
            int keyStart = cursor;
            String key = readString();
            if (key.isEmpty()) {
                cursor = keyStart;
                throw error("Expected key");
            }
            expect(':');
            compound.put(key, readValue());
            skipWhitespace();
            if (!canRead() || peek() != ',') {
                break;
            }
            cursor++;
            skipWhitespace();
        }
        expect('}');
        return compound;
    }

    private Object readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (!canRead()) {
            throw error("Expected value");
        }
        char c = peek();
        if (c == '{') {
            return readCompound();
        }
        if (c == '[') {
            return readList();
        }
        if (c == '"' || c == '\'') {
            return readQuoted();
        }
        int start = cursor;
        String token = readUnquoted();
        if (token.isEmpty()) {
            cursor = start;
            throw error("Expected value");
        }
        return parsePrimitive(token);
    }

    private Object parsePrimitive(String token) {
        try {
            if (FLOAT.matcher(token).matches()) {
                return Float.parseFloat(token.substring(0, token.length() - 1));
            }
            if (BYTE.matcher(token).matches()) {
                return Byte.parseByte(token.substring(0, token.length() - 1));
            }
            if (LONG.matcher(token).matches()) {
                return Long.parseLong(token.substring(0, token.length() - 1));
            }
            if (SHORT.matcher(token).matches()) {
                return Short.parseShort(token.substring(0, token.length() - 1));
            }
            if (INT.matcher(token).matches()) {
                return Integer.parseInt(token);
            }
            if (DOUBLE.matcher(token).matches()) {
                return Double.parseDouble(token.substring(0, token.length() - 1));
            }
            if (DOUBLE_IMPLICIT.matcher(token).matches()) {
                return Double.parseDouble(token);
            }
        } catch (NumberFormatException ignored) {
            // Out of range: kept as a string, as the game does.
        }
        if (token.equalsIgnoreCase("true")) {
            return (byte) 1;
        }
        if (token.equalsIgnoreCase("false")) {
            return (byte) 0;
        }
        return token;
    }

    private Object readList() throws CommandSyntaxException {
        expect('[');
        if (cursor + 1 < text.length() && text.charAt(cursor + 1) == ';') {
            char type = peek();
            if (type == 'B' || type == 'I' || type == 'L') {
                cursor += 2;
                return readArray(type);
            }
            throw error("Invalid array type '" + type + "'");
        }
        List<Object> list = new ArrayList<>();
        skipWhitespace();
        while (canRead() && peek() != ']') {
            Object value = readValue();
            if (!list.isEmpty() && list.get(0).getClass() != value.getClass()) {
                throw error("Can't insert " + kind(value) + " into list of " + kind(list.get(0)));
            }
            list.add(value);
            skipWhitespace();
            if (!canRead() || peek() != ',') {
                break;
            }
            cursor++;
            skipWhitespace();
        }
        expect(']');
        return list;
    }

    private Object readArray(char type) throws CommandSyntaxException {
        List<Number> values = new ArrayList<>();
        skipWhitespace();
        while (canRead() && peek() != ']') {
            Object value = readValue();
            boolean fits = type == 'B' ? value instanceof Byte
                    : type == 'I' ? value instanceof Integer || value instanceof Short || value instanceof Byte
                    : value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte;
            if (!fits) {
                throw error("Can't insert " + kind(value) + " into " + type + " array");
            }
            values.add((Number) value);
            skipWhitespace();
            if (!canRead() || peek() != ',') {
                break;
            }
            cursor++;
            skipWhitespace();
        }
        expect(']');
        if (type == 'B') {
            byte[] array = new byte[values.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = values.get(i).byteValue();
            }
            return array;
        }
        if (type == 'I') {
            return values.stream().mapToInt(Number::intValue).toArray();
        }
        return values.stream().mapToLong(Number::longValue).toArray();
    }

    private static String kind(Object value) {
        return value.getClass().getSimpleName();
    }

    private String readString() throws CommandSyntaxException {
        skipWhitespace();
        if (canRead() && (peek() == '"' || peek() == '\'')) {
            return readQuoted();
        }
        return readUnquoted();
    }

    private String readUnquoted() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            cursor++;
        }
        return text.substring(start, cursor);
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(cursor++);
        StringBuilder out = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = text.charAt(cursor++);
            if (escaped) {
                if (c != quote && c != '\\') {
                    cursor--;
                    throw error("Invalid escape sequence '\\" + c + "' in quoted string");
                }
                out.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }
}
