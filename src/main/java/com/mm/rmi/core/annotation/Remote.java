/*
 * Marks a type at runtime with a name, a bean name, interceptor names and the coder, compressor
 * and formatter classes for its calls. Subclasses of an annotated class inherit it, and by default
 * coding and compression pass through None while invocations are formatted as JSON.
 */
package com.mm.rmi.core.annotation;

import com.mm.rmi.core.coder.InvocationCoder;
import com.mm.rmi.core.compressor.InvocationCompressor;
import com.mm.rmi.core.formatter.InvocationFormatter;
import com.mm.rmi.core.formatter.JsonInvocationFormatter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Remote {

	String value() default "";

	String bean() default "";

	String[] interceptors() default {};

	Class<? extends InvocationCoder> coder() default None.class;

	Class<? extends InvocationCompressor> compressor() default None.class;

	Class<? extends InvocationFormatter> formatter() default JsonInvocationFormatter.class;
}
