/*
 * Wraps a left-side value; Nothing as the right type fits any Either.
 */
package com.velredex.adhelper.utils

data class Left<out L>(val l: L) : Either<L, Nothing>()
