/*
 * Declares a field annotation kept at runtime, so code can read each annotated field's jsonType
 * string through reflection.
 */
package com.branevex.frame.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FXJSonParseAnn {
    String jsonType();
}
