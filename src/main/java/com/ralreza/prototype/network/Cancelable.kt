/*
 * Lets a caller stop a request it started, as NetModel.request returns one.
 */
package com.ralreza.prototype.network

interface Cancelable {
    fun cancel()
}
