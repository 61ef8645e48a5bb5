/*
 * Converts Integer to decimal text and back; restore throws NumberFormatException outside the int
 * range.
 */
package com.mm.typeconverter;

public class Integer2StringConverter implements Converter<Integer, String> {

    @Override
    public String convert(Integer source) {
        return String.valueOf(source);
    }

    @Override
    public Integer restore(String target) {
        return Integer.valueOf(target);
    }

}
