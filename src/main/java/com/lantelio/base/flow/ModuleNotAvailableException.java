/*
 * Checked exception with a reason message; LocalClientConfig's module-set constructor declares it.
 */
package com.lantelio.base.flow;

public class ModuleNotAvailableException extends Exception {

    public ModuleNotAvailableException(String reason){
        super(reason);
    }
}
