/*
 * Converts Float to text and back; restore throws NumberFormatException on non-numeric text.
 */
package com.mm.typeconverter;

public class Float2StringConverter implements Converter<Float, String> {

    @Override
    public String convert(Float source) {
        return String.valueOf(source);
    }

    @Override
    public Float restore(String target) {
        return Float.valueOf(target);
    }

}
