/*
 * Wraps a right-side value; Nothing as the left type fits any Either.
 */
package com.velredex.adhelper.utils

data class Right<out R>(val r: R) : Either<Nothing, R>()
