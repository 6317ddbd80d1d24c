/*
 * Checks that createMessageTypeText turns typed text into a TEXT message from the user, with
 * isResponse false, stamped with the current time and date.
 */
package cx.d1.altusdk

import cx.d1.altusdk.core.extensions.createMessageTypeText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date

class MessageRulesTest {

    @Test
    fun typedTextBecomesTheUsersTextMessageStampedNow() {
        val message = "hi".createMessageTypeText()
        assertEquals("TEXT", message.type)
        val text = message.text!!
        assertEquals("hi", text.text)
        assertFalse(text.isResponse)
        // Only the shape of the time is checked, such as 09:05, because the exact minute can
        // change while the test runs.
        assertTrue(text.time.matches(Regex("\\d\\d:\\d\\d")))
        assertEquals(SimpleDateFormat("dd/MM/yyyy").format(Date()), message.dateOfMessage)
    }
}
