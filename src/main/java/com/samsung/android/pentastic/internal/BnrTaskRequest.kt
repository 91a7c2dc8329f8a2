package com.samsung.android.pentastic.internal

import android.net.Uri

/**
 * What the backup service asks one BnrTask for. uris[0] is the document to write the archive to
 * (backup) or the base document of the documents to restore from, which follow it (restore).
 * encryptionType 1 derives the key from the password with a salt; any other value hashes it.
 */
class BnrTaskRequest(
    val exportSessionTime: String?,
    val source: String?,
    val uris: List<Uri>,
    val password: String,
    val encryptionType: Int
)
