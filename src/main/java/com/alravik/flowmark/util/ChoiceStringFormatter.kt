/*
 * Builds a text of the pair's string, a colon, then 1 for true or 0 for false.
 */
package com.alravik.flowmark.util

private object ChoiceStringFormatter : Function1<Pair<String, Boolean>, CharSequence> {
    override fun invoke(p1: Pair<String, Boolean>): CharSequence {
        return p1.first + ":" + (if (p1.second) "1" else "0")
    }
}
