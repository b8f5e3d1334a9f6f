/*
 * Drives MainActivity under Robolectric through both startup states, retry, bottom navigation, the
 * image chooser on the upload page, the progress bar and back handling. Each test sets the network
 * state before it builds the activity, because the activity reads that state while starting.
 * Snackbar text is read only after the main looper has run, since the snackbar is shown through
 * posted work.
 */
package com.example.lebvouchers

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val homeUrl = "https://shop.example/php/simple_index.php"
    private val uploadUrl = "https://shop.example/php/upload_transaction.php"

    /**
     * The network state must be set before setup(), because the activity's first connectivity
     * check runs during creation.
     */
    private fun start(online: Boolean): MainActivity {
        setOnline(online)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun MainActivity.view(id: Int): View = requireViewById(id)
    private val MainActivity.webView get() = requireViewById<WebView>(R.id.webView)

    private fun MainActivity.snackbar(): CharSequence? {
        // Running the pending main-looper tasks lets a posted snackbar appear; the result is null
        // if none was shown.
        shadowOf(Looper.getMainLooper()).idle()
        return findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text
    }

    @Test
    fun onlineStartShowsTheWebViewWithTheHomePage() {
        val activity = start(online = true)
        assertEquals(View.VISIBLE, activity.webView.visibility)
        assertEquals(View.GONE, activity.view(R.id.offlineContainer).visibility)
        assertEquals(homeUrl, shadowOf(activity.webView).lastLoadedUrl)
        assertEquals("Connected to the Internet", activity.snackbar())
    }

    @Test
    fun offlineStartShowsTheOfflineScreenAndLoadsNothing() {
        val activity = start(online = false)
        assertEquals(View.GONE, activity.webView.visibility)
        assertEquals(View.VISIBLE, activity.view(R.id.offlineContainer).visibility)
        // A null URL means loadUrl was never called while offline.
        assertNull(shadowOf(activity.webView).lastLoadedUrl)
        assertEquals("No internet connection. Please try again.", activity.snackbar())
    }

    @Test
    fun retryLoadsTheHomePageOnceBackOnline() {
        val activity = start(online = false)
        // The network comes back only after the offline start, so the retry button must check
        // connectivity again rather than use the state from startup.
        setOnline(true)
        activity.view(R.id.btnRetry).performClick()
        assertEquals(View.GONE, activity.view(R.id.offlineContainer).visibility)
        assertEquals(homeUrl, shadowOf(activity.webView).lastLoadedUrl)
    }

    @Test
    fun bottomNavigationLoadsHomeAndOpensWhatsAppOrSaysItCannot() {
        val activity = start(online = true)
        val navigation = activity.requireViewById<BottomNavigationView>(R.id.bottomNavigation)
        // Setting the selected item fires the navigation listener just as a tap would; the contact
        // item starts a VIEW intent for a chat link.
        navigation.selectedItemId = R.id.navigation_contact
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://wa.me/10000000000"), started.data)
        // Moving to the upload page first shows that selecting home really reloads the home page.
        activity.webView.loadUrl(uploadUrl)
        navigation.selectedItemId = R.id.navigation_home
        assertEquals(homeUrl, shadowOf(activity.webView).lastLoadedUrl)

        // With activity checking on, starting an intent that nothing resolves throws, which sends
        // the contact item down its failure path and shows the snackbar.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        navigation.selectedItemId = R.id.navigation_contact
        assertEquals("Could not open WhatsApp. Please make sure it's installed.", activity.snackbar())
    }

    @Test
    fun uploadPageChooserHandsThePageOneSeveralOrNoImages() {
        val activity = start(online = true)
        activity.navigateToUpload()
        val one = Uri.parse("content://images/1")
        val two = Uri.parse("content://images/2")
        // The answer starts as an empty array rather than null, so a null afterwards proves the
        // callback was given null. Each pick opens the chooser, checks that the wrapped intent
        // asks for images, then returns the given result to the activity.
        fun pick(resultCode: Int, data: Intent?): Array<Uri>? {
            var answer: Array<Uri>? = arrayOf()
            shadowOf(activity.webView).webChromeClient.onShowFileChooser(activity.webView, { answer = it }, null)
            val chooser = shadowOf(activity).nextStartedActivityForResult.intent
            @Suppress("DEPRECATION")
            assertEquals("image/*", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
            shadowOf(activity).receiveResult(chooser, resultCode, data)
            return answer
        }
        // A single image arrives in the result's data URI.
        assertArrayEquals(arrayOf(one), pick(Activity.RESULT_OK, Intent().setData(one)))
        // Several images arrive as clip data items, and all of them reach the page in order.
        val several = Intent().apply { clipData = ClipData.newRawUri("", one).apply { addItem(ClipData.Item(two)) } }
        assertArrayEquals(arrayOf(one, two), pick(Activity.RESULT_OK, several))
        // A cancelled chooser must still call the callback, with null.
        assertNull(pick(Activity.RESULT_CANCELED, null))
    }

    @Test
    fun fileRequestAwayFromTheUploadPageGetsNullAtOnce() {
        val activity = start(online = true)
        var answer: Array<Uri>? = arrayOf()
        // The activity is still on the home page, so the request is refused and the callback gets
        // null without a chooser being opened.
        shadowOf(activity.webView).webChromeClient.onShowFileChooser(activity.webView, { answer = it }, null)
        assertNull(answer)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals("File uploads are only allowed on the transaction upload page.", activity.snackbar())
    }

    @Test
    fun progressBarShowsUntilThePageIsLoaded() {
        val activity = start(online = true)
        val chrome = shadowOf(activity.webView).webChromeClient
        // Progress below 100 keeps the bar visible, and 100 hides it.
        chrome.onProgressChanged(activity.webView, 40)
        assertEquals(View.VISIBLE, activity.view(R.id.progressBar).visibility)
        chrome.onProgressChanged(activity.webView, 100)
        assertEquals(View.GONE, activity.view(R.id.progressBar).visibility)
    }

    @Suppress("DEPRECATION")
    @Test
    fun backGoesBackInTheWebViewThenLeaves() {
        val activity = start(online = true)
        // With history to go back to, back steps the WebView back once and keeps the activity
        // open; without it, the activity finishes.
        shadowOf(activity.webView).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        shadowOf(activity.webView).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun navigateToUploadLoadsTheUploadPage() {
        val activity = start(online = true)
        activity.navigateToUpload()
        assertEquals(uploadUrl, shadowOf(activity.webView).lastLoadedUrl)
    }
}
