/*
 * Requests an authorization token with a GET to AUTHZ_URL, sending the given authentication token
 * and, when one is known, the ISO country code; the base task parses the reply into
 * AuthZTokenResponse and reports it to the monitor.
 */
package com.valroto.android.oldplayer.thread;

import com.valroto.android.model.AuthZTokenResponse;
import com.valroto.android.oldplayer.helper.Utils;
import com.valroto.android.services.ServiceConfig;
import com.valroto.android.utils.UserDataHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAuthZTokenTask extends BaseNetworkTask<AuthZTokenResponse>{
    String authNToken;
    
    public GetAuthZTokenTask(TaskMonitor<AuthZTokenResponse> taskMonitor, String authNToken){
        // A null context and message mean the base task creates no progress dialog, so this task
        // runs without any UI.
        super(null, null, AuthZTokenResponse.class, taskMonitor);
        this.authNToken = authNToken;
    }

    @Override
    protected CustomHttpParams getHttpParamers() {
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("authn_token", this.authNToken));
        String ISOCountry = UserDataHelper.getISO3CountryCode();
        // The country code is optional: when Utils reports it empty, the request carries only
        // authn_token.
        if(!Utils.isEmpty(ISOCountry)){
          param.add(new BasicNameValuePair("country_code", ISOCountry));
        }
        return new CustomHttpParams(CustomHttpParams.VERB_GET,  ServiceConfig.AUTHZ_URL, param);
    }
    

}
