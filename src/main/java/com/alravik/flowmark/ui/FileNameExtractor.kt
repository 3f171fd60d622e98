package com.alravik.flowmark.ui

// Reduces a stored image path to its bare file name with ':' made safe.
private val FileNameExtractor: (String) -> String = { path ->
    path
        .replace('\\', '/')
        .substringAfterLast('/')
        .replace(":", "_")
}
