/*
 * Accepts strings with at least one non-whitespace character.
 */
package com.alravik.flowmark.ui

private val NotBlankFilter: (String) -> Boolean = { it.isNotBlank() }
