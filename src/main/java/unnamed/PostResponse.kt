package unnamed

import com.google.gson.JsonArray

/**
 * The controller's reply: a status (200 on success), its messages and the data array.
 */
data class PostResponse(
    val status: Int,
    val statusMessage: String,
    val errorMessage: String?,
    val data: JsonArray
)
