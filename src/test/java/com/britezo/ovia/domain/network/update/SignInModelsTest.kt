package com.britezo.ovia.domain.network.update

import android.app.Application
import app.validation.LengthValidator
import app.validation.PasswordValidator
import com.britezo.ovia.model.InviterDetails
import com.britezo.ovia.model.LoginData
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.time.LocalDateTime
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import validation.DateOfBirthValidator

/** The bodies and answers of signing in, as the server sees and sends them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignInModelsTest {

    private val time = LocalDateTime.of(2024, 1, 2, 10, 0, 0)

    @Test
    fun timestampedPropertiesNestUnderTheBuildersTime() {
        val body = JSONObject(
            UpdatableBuilder.Builder(time)
                .addBasicTimestampProperty("315", 1, false)
                .addTimestampKeyValueProperty("1067", "5", "x", true)
                .addTimestampMappedProperty("4000", mapOf("13" to 7, "14" to null), true)
                .build(true)
                .toJson()
        ).getJSONObject("data")

        assertEquals(1, body.getJSONObject("315").getInt("2024-01-02 10:00:00"))
        assertEquals("x", body.getJSONObject("1067").getJSONObject("2024-01-02 10:00:00").getString("5"))
        val mapped = body.getJSONObject("4000").getJSONObject("2024-01-02 10:00:00")
        assertEquals(7, mapped.getInt("13"))
        assertTrue(mapped.isNull("14"))
    }

    @Test
    fun inviteCodeAndListsKeepTheirOwnShape() {
        val invite = JSONObject(UpdatableBuilder.Builder("1096", "invite_code", "ABC").build(true).toJson())
        assertEquals("ABC", invite.getJSONObject("data").getJSONObject("1096").getString("invite_code"))

        val settings = JSONObject(
            UpdatableBuilder.Builder()
                .addListOfMappedProperty("206", listOf(mapOf("type" to 1, "value" to 0)))
                .addBasicProperty("4001", "2024-01-02 09:00:00", 1)
                .build()
                .toJson()
        ).getJSONObject("data")
        assertEquals(1, settings.getJSONArray("206").getJSONObject(0).getInt("type"))
        assertEquals(1, settings.getJSONObject("4001").getInt("2024-01-02 09:00:00"))
    }

    @Test
    fun answersOfLogInAndInvitationRead() {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        assertEquals("t0k", moshi.adapter(LoginData::class.java).fromJson("""{"access_token":"t0k"}""")!!.accessToken)

        val inviter = Moshi.Builder().build().adapter(InviterDetails::class.java).fromJson(
            """{"invite_code":"ABC","invitee_name":"Sam","children":[{"child_id":3,"child_name":"Ada","child_image":null}]}"""
        )!!
        assertEquals("ABC", inviter.inviteCode)
        assertEquals("Sam", inviter.inviteeName)
        assertEquals("Ada", inviter.children[0].childName)
        assertNull(inviter.children[0].childImage)
    }

    @Test
    fun formValidators() {
        assertTrue(LengthValidator("bad").isValid(" a@b.co "))
        assertFalse(LengthValidator("bad").isValid(""))
        assertFalse(PasswordValidator("short", 6, "summary").validate("12345"))
        assertTrue(PasswordValidator("short", 6, "summary").validate("123456"))

        val dob = DateOfBirthValidator(invalidMessage = "invalid", requiredMessage = "required")
        assertFalse(dob.validate(""))
        assertEquals("required", dob.errorMessage)
        assertFalse(dob.validate("13/40/2020"))
        assertEquals("invalid", dob.errorMessage)
        assertTrue(dob.validate("03/05/2020"))
        assertEquals("2020-03-05", dob.formattedValue)
    }
}
