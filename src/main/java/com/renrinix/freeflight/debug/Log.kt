/*
 * Read-only description of a recorded log: its tag, optional date and size in bytes.
 */
package com.renrinix.freeflight.debug

import java.util.Date

sealed class Log {
    abstract val tag: String
    abstract val date: Date?
    abstract val size: Long
}
