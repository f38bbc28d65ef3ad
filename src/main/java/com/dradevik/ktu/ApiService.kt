/*
 * Sends one query to the controller as an encrypted POST and maps outcomes to ApiResult. Execute
 * serialises the stored user id, password, query and data with Gson, encrypts the JSON with
 * AESUtils and sends the IV plus ciphertext as Base64 text. The URL comes from the
 * ktu.controller.url system property, with a built-in fallback. Failures while encrypting,
 * building the request or calling out give an Error with status -1 and the stage named in the
 * messages. A reply body is parsed as plain JSON through PostResponseDeserializer, and only an
 * HTTP success whose status field is 200 becomes Success.
 */
package com.dradevik.ktu

import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.PostRequestBodyDataClass
import unnamed.PostResponse

object ApiService
{
    // Shared by all calls: connect, write and read may each take 5 s and the whole call 10 s, so a
    // slow server ends up in the network catch.
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS) // Fail fast on connection
        .writeTimeout(5, TimeUnit.SECONDS)   // Cap write ops
        .readTimeout(5, TimeUnit.SECONDS)    // Cap read ops
        .callTimeout(10, TimeUnit.SECONDS)   // Total cap
        .build()

    private val JSON = "application/json; charset=utf-8".toMediaType()

    // The registered deserializer gives every fromJson to PostResponse its defaults for missing
    // fields.
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(PostResponse::class.java, PostResponseDeserializer())
        .create()

    // The blocking call and body reads run on Dispatchers.IO, so the caller's dispatcher is never
    // blocked by them.
    suspend fun Execute(query: String, data: JsonArray = JsonArray()): ApiResult {
        val userid = App.userid
        val thepass = App.thepass

        val prbdc = PostRequestBodyDataClass(userid, thepass, query, data)
        val requestBody = try {
            val json = gson.toJson(prbdc)
            val (encryptedBytes, iv) = AESUtils.encrypt(json)
            // The IV is sent in front of the ciphertext
            val requestBodyJson = Base64.encodeToString(iv + encryptedBytes, Base64.DEFAULT)
            // Base64.DEFAULT wraps lines every 76 characters, so the body is multi-line text.
            requestBodyJson.toRequestBody(JSON)
        } catch (e: Exception) {
            // Status -1 marks a failure on this side, before any reply.
            val statusCode = -1
            val statusMessage = "ClientXP:encryption: ${e.message}"
            val errorMessage = "ClientXP:encryption: ${e.message}"
            val dataArray = JsonArray()
            return ApiResult.Error(PostResponse(statusCode, statusMessage, errorMessage, dataArray))
        }

        val request = try {
            // A malformed URL makes url() throw IllegalArgumentException, caught below.
            Request.Builder().url(System.getProperty("ktu.controller.url", "http://10.0.252.243/keytouse")).post(requestBody).build()
            } catch (e: Exception) {
                val statusCode = -1
                val statusMessage = "ClientXP:Request.Builder: ${e.message}"
                val errorMessage = "ClientXP:Request.Builder: ${e.message}"
                val dataArray = JsonArray()
                return ApiResult.Error(PostResponse(statusCode, statusMessage, errorMessage, dataArray))
            }

        val response = try {
            // Timeouts and connection errors arrive here as exceptions.
            withContext(Dispatchers.IO) { client.newCall(request).execute() }
        } catch (e: Exception) {
            val statusCode = -1
            val statusMessage = "ClientXP:Execute: ${e.message}"
            val errorMessage = "ClientXP:Execute: ${e.message}"
            val dataArray = JsonArray()
            return ApiResult.Error(PostResponse(statusCode, statusMessage, errorMessage, dataArray)) // (Network Error)
        }

        // isSuccessful covers HTTP 200 to 299; the status field inside the body is checked on its
        // own.
        return if (response.isSuccessful) {
            // A null body becomes an empty string, for which Gson returns null, so reading status
            // throws and the catch returns a -1 Error.
            val responseBodyString = withContext(Dispatchers.IO) { response.body?.string() } ?: ""
            Log.d("@@ Response before decryption", "Raw response: $responseBodyString")
            try {
                val postResponse = gson.fromJson(responseBodyString, PostResponse::class.java)
                Log.d("@@ responseBody", "Decrypted: $responseBodyString")
                Log.d("@@ postResponse", "Parsed success response: $postResponse")
                // HTTP 200 carrying status 404 returns the server's own response as Error; a
                // missing status reads as 0 and also fails.
                if (postResponse.status != 200) {
                    ApiResult.Error(postResponse)
                } else {
                    ApiResult.Success(postResponse)
                }
            } catch (e: Exception) {
                val statusCode = -1
                val statusMessage = "Response decrypt error: ${e.message}"
                val errorMessage = "Response decrypt error: ${e.message}"
                val dataArray = JsonArray()
                ApiResult.Error(PostResponse(statusCode, statusMessage, errorMessage, dataArray))   //(Frontend Error -1)
            }
        } else {
            // A missing or blank body becomes an empty object, which parses to status 0 with empty
            // messages.
            val responseBodyString = withContext(Dispatchers.IO) { response.body?.string() }?.takeIf { it.isNotBlank() } ?: "{}"
            // A body that is not a PostResponse (an HTML error page) gives the HTTP status and reason
            val partialResponse = runCatching { gson.fromJson(responseBodyString, PostResponse::class.java) }
                .getOrElse { PostResponse(response.code, response.message, response.message, JsonArray()) }
            // An HTTP 500 with an empty body thus reports status 0; only an unparsable body falls
            // back to the HTTP code and reason.
            val statusCode = partialResponse.status
            val statusMessage = "Bad or No Response: ${partialResponse.statusMessage}"
            // A null errorMessage shows up as the text null after the prefix.
            val errorMessage = "Bad or No Response: ${partialResponse.errorMessage}"
            // Data sent by the server is dropped on this path.
            val dataArray = JsonArray()
            ApiResult.Error(PostResponse(statusCode, statusMessage, errorMessage, dataArray))
        }
    }

    // A missing key gives status 0, an empty statusMessage, a null errorMessage and empty data,
    // while a value of the wrong type, such as a non-numeric status or a JSON null, makes its
    // accessor throw.
    class PostResponseDeserializer : JsonDeserializer<PostResponse> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PostResponse {
            // Throws when the top-level JSON is not an object.
            val jsonObject = json.asJsonObject
            return PostResponse(
                status = jsonObject.get("status")?.asInt ?: 0,
                statusMessage = jsonObject.get("statusMessage")?.asString ?: "",
                errorMessage = jsonObject.get("errorMessage")?.asString,
                data = jsonObject.get("data")?.asJsonArray ?: JsonArray()
            )
        }
    }
}
