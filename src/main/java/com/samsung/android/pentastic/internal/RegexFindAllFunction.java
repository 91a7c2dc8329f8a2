/*
 * A deferred call that captures a regex, an input text and a start index, and passes them to a
 * static Regex helper when invoked.
 */
package com.samsung.android.pentastic.internal;

import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

public final class RegexFindAllFunction implements Function0 {
    

	public RegexFindAllFunction(Regex regex, CharSequence charSequence, int startIndex) {
        this.regex = regex;
        this.input = charSequence;
        this.startIndex = startIndex;
    }


    @Override
    public final Object invoke() {
        CharSequence charSequence = this.input;
        int startIndex = this.startIndex;
        Regex regex = this.regex;
        return Regex.a(regex, charSequence, startIndex);
    }

    /**
     * These fields are set once in the constructor, so every invoke uses the same arguments.
     */
    public final Regex regex;
	public final CharSequence input;
	public final int startIndex;
}
