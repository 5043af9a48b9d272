/*
 * Runtime-retained marker annotation with no members, readable through reflection.
 */
package com.lantelio.base.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentScope { }
