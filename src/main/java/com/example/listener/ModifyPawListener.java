/*
 * Bare success and failure callback pair with no payload for either outcome.
 */
package com.example.listener;

public interface ModifyPawListener {
	public void onSuccess();
	public void onFailure();
}
