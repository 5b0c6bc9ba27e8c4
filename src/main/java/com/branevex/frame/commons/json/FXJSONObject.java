/*
 * Subclass of org.json.JSONObject that adds no members of its own.
 */
package com.branevex.frame.commons.json;

import org.json.JSONObject;

public class FXJSONObject extends JSONObject {
}
