/*
 * Checks JsonUtils round trips. A RestResult holding a CustomerDTO and an Integer is written to
 * JSON and read back. Its results are a map of plain objects, so RestResultDeserializer is told
 * through addMapClass which class to build for the "customer" key. The second test registers
 * MMDateSerializer on its own mapper and expects dates in the MMDate.MM_Date_Format pattern.
 */
package com.mm.utils.json;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;
import org.junit.Test;

import com.mm.dto.CustomerDTO;
import com.mm.dto.MMDate;
import com.mm.dto.RestResult;

public class JsonUtilsTest {

	@Test
	public void restResultEntriesAreTypedByKey() throws Exception {
		CustomerDTO customer = new CustomerDTO(5L);
		customer.setNickName("anna");
		customer.setRegDate(new Date(1400000000000L));
		RestResult result = new RestResult();
		result.setSuccess(true);
		result.getResults().put("customer", customer);
		result.getResults().put("count", 3);

		String json = JsonUtils.toJson(result);
		RestResultDeserializer deserializer = new RestResultDeserializer();
		deserializer.addMapClass("customer", CustomerDTO.class);
		RestResult back = JsonUtils.toBean(json, RestResult.class, deserializer);

		assertTrue(back.isSuccess());
		CustomerDTO read = (CustomerDTO) back.getResult("customer");
		assertEquals("anna", read.getNickName());
		// The registration date must come back to the exact millisecond.
		assertEquals(1400000000000L, read.getRegDate().getTime());
		// "count" has no registered class, so it is expected back as the Integer 3.
		assertEquals(3, back.getResult("count"));
		// The "unknown" property must be skipped rather than failing the read.
		List<CustomerDTO> list = JsonUtils.toListBean("[{\"customerId\":7,\"unknown\":1}]", CustomerDTO.class);
		assertEquals(Long.valueOf(7), list.get(0).getCustomerId());
	}

	@Test
	public void datesWrittenInTheAppFormat() throws Exception {
		SimpleModule module = new SimpleModule("mm", Version.unknownVersion()).addSerializer(Date.class, new MMDateSerializer());
		ObjectMapper mapper = new ObjectMapper();
		mapper.registerModule(module);
		Date at = MMDate.MM_Date_Format.parse("2014-05-06 17:08:09");
		assertEquals("\"2014-05-06 17:08:09\"", mapper.writeValueAsString(at));
	}
}
