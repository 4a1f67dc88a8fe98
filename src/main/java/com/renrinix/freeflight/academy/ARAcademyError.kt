package com.renrinix.freeflight.academy

/**
 * Outcome of an academy request, a run upload or a run list parse: NO_ERROR on success.
 */
enum class ARAcademyError {
    NO_ERROR,
    DEFAULT_ERROR,
    UNKNOWN_ERROR,
    BAD_REQUEST_ERROR,
    REQUEST_DEFAULT_ERROR,
    MANAGER_JSON_PARSSING_ERROR,
    UPLOADER_HTTP_ERROR,
    UPLOADER_JSON_FORMAT_ERROR
}
