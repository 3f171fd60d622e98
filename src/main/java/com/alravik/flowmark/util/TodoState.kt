package com.alravik.flowmark.util

enum class TodoState { DONE, TODAY, NOTIME, FUTURE, EXPIRED }
