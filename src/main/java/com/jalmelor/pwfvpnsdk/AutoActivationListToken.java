/*
 * Gson type token that keeps the full generic type List<AutoActivationService>, so Gson can
 * deserialize JSON into that list.
 */
package com.jalmelor.pwfvpnsdk;

import com.google.gson.reflect.TypeToken;
import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;

import java.util.List;

final class AutoActivationListToken extends TypeToken<List<AutoActivationService>> {
}
