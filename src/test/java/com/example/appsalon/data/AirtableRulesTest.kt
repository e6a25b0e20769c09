/*
 * Checks the helpers that build the incremental-import filter and prepare attachment uploads,
 * using blank, malformed and mixed-case input.
 */
package com.example.appsalon.data

import org.junit.Assert.assertEquals
import org.junit.Test

class AirtableRulesTest {
    @Test
    fun incrementalMarkerIsShiftedAndQuotedForTheFormula() {
        // The marker is trimmed and moved back five minutes, so 12:00 gives 11:55; text that is
        // not a date passes through, and blank gives an empty string.
        assertEquals("2026-11-20T11:55:00.000Z", isoUtcMinusBufferForIsAfter(" 2026-11-20T12:00:00.000Z "))
        assertEquals("pas une date", isoUtcMinusBufferForIsAfter("pas une date"))
        assertEquals("", isoUtcMinusBufferForIsAfter("  "))
        // A single quote inside the value is doubled within the quoted formula string.
        assertEquals("IS_AFTER({DATE MODIFICATION}, 'a''b')", airtableFormulaModifiedAfter("DATE MODIFICATION", "a'b"))
        assertEquals("2026-11-21T00:00:00.000Z", maxIso8601Utc("2026-11-21T00:00:00.000Z", "2026-11-20T23:59:59.000Z"))
        assertEquals("2026-11-20T00:00:00.000Z", maxIso8601Utc("", "2026-11-20T00:00:00.000Z"))
    }

    @Test
    fun linkIdsAndUploadTypesAndFailures() {
        assertEquals(listOf("recA", "recB"), parseAirtableRecordIds(" recA, ,recB "))
        val client = AirtableClient("t")
        // image/jpg becomes image/jpeg; a generic or wildcard type falls back to the extension,
        // case-insensitively (.HEIF gives image/heic), and with neither usable the result is
        // image/jpeg.
        assertEquals("image/jpeg", client.normalizeAttachmentContentType("image/jpg", "x.png"))
        assertEquals("image/png", client.normalizeAttachmentContentType("application/octet-stream", "carte.PNG"))
        assertEquals("image/heic", client.normalizeAttachmentContentType("image/*", "IMG.HEIF"))
        assertEquals("image/jpeg", client.normalizeAttachmentContentType("", "sans-extension"))
        assertEquals("Invalid (HTTP 422)\n→ u", client.formatAirtableUploadFailure(422, """{"error":{"message":"Invalid"}}""", "u"))
        assertEquals("HTTP 500 — oops\n→ u", client.formatAirtableUploadFailure(500, " oops ", "u"))
    }
}
