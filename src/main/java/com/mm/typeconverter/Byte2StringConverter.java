/*
 * Converts Byte to decimal text and back; restore throws NumberFormatException outside -128..127.
 */
package com.mm.typeconverter;

public class Byte2StringConverter implements Converter<Byte, String> {

    @Override
    public String convert(Byte source) {
        return String.valueOf(source);
    }

    @Override
    public Byte restore(String target) {
        return Byte.valueOf(target);
    }

}
