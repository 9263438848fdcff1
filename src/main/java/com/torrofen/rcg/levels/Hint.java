/*
 * Pairs a plain-text hint with an optional image or animation; the one-argument constructor leaves
 * animation null.
 */
package com.torrofen.rcg.levels;

public class Hint {

    public String plainText;
    public HintImageBase animation;
    
    public Hint(String pPlainText) {
        this.plainText = pPlainText;
    }
    
    public Hint(String pPlainText, HintImageBase pAnimation) {
        this.plainText = pPlainText;
        this.animation = pAnimation;
    }
}
