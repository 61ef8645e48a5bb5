/*
 * Passes strings through unchanged in both directions, so null stays null.
 */
package com.mm.typeconverter;

public class String2StringConverter implements Converter<String, String> {
    @Override
    public String convert(String source) {
        return source;
    }

    @Override
    public String restore(String target) {
        return target;
    }
}
