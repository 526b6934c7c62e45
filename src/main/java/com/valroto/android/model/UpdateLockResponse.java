/*
 * Holds the reply of the lock update and unlock calls; its field names match the reply's keys, and
 * callers read it only through getLockObject, which never returns null.
 */
package com.valroto.android.model;

/**
 * Reply of the concurrency update and unlock calls:
 * {"updateResponse":{"id":"...","sequenceToken":"...","encryptedLock":"..."}}, or
 * {"updateResponse":{"isException":true,"exception":"..."}} when the lock is refused.
 */
public class UpdateLockResponse extends Response {

    private UpdateLockObject updateResponse;

    /**
     * A reply without the lock object (an error reply) reads as an exception.
     */
    public UpdateLockObject getLockObject() {
        // An error reply has no updateResponse object, so a fresh one with only isException set
        // stands in for it; its id, token and lock stay null.
        if (updateResponse == null) {
            UpdateLockObject missing = new UpdateLockObject();
            missing.isException = true;
            return missing;
        }
        return updateResponse;
    }

    public static class UpdateLockObject {
        private boolean isException;
        private String id;
        private String sequenceToken;
        private String encryptedLock;

        public boolean isException() {
            return isException;
        }

        public String getId() {
            return id;
        }

        public String getSequenceToken() {
            return sequenceToken;
        }

        public String getEncryptedLock() {
            return encryptedLock;
        }
    }
}
