package unnamed

import com.google.gson.JsonArray

/**
 * The body of every request before it is encrypted: who asks, the command and its data.
 */
data class PostRequestBodyDataClass(
    val userid: String,
    val thepass: String,
    val query: String,
    val data: JsonArray
)
