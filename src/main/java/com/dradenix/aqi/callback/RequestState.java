/*
 * Names the request kinds that a result callback can report, along with a none value.
 */
package com.dradenix.aqi.callback;

public enum RequestState {
	EStateNone, 
	EStateRegister, 
	EStateUpdateIndex, 
	EStateSendSuggetion, 
	EStateCheckNewVersion, 
	EStateGetHotLinkProtection
}
