/*
 * Renews a concurrency lock with a GET to the lock's update URL, sending the same schema, client
 * id, lock id, sequence token, encrypted lock and JSON form values as the unlock task; the reply
 * is parsed as UpdateLockResponse and passed to the monitor, with no progress dialog.
 */
package com.valroto.android.oldplayer.thread;

import com.valroto.android.model.ConcurrencyControlInfo;
import com.valroto.android.model.UpdateLockResponse;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateConcurrencyLockTask extends BaseNetworkTask<UpdateLockResponse> {
    ConcurrencyControlInfo ccInfo;
    
    public UpdateConcurrencyLockTask(TaskMonitor<UpdateLockResponse> taskMonitor, ConcurrencyControlInfo ccInfo) {
        super(null, null, UpdateLockResponse.class, taskMonitor);
        this.ccInfo =ccInfo;
    }

    @Override
    protected CustomHttpParams getHttpParamers() {
        // The list is built in doInBackground, so a null ccInfo throws there; the base task
        // catches it, returns null and reports the request through hasFailed.
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("schema", "1.0"));
        param.add(new BasicNameValuePair("_clientId", ccInfo.getClientId()));
        param.add(new BasicNameValuePair("_id", ccInfo.getLockId()));
        param.add(new BasicNameValuePair("_sequenceToken", ccInfo.getLockSequenceToken()));
        param.add(new BasicNameValuePair("_encryptedLock", ccInfo.getLock()));
        param.add(new BasicNameValuePair("form", "json"));
        
        return new CustomHttpParams(CustomHttpParams.VERB_GET, ccInfo.getUpdateURL(), param);
    }

}
