/*
 * Base for completion handlers; ready receives a ResultBase, and the callers in these files pass
 * null.
 */
package com.torrofen.rcg.util;

abstract public class CallbackBase {
    final static public class ResultBase {
        public Object data;
        public boolean success;
        public Exception error;
    }

    abstract public void ready(ResultBase result);

}
