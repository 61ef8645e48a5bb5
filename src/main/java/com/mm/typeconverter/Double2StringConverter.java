/*
 * Converts Double to text and back; restore throws NumberFormatException on non-numeric text.
 */
package com.mm.typeconverter;

public class Double2StringConverter implements Converter<Double, String> {

    @Override
    public String convert(Double source) {
        return String.valueOf(source);
    }

    @Override
    public Double restore(String target) {
        return Double.valueOf(target);
    }

}
