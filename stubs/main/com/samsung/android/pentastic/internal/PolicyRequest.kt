// Stands in for the request that fetches the analytics policy from the analytics server (there is no network
// here): it keeps each request it is given, so a run can read them back.
package com.samsung.android.pentastic.internal

import android.content.SharedPreferences

class PolicyRequest(
    private val params: Map<String, String>,
    prefs: SharedPreferences,
    callback: PolicyCallback,
) : FinishableTask {

    override fun run() {
        synchronized(requests) { requests.add(params) }
    }

    override fun onFinish(): Int = 0

    companion object {
        val requests = mutableListOf<Map<String, String>>()
    }
}
