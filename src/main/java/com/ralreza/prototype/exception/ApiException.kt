/*
 * An exception that carries a numeric code alongside its message.
 */
package com.ralreza.prototype.exception

class ApiException(val code: Int, msg: String?) : Exception(msg)
