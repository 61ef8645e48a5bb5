/*
 * Converts Boolean to text and back; restore returns true only for "true", ignoring case.
 */
package com.mm.typeconverter;

public class Boolean2StringConverter implements Converter<Boolean, String> {

    @Override
    public String convert(Boolean source) {
        return String.valueOf(source);
    }

    @Override
    public Boolean restore(String target) {
        return Boolean.valueOf(target);
    }

}
