/*
 * Serializes a touch interaction into one flat JSON object with dotted keys. It writes two fixed
 * interaction fields, then the optional responder element, then the target element, then the touch
 * positions. The origin of each element's name is written as a lowercase label through
 * originToString.
 */
package com.dynatrace.agent.userinteraction.model

import touch.TouchInteraction
import org.json.JSONArray
import org.json.JSONObject

fun TouchInteraction.toJson(): JSONObject {
    // Each coordinate is truncated toward zero by toInt, so 12.9 becomes 12 and -0.5 becomes 0.
    val positionsList = points.map {
        JSONObject().apply {
            put("x", it.x.toInt())
            put("y", it.y.toInt())
        }
    }

    return JSONObject().apply {
        put("characteristics.has_user_interaction", true)
        put("interaction.name", "touch")

        // When there is no responder, its keys are left out entirely rather than written as null.
        if (responder != null) {
            put("ui_element.responder.detected_name", responder.name.value)
            put("ui_element.responder.name_origin", responder.name.origin.originToString())
            put("ui_element.responder.components", JSONArray(responder.components))
            put("ui_element.responder.id", responder.id)
        }

        put("ui_element.detected_name", target.name.value)
        put("ui_element.name_origin", target.name.origin.originToString())
        put("ui_element.components", JSONArray(target.components))
        put("ui_element.id", target.id)

        put("positions", JSONArray(positionsList))
    }
}

/**
 * The when covers all three origins, so adding an Origin constant breaks compilation until it gets
 * a label here.
 */
fun UiElement.Name.Origin.originToString(): String =
    when (this) {
        UiElement.Name.Origin.TEXT -> "text"
        UiElement.Name.Origin.MASKED -> "masked"
        UiElement.Name.Origin.COMPONENT -> "component"
    }
