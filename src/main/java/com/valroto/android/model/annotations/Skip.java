/*
 * Field-level marker annotation with no members, kept at runtime so reflection can find it on a
 * field.
 */
package com.valroto.android.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface Skip {
}
