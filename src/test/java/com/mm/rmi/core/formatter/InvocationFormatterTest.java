/*
 * Runs an Invocation through the full text pipeline in both formatter implementations. It is
 * serialized by the formatter, encoded by the coder and compressed, then taken back in exactly the
 * reverse order. The same invocation and assertions serve both the JSON and XML formatters, so
 * both must keep the same fields intact.
 */
package com.mm.rmi.core.formatter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.api.FashionAPI;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.rmi.core.Invocation;
import com.mm.rmi.core.coder.InvocationCoder;
import com.mm.rmi.core.coder.SimpleInvocationCoder;
import com.mm.rmi.core.compressor.InvocationCompressor;
import com.mm.rmi.core.compressor.ZipInvocationCompressor;

import org.junit.Test;

/**
 * An invocation encoded as text (formatter, coder, compressor) and decoded again keeps its
 * method, arguments with their runtime types, headers and result.
 */
public class InvocationFormatterTest {

    private static void roundTrip(InvocationFormatter formatter) throws Exception {
        Invocation invocation = new Invocation();
        invocation.setPath("/rmi/app/selectCustomerByNickname");
        invocation.setInterfase(FashionAPI.class);
        // The arguments are a String and a boxed Long. assertArrayEquals uses equals, so the
        // second argument must come back as a Long, not as an Integer or another number type.
        invocation.setMethod(FashionAPI.class.getMethod("selectCustomerByNickname", String.class, Long.class));
        invocation.setArguments(new Object[] { "amy", 7L });
        invocation.getHeader().put("customerId", "7");
        RestResult result = new RestResult();
        result.setSuccess(true);
        CustomerDTO customer = new CustomerDTO(7L);
        customer.setNickName("amy");
        result.addResult("customer", customer);
        invocation.setResult(result);

        InvocationCoder coder = new SimpleInvocationCoder();
        InvocationCompressor compressor = new ZipInvocationCompressor();
        // Decoding must undo these steps in reverse order: decompress, then decode, then
        // deserialize.
        String text = compressor.compress(coder.encode(formatter.serialize(invocation)));
        Invocation back = formatter.deserialize(coder.decode(compressor.decompress(text)));

        assertEquals(invocation.getPath(), back.getPath());
        // Method equality compares the declaring class, the name and the parameter types, so the
        // method must be resolved back to the same interface method.
        assertEquals(invocation.getMethod(), back.getMethod());
        assertArrayEquals(new Object[] { "amy", 7L }, back.getArguments());
        assertEquals("7", back.getHeader().get("customerId"));
        RestResult backResult = (RestResult) back.getResult();
        assertTrue(backResult.isSuccess());
        assertEquals("amy", ((CustomerDTO) backResult.getResult("customer")).getNickName());
    }

    @Test
    public void jsonRoundTrip() throws Exception {
        roundTrip(new JsonInvocationFormatter());
    }

    @Test
    public void xmlRoundTrip() throws Exception {
        roundTrip(new XmlInvocationFormatter());
    }
}
