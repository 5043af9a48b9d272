/*
 * Checked exception that only carries a reason message passed to Exception.
 */
package com.lantelio.base.flow;

public class InvalidFlowException extends Exception {

    public InvalidFlowException(String reason){
        super(reason);
    }
}
