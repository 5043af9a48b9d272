/*
 * Captures the generic type Map<String, Map<String, Any>> so Gson can deserialize nested maps.
 */
package co.belrabex.hyperkyc.data.network

import com.google.gson.reflect.TypeToken

class TextConfigTypeToken : TypeToken<Map<String, Map<String, Any>>>()
