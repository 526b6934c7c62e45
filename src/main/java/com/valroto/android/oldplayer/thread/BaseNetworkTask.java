package com.valroto.android.oldplayer.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;

import com.valroto.android.model.Response;
import com.valroto.android.oldplayer.helper.HttpHelper;
import com.valroto.android.oldplayer.parser.JSONParser;
import com.garderio.media.common.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Base for one-shot HTTP calls whose JSON body is parsed into T. A null result, from an exception
 * or from the parser, is reported as failure.
 */
public abstract class BaseNetworkTask<T extends Response> extends AsyncTask<Void, Void, T> {

  ProgressDialog pd;
  /**
   * Called on the worker thread. A verb other than VERB_GET is sent as POST.
   */
  protected abstract CustomHttpParams getHttpParamers();

  /**
   * hasCompleted and hasFailed run on the UI thread. obtainedDataInBackground runs on the worker
   * thread first and may receive null.
   */
  public static interface TaskMonitor<T extends Response>{
    public void hasCompleted(T result);
    public void hasFailed();
    public void obtainedDataInBackground(T result);
  }
  private Class<T> responseType;
  TaskMonitor<T> taskMonitor;

  public static class CustomHttpParams{
    static int VERB_POST =1;
    static int VERB_GET = 2;

    public CustomHttpParams(int verb, String url, ArrayList<NameValuePair> param ){
      this.verb = verb;
      this.url = url;
      this.params = param;
    }

    int verb;
    String url;
    ArrayList<NameValuePair> params;
  }

  public BaseNetworkTask(Context context, String pdMsg, Class<T> clazz, TaskMonitor<T> taskMonitor) {
    this.responseType = clazz;
    this.taskMonitor = taskMonitor;
    // The subclasses here pass null for both, so they never show a dialog.
    if(StringUtils.isNotEmpty(pdMsg) && context!= null){//only show progress dialog when a message and a context are given
      this.pd = new ProgressDialog(context);
      this.pd.setCancelable(false);
      this.pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.pd.setMessage(pdMsg);
    }
  }

  // define if this async task has completed, doesn't matter success or fail.
  private boolean isComplete = false;

  public boolean isComplete() {
    return isComplete;
  }

  private boolean isAborted = false;

  public boolean isAborted() {
    return isAborted;
  }

  /**
   * The flag is set before cancelling so that a result still delivered is ignored rather than
   * reported. A cancelled task ends in onCancelled, which dismisses the dialog and marks it complete.
   */
  public void abort() {
    isAborted = true;
    cancel(true);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if(this.pd!=null){
      this.pd.show();
    }
  }

  @Override
  protected T doInBackground(Void... voids) {//method will run in the background
    if (isCancelled()){
      return null;
    }
    T response = null;
    try{
      CustomHttpParams params = getHttpParamers();
      InputStream is;
      if(params.verb == CustomHttpParams.VERB_GET){
        is = HttpHelper.getInputStreamFromGetRequest(params.url, params.params);
      }else{//post
        is = HttpHelper.getInputStreamFromPostRequest(params.url, params.params);
      }
      response = JSONParser.getResponse(this.responseType, is);
      // This runs before onPostExecute, so heavy handling of the data can stay off the UI thread.
      if(taskMonitor!=null){
        taskMonitor.obtainedDataInBackground(response);
      }
                
    }catch(Exception ex){
      ex.printStackTrace();
      return null;
    }
    return response;
  }

  @Override
  protected void onPostExecute(T result) {
    super.onPostExecute(result);
    // The dialog is dismissed here, and in onCancelled when the task was aborted.
    if(this.pd!=null && this.pd.isShowing()){
      this.pd.dismiss();
    }
    isComplete = true;
    if(!isCancelled() && !isAborted()){     // if task was aborted, we don't want to receive any processing result
      if(result == null){
            
        // The subclass hook runs before the monitor callback in both branches.
        onPostFail();
        if(this.taskMonitor!=null){
          this.taskMonitor.hasFailed();
        }
      }else{
            
        onPostSuccess(result);
        if(this.taskMonitor!=null){
          this.taskMonitor.hasCompleted(result);
        }
      }
    }
  }

  @Override
  protected void onCancelled(T result) {
    super.onCancelled(result);
    if(this.pd!=null && this.pd.isShowing()){
      this.pd.dismiss();
    }
    isComplete = true;
  }

  protected void onPostSuccess(T result) {
  }

  protected void onPostFail() {
  }
    
    
  /**
   * Runs synchronously on the caller's thread. No dialog is shown, no completion callbacks fire
   * and the result is dropped. Only obtainedDataInBackground is called.
   */
  public void doBackgroundWork() throws Exception{
    doInBackground();
  }
}
