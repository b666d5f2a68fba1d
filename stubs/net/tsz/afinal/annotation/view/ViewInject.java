/*
 * Stand-in for the afinal library's ViewInject annotation, written from its callers in this app:
 * marks an activity field to be set to the view with the given id.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/**
	 * Only id here. afinal's annotation also names click handlers.
	 */
	int id();
}
