/*
 * Carries the settings for one concurrency lock session: the lock's id, value and sequence token,
 * a heartbeat interval, auth details and the endpoints to call. Setting the base URL derives the
 * update and unlock endpoints, so a URL set directly is replaced by any later setBaseURL. Error
 * state is kept as two separate fields, a message and a flag.
 */
package com.valroto.android.model;

public class ConcurrencyControlInfo {

	String authZToken;
	String clientId;
	String baseURL;
	String updateURL;
	String unlockURL;
	double heartBeatInterval;
	String exception;
	boolean isException;
	String lockId;
	String lockSequenceToken;
	String lock;

	public final static String UPDATE_URL_SUFFIX = "/web/Concurrency/update";
	public final static String UNLOCK_URL_SUFFIX = "/web/Concurrency/unlock";

	public String getBaseURL() {
		return baseURL;
	}

	public ConcurrencyControlInfo() {

	}

	/**
	 * Sets the base URL first, so both endpoints exist afterwards, while clientId and authZToken
	 * stay null until set. A null heartBeatInterval throws NullPointerException when it is unboxed
	 * for the double setter.
	 */
	public ConcurrencyControlInfo(String baseURL, String lockId, String lock, String lockSequenceToken,
			Double heartBeatInterval) {

		setBaseURL(baseURL);
		setLock(lock);
		setLockId(lockId);
		setLockSequenceToken(lockSequenceToken);
		setHeartBeatInterval(heartBeatInterval);
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
		// Example: base "x" gives the update URL "x/web/Concurrency/update". A null base yields
		// "null/web/Concurrency/update" through string concatenation.
		setUpdateURL(baseURL + UPDATE_URL_SUFFIX);
		setUnlockURL(baseURL + UNLOCK_URL_SUFFIX);
	}

	public String getUpdateURL() {
		return updateURL;
	}

	public void setUpdateURL(String updateURL) {
		this.updateURL = updateURL;
	}

	public String getUnlockURL() {
		return unlockURL;
	}

	public void setUnlockURL(String unlockURL) {
		this.unlockURL = unlockURL;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getAuthZToken() {
		return authZToken;
	}

	public void setAuthZToken(String authZToken) {
		this.authZToken = authZToken;
	}

	public double getHeartBeatInterval() {
		return heartBeatInterval;
	}

	public void setHeartBeatInterval(double heartBeatInterval) {
		this.heartBeatInterval = heartBeatInterval;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public boolean isException() {
		return isException;
	}

	/**
	 * Changes only the flag. The message stored by setException(String) is left as it is, and
	 * neither overload touches the other's field.
	 */
	public void setException(boolean isException) {
		this.isException = isException;
	}

	public String getLockId() {
		return lockId;
	}

	public void setLockId(String lockId) {
		this.lockId = lockId;
	}

	public String getLockSequenceToken() {
		return lockSequenceToken;
	}

	public void setLockSequenceToken(String lockSequenceToken) {
		this.lockSequenceToken = lockSequenceToken;
	}

	public String getLock() {
		return lock;
	}

	public void setLock(String lock) {
		this.lock = lock;
	}

}
