/*
 * Stand-in for the RongCloud annotation io.rong.imlib.MessageTag (no registry serves it): marks an
 * app message type with its object name (value) and storage flag; RongIMClient.registerMessageType
 * reads it.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();

    int flag();
}
