/*
 * Wraps a PostResponse as success or failure; both variants carry it whole.
 */
package com.dradevik.ktu

import unnamed.PostResponse

sealed class ApiResult {
    data class Success(val response: PostResponse) : ApiResult()
    data class Error(val response: PostResponse) : ApiResult()
}
