/*
 * Converts a java.sql.Date to epoch-millisecond text and back.
 */
package com.mm.typeconverter;

import java.sql.Date;

public class Date2StringConverter implements Converter<Date, String> {

    @Override
    public String convert(Date source) {
        // Epoch milliseconds, e.g. "1400000000000".
        return String.valueOf(source.getTime());
    }

    @Override
    public Date restore(String target) {
        // Text that is not a number throws NumberFormatException.
        return new Date(Long.parseLong(target));
    }

}
