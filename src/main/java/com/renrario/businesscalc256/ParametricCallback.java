/*
 * Callback contract that delivers one String value to its implementer.
 */
package com.renrario.businesscalc256;

public interface ParametricCallback
{
    void call(String param);
}
