/*
 * Gson deserializer that turns a JSON string into a Date by trying fixed patterns in order and
 * returning the first one that parses. If none matches, it throws JsonParseException naming the
 * text and every supported pattern.
 */
package com.renrinix.freeflight.util.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateDeserializer : JsonDeserializer<Date> {
    /**
     * Order matters because SimpleDateFormat.parse may stop before the end of the text, so a value
     * carrying a time would match "yyyy-MM-dd" first and lose its time.
     */
    private val DATE_FORMATS = arrayOf("yyyy-MM-dd HH:mm:ss Z",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd:HH'h'mm",
            "yyyy-MM-dd'T'HHmmss",
            "yyyyMMddHHmmss",
            "yyyy-MM-dd",
            "mm:ss")

    @Throws(JsonParseException::class)
    override fun deserialize(jsonElement: JsonElement, typeOF: Type, context: JsonDeserializationContext): Date {
        DATE_FORMATS.forEach {
            try {
                // Each attempt uses a new formatter in the default locale, and patterns without Z
                // are read in the default time zone.
                return SimpleDateFormat(it, Locale.getDefault()).parse(jsonElement.asString)
            } catch (pex: ParseException) {
                // Try the next format.
            }
        }
        throw JsonParseException("Unparseable date: \"" + jsonElement.asString + "\". Supported formats: " + DATE_FORMATS.contentToString())
    }
}
