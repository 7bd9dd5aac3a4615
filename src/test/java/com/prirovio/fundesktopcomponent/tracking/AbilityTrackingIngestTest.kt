package com.prirovio.fundesktopcomponent.tracking

import android.os.SystemClock
import com.prirovio.fundesktopcomponent.R
import com.telmelio.ability.tracking.core.AbilityTracking
import com.telmelio.ability.tracking.diagnostic.DiagnosticCode
import com.telmelio.ability.tracking.diagnostic.DiagnosticEvent
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import standin.server.StandInServer
import standin.server.TrackingIngest
import standin.server.trackingRoutes

@RunWith(RobolectricTestRunner::class)
class AbilityTrackingIngestTest {

    private lateinit var server: StandInServer
    private lateinit var ingest: TrackingIngest
    /**
     * A thread-safe list, so the diagnostic listener can add from whichever thread reports while
     * the test reads it.
     */
    private val diagnostics = CopyOnWriteArrayList<DiagnosticEvent>()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        server = StandInServer()
        // Routes are registered before start; the token from resources is the one the app sends,
        // so ingest accepts its requests.
        ingest = server.trackingRoutes(app.getString(R.string.ability_tracking_ingest_token))
        server.start()
        AbilityTracking.setDiagnosticListener { diagnostics.add(it) }
        AbilityTrackingHelper.setup(app, server.baseUrl)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * flush only starts the upload; awaitBridgeWork must return true before ingest's state can be
     * asserted.
     */
    private fun flushAndWait() {
        AbilityTracking.flush()
        assertTrue(AbilityTracking.awaitBridgeWork())
    }

    @Test
    fun trackedEventsReachIngestInOneBatchAndLeaveQueue() {
        AbilityTracker.trackPermission(this, AbilityEvent.APPLY_WZA_PERMISSION, "agree")
        AbilityTracker.trackAuthPageView(this, "sms_code", "mine")
        AbilityTrackingHelper.bindLogin("user-42")
        // Waits until the three calls have been queued, so the pending count below is final.
        assertTrue(AbilityTracking.awaitBridgeWork())
        // Two tracked events plus the signup event that bindLogin adds.
        assertEquals(3, AbilityTracking.debugPendingCountForTesting())

        flushAndWait()

        // A single request id means all three events went in one batch.
        assertEquals(1, ingest.requestIds.size)
        assertEquals(
            listOf("apply_wza_permission", "auth_page_view", "identity_registered"),
            ingest.events.map { it.name },
        )
        // The last event is the one produced by bindLogin, of kind track_signup, carrying the
        // bound user key.
        val signup = ingest.events.last()
        assertEquals("track_signup", signup.kind)
        assertEquals("user-42", signup.payload.get("observed_user_key").asString)
        assertEquals(0, AbilityTracking.debugPendingCountForTesting())
    }

    @Test
    fun eventRejectedByIngestIsDroppedAndReported() {
        AbilityTracker.trackPermission(this, AbilityEvent.APPLY_WZA_PERMISSION, "later")
        AbilityTracker.trackPermission(this, AbilityEvent.APPLY_WZA_PERMISSION, "refuse")

        flushAndWait()

        // Of the two actions only "refuse" is stored; ingest rejects the "later" event, which is
        // reported as EVENT_REJECTED.
        assertEquals(listOf("refuse"), ingest.events.map { it.attribute("action")!!.asString })
        assertTrue(diagnostics.any { it.code == DiagnosticCode.EVENT_REJECTED })
        // Zero pending shows the rejected event is dropped, not queued for retry.
        assertEquals(0, AbilityTracking.debugPendingCountForTesting())
    }

    @Test
    fun batchRefusedByServerIsRetriedWithSameRequestId() {
        // Ingest answers the next batch with an unavailable status, then accepts later ones.
        ingest.unavailableForBatches = 1
        AbilityTracker.trackAuthResult(this, "sms_code", "mine", true)

        flushAndWait()
        assertTrue(ingest.events.isEmpty())
        assertTrue(diagnostics.any { it.code == DiagnosticCode.SERVER_ERROR })
        // The refused event stays queued for a retry.
        assertEquals(1, AbilityTracking.debugPendingCountForTesting())

        // first retry waits at most the base backoff of one second
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        assertTrue(AbilityTracking.awaitBridgeWork())

        assertEquals(2, ingest.requestIds.size)
        // The retry reuses the first attempt's request id, so ingest sees the same batch twice
        // instead of a new one.
        assertEquals(ingest.requestIds[0], ingest.requestIds[1])
        assertEquals(listOf("auth_result"), ingest.events.map { it.name })
        assertEquals(0, AbilityTracking.debugPendingCountForTesting())
    }
}
