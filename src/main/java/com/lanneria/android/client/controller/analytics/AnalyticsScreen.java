/*
 * Runtime-visible class annotation whose value is the screen name reported for that class; an
 * empty value sends no screen view.
 */
package com.lanneria.android.client.controller.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AnalyticsScreen {
    String value() default "";
}
