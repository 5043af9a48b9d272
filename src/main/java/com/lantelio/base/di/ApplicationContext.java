/*
 * Runtime-retained marker annotation placed on AppModule.ctx() and SdkComponent.appCtx().
 */
package com.lantelio.base.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext { }
