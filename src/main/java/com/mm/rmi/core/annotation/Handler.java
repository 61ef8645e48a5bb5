/*
 * Marks a method at runtime with a string value and the coder, compressor and formatter classes
 * for it. Unlike the type-level Remote, each class default here is the interface type itself, not
 * a concrete implementation.
 */
package com.mm.rmi.core.annotation;

import com.mm.rmi.core.coder.InvocationCoder;
import com.mm.rmi.core.compressor.InvocationCompressor;
import com.mm.rmi.core.formatter.InvocationFormatter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Handler {

	String value() default "";

	Class<? extends InvocationCoder> coder() default InvocationCoder.class;

	Class<? extends InvocationCompressor> compressor() default InvocationCompressor.class;

	Class<? extends InvocationFormatter> formatter() default InvocationFormatter.class;
}
