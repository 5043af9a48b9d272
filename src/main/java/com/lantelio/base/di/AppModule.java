/*
 * Holds the Application given at construction and returns that one object both as Application and
 * as Context.
 */
package com.lantelio.base.di;

import android.app.Application;
import android.content.Context;

public class AppModule {

    private Application application;

    public AppModule(Application application){
        this.application = application;
    }

    public Application app(){
        return application;
    }

    /**
     * Returns the same object as app(), only typed as Context.
     */
    @ApplicationContext
    public Context ctx(){
        return application;
    }
}
