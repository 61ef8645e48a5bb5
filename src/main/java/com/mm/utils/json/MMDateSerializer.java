/*
 * Jackson serializer that writes a Date as a JSON string formatted with the MMDate.MM_Date_Format
 * pattern.
 */
package com.mm.utils.json;

import com.mm.dto.MMDate;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

public class MMDateSerializer extends JsonSerializer<Date> {

	@Override
	public void serialize(Date value, JsonGenerator gen,
			SerializerProvider provider) throws IOException,JsonProcessingException {
		// SimpleDateFormat is not thread-safe, so each call formats with its own clone and never
		// touches the shared instance.
		SimpleDateFormat formatter = (SimpleDateFormat) MMDate.MM_Date_Format.clone();  
		String formattedDate = formatter.format(value);  
		gen.writeString(formattedDate);
	}
}
