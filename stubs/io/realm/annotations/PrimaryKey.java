/*
 * Stand-in for Realm's @PrimaryKey (Realm's Android library ships only Android native code, which
 * cannot run here). The in-memory Realm in stubs/io/realm replaces a stored row that has the same
 * value in the field carrying this annotation.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
