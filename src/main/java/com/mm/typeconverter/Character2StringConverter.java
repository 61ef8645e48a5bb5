/*
 * Converts Character to one-character text and back; restore keeps only the first char and throws
 * on an empty string.
 */
package com.mm.typeconverter;

public class Character2StringConverter implements Converter<Character, String> {

    @Override
    public String convert(Character source) {
        return String.valueOf(source);
    }

    @Override
    public Character restore(String target) {
        return Character.valueOf(target.charAt(0));
    }

}
