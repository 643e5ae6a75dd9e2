// Stand-in for xUtils 2 (com.lidroid.xutils, no registry serves it): the @ViewInject field annotation.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that {@link com.lidroid.xutils.ViewUtils#inject} fills with the view of the given id.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** The view id, e.g. R.id.list. */
    int value();
}
