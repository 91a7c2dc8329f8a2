/*
 * Robolectric tests of the diagnostics setup done by the application's onCreate. With no agent,
 * the start warns and still builds a request. With a fake agent, it registers once, sends the
 * setting log once and routes crashes to the agent before the earlier handler. restart and
 * newProcess clear the singletons that a real process would lose between starts. drain waits until
 * an empty task queued on ClientUtils reaches onFinish.
 */
package com.samsung.android.pentastic.app

import android.os.Looper
import android.util.Log
import com.samsung.android.pentastic.common.Constants
import com.samsung.android.pentastic.common.utils.sa.SAUtils
import com.samsung.android.pentastic.internal.ClientUtils
import com.samsung.android.pentastic.internal.DiagmonConfig
import com.samsung.android.pentastic.internal.DiagLog
import com.samsung.android.pentastic.internal.DiagmonSdk
import com.samsung.android.pentastic.internal.FinishableTask
import com.samsung.android.pentastic.internal.PentasticConfig
import com.sec.android.diagmonagent.installDiagmonAgent
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PentasticApplicationTest {
    private val app get() = RuntimeEnvironment.getApplication() as PentasticApplication
    private var originalHandler: Thread.UncaughtExceptionHandler? = null

    @Before
    fun setUp() {
        originalHandler = Thread.getDefaultUncaughtExceptionHandler()
        drain() // what the start that Robolectric ran has left to do
    }

    @After
    fun tearDown() {
        drain()
        // The handler is put back before the singletons are cleared, so a handler installed by
        // onCreate does not carry over into the next test.
        Thread.setDefaultUncaughtExceptionHandler(originalHandler)
        newProcess()
    }

    @Test
    fun startsWithoutAgent() {
        // The app started before this test with no agent installed, so the test reads the log of
        // that start.
        assertTrue(ShadowLog.getLogsForTag("DIAGMON_SDK").any { it.type == Log.WARN && it.msg == "It is not supported : NO_DMA" })
        assertNotNull(PentasticConfig.instance?.request)
    }

    @Test
    fun registersWithAgentOncePerInterval() {
        val agent = installDiagmonAgent(app)
        restart()
        // The second start falls in the same interval, and single() proves that it did not
        // register again.
        restart()
        assertEquals(Constants.SERVICE_ID_DIAGMON, agent.service.registrations.single().getString("serviceId"))
    }

    @Test
    fun settingLogReachesAgentOncePerDay() {
        val agent = installDiagmonAgent(app)
        SAUtils.insertSpenPointerStatusLog(1, 2, false)
        restart()
        // The log is inserted before both starts; single() shows the second start on the same day
        // added no row.
        restart()
        assertTrue(agent.log.rows.single().getAsString("body").contains("7004\u0005Basic"))
    }

    @Test
    fun crashGoesToAgentThenPreviousHandler() {
        val agent = installDiagmonAgent(app)
        val handed = mutableListOf<Throwable>()
        // This is installed before restart so that onCreate keeps it as the handler to pass
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handed += e }
        restart()
        val crash = IllegalStateException("boom")
        // This calls the handler that onCreate installed, as the runtime would for an uncaught
        // crash on the main thread.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Looper.getMainLooper().thread, crash)
        assertTrue(agent.service.reports.single().getString("exception")!!.contains("boom"))
        // The very same Throwable object must reach the earlier handler after the agent report.
        assertSame(crash, handed.single())
    }

    /** Starts the app again as a new process does, and waits for its background tasks. */
    private fun restart() {
        newProcess()
        app.onCreate()
        drain()
    }

    /** Clears what a process keeps in memory between starts. */
    private fun newProcess() {
        // These are the fields' starting values: 1 means nothing configured yet, and -1 is the
        // sender type before PentasticConfig picks 0, 2 or 3.
        DiagmonConfig.currentConfigType = 1
        DiagmonConfig.configuration = null
        DiagmonConfig.configToken = null
        DiagmonConfig.isUncaughtEnabled = false
        DiagmonConfig.previousHandler = null
        PentasticConfig.instance = null
        DiagLog.lastConfig = null
        DiagmonSdk.config = null
        DiagmonSdk.sender = null
        DiagmonSdk.senderType = -1
    }

    private fun drain() {
        val done = CountDownLatch(1)
        ClientUtils.execute(object : FinishableTask {
            override fun run() {}
            override fun onFinish(): Int = 0.also { done.countDown() }
        })
        // The test fails if the queued task does not reach onFinish within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }
}
