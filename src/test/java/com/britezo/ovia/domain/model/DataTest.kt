package com.britezo.ovia.domain.model

import android.app.Application
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The property values of a latest_value answer read as their callers use them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataTest {

    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    @Test
    fun latestValueAnswerReadsAsCallersUseIt() {
        val json = """
            [{"property": 1063, "data": [
              {"type": 1063, "subtype": "58", "value": "e30=", "child_id": 7, "timestamp": "2024-01-02 10:00:00"},
              {"type": 1063, "subtype": 230, "value": 3.0}
            ]},
             {"property": 1183, "data": [{"type": 1183, "subtype": 0, "value": 1}]}]
        """.trimIndent()
        val type = Types.newParameterizedType(List::class.java, ResponseData::class.java)
        val answer = moshi.adapter<List<ResponseData>>(type).fromJson(json)!!

        assertEquals(1063, answer[0].property)
        val first = answer[0].data[0]
        assertEquals(58, first.subtype)
        assertEquals(7, first.childId)
        assertEquals("e30=", first.stringValue)
        assertEquals("2024-01-02 10:00:00", first.timestamp)
        val second = answer[0].data[1]
        assertEquals(-1, second.childId)
        assertEquals(3, second.intValue)
        assertEquals("3", second.stringValue)
        assertTrue(answer[1].data[0].booleanValue)
        assertFalse(Data().booleanValue)
    }
}
