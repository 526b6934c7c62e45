/*
 * Releases a concurrency lock with a GET to the lock's unlock URL, sending the schema, client id,
 * lock id, sequence token and encrypted lock from ConcurrencyControlInfo and asking for JSON; the
 * reply is parsed as UpdateLockResponse and passed to the monitor, with no progress dialog.
 */
package com.valroto.android.oldplayer.thread;

import com.valroto.android.model.ConcurrencyControlInfo;
import com.valroto.android.model.UpdateLockResponse;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UnLockConcurrencyLockTask extends BaseNetworkTask<UpdateLockResponse> {
    ConcurrencyControlInfo ccInfo;
    
    public UnLockConcurrencyLockTask(TaskMonitor<UpdateLockResponse> taskMonitor, ConcurrencyControlInfo ccInfo) {
        super(null, null, UpdateLockResponse.class, taskMonitor);
        this.ccInfo =ccInfo;
    }

    @Override
    protected CustomHttpParams getHttpParamers() {
        // These values are read from ccInfo inside doInBackground, so a null ccInfo throws there;
        // the base task catches that, returns null and reports it through hasFailed.
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("schema", "1.0"));
        param.add(new BasicNameValuePair("_clientId", ccInfo.getClientId()));
        param.add(new BasicNameValuePair("form", "json"));
        param.add(new BasicNameValuePair("_id", ccInfo.getLockId()));
        param.add(new BasicNameValuePair("_sequenceToken", ccInfo.getLockSequenceToken()));
        param.add(new BasicNameValuePair("_encryptedLock", ccInfo.getLock()));
        
        return new CustomHttpParams(CustomHttpParams.VERB_GET, ccInfo.getUnlockURL(), param);
    }

}
