/*
 * Checks that the application class named in the manifest comes up with a network manager, and
 * that every resource ID in the generated R class resolves to that resource's own name.
 */
package com.example.lebvouchers

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LebVouchersAppTest {

    @Test
    fun manifestApplicationHoldsNetworkManagerWithCurrentState() {
        val app = RuntimeEnvironment.getApplication() as LebVouchersApp
        // The manager's first LiveData value must match a direct connectivity check made at the
        // same moment.
        assertEquals(NetworkUtil.isNetworkAvailable(app), app.networkManager.isNetworkAvailable().value)
    }

    @Test
    fun everyResourceSitsAtTheIdThatRJavaGivesIt() {
        val resources = RuntimeEnvironment.getApplication().resources
        // Each nested R class, such as id or layout, is one resource type, and each of its fields
        // holds an ID.
        for (type in R::class.java.declaredClasses) {
            for (field in type.declaredFields) {
                // Style names contain dots, but R field names use underscores instead, so a field
                // such as X_Y is looked up as X.Y.
                val name = if (type.simpleName == "style") field.name.replace('_', '.') else field.name
                assertEquals("com.example.lebvouchers:${type.simpleName}/$name", resources.getResourceName(field.getInt(null)))
            }
        }
    }
}
