/*
 * A sealed two-sided result type: every value is either a Left or a Right.
 */
package com.velredex.adhelper.utils

sealed class Either<out L, out R>
