/*
 * Empty marker interface; implementing it adds no members or behaviour.
 */
package com.torrofen.rcg;

public interface BaseSmartField {
}
