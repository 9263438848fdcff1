/* Stand-in of AndEngine (GLES2) for running under Robolectric: raised when a text exceeds a Text's capacity (this stand-in grows the capacity instead). */
package org.andengine.entity.text.exception;

public class OutOfCharactersException extends RuntimeException {
}
