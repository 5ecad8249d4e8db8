/*
 * Callback delivering one JSONObject; MainActivity's rate handlers treat null as failure.
 */
package com.renrario.businesscalc256;

import org.json.JSONObject;

public interface ParametricCallbackJSONObject
{
    void call(JSONObject param);
}
