package com.talsafen.sfly.ui;

import com.talsafen.sfly.net.ResultCallback;

import org.json.JSONObject;

/**
 * A JSON request's outcome for a screen.
 */
interface RequestCallback extends ResultCallback<JSONObject> {
}
