/*
 * Converts Short to decimal text and back; restore throws NumberFormatException outside
 * -32768..32767.
 */
package com.mm.typeconverter;

public class Short2StringConverter implements Converter<Short, String> {

    @Override
    public String convert(Short source) {
        return String.valueOf(source);
    }

    @Override
    public Short restore(String target) {
        return Short.valueOf(target);
    }

}
