/*
 * Converts Long to decimal text and back; restore throws NumberFormatException outside the long
 * range.
 */
package com.mm.typeconverter;

public class Long2StringConverter implements Converter<Long, String> {

    @Override
    public String convert(Long source) {
        return String.valueOf(source);
    }

    @Override
    public Long restore(String target) {
        return Long.valueOf(target);
    }

}
