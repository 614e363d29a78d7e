/*
 * Downloads an APK from a given URL to S_APP_DOWNLOAD_PATH as callshow.apk, showing a dialog with
 * a progress bar and percentage text. showDialog starts the download through
 * HttpXUtils.DownLoadFile before the dialog appears and keeps the returned Cancelable so the quit
 * button can stop it. On success the file path is handed to LoadingActivity.inApk; on error
 * handleLogin opens the welcome or main screen according to stored preferences. onFinished closes
 * the dialog. The success path requires the context to be a LoadingActivity.
 */
package com.jalvemex.callshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.activity.LoadingActivity;
import com.jalvemex.callshow.activity.MainActivity;
import com.jalvemex.callshow.activity.WelcomeActivity;
import com.jalvemex.callshow.base.Definition;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.UIPublisher;

import java.io.File;

import org.xutils.common.Callback;

public class LoadApkDialog implements Definition{

    private Dialog dialog;
    private Window window;
    private final TextView mText;
    private final TextView mQuit;
    private Context context;
    private final ProgressBar mPar;
    private final TextView mLoading;
    /**
     * Holds the app's system-config preferences, read by handleLogin for the first-use flag and
     * the access token.
     */
    private final SharedPreferences mSP;

    /**
     * Null until doUpdate runs; the quit button's catch block covers that case.
     */
    private Callback.Cancelable http;

    private String saveFileName;



    public LoadApkDialog(Context context){
        this.context=context;
        mSP = context.getSharedPreferences("com.jalvemex.callshow_system_config", Context.MODE_PRIVATE);
        // S_APP_DOWNLOAD_PATH comes from the Definition interface; every download targets this
        // same file path.
        saveFileName = S_APP_DOWNLOAD_PATH+"callshow.apk";
        dialog= new Dialog(context,R.style.progress_Dialog);
        window=dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity= Gravity.CENTER;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.listDialogAnim);

        View view=View.inflate(context,R.layout.load_apk_dialog_layout,null);
        mText=(TextView) view.findViewById(R.id.load_apk_dialog_layout_content_title);
        mQuit=(TextView) view.findViewById(R.id.load_apk_dialog_layout_quit_tv);
        mPar=(ProgressBar) view.findViewById(R.id.load_apk_dialog_layout_download_progress);
        mLoading=(TextView) view.findViewById(R.id.load_apk_dialog_layout_update_percentage);

        dialog.addContentView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        mQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // If http is still null or cancel throws, the catch runs the same dismiss and exit
               // steps, so the quit button always closes the dialog and calls UIPublisher's exit.
               try {
                   http.cancel();
                   dismiss();
                   UIPublisher.getInstance().exit();
               }catch (Exception e){
                   dismiss();
                   UIPublisher.getInstance().exit();
               }

            }

        });
    }

    public void showDialog(String urL){
        if(dialog!=null){
            // The download starts before the dialog appears. Touching outside is disabled, but the
            // back key can still cancel the dialog, and that does not call http.cancel.
            doUpdate(urL);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }



    public Dialog getDialog(){
        return dialog;
    }


    public void doUpdate(String urL){
         http=HttpXUtils.DownLoadFile(urL, saveFileName, null, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                LogUtils.e("x.http", "onSuccess :");
                installApk();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast shows the exception text, then handleLogin starts the next screen.
                Toast.makeText(context, "aaa"+ex.toString(), Toast.LENGTH_SHORT).show();
                LogUtils.e("x.http", "onError :" + ex.toString());
                handleLogin();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.e("x.http", "onCancelled :");
            }

            @Override
            public void onFinished() {
                LogUtils.e("x.http", "onFinished :");
                // Closing the dialog here rather than in onSuccess and onError covers every
                // outcome that reaches onFinished.
                dismiss();
            }

            @Override
            public void onStarted() {
                LogUtils.d("x.http", "onStarted");
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The float cast avoids integer division. For example, 512 of 2048 bytes gives
                // 0.25 * 100 = 25, shown as "25%"; with long division the value would stay 0 until
                // the end.
                int value= (int) ((float) current/total*100);
                mPar.setProgress(value);
                mLoading.setText(value+"%");
            }
        });
    }

    private void installApk() {
        // Returns silently if the file is missing, leaving the dialog to be closed by onFinished.
        File file = new File(saveFileName);
        if (!file.exists()){
            return;
        }
        ((LoadingActivity) context).inApk(saveFileName);
    }

    private void handleLogin() {
        // is_first_use defaults to true, so a missing preference counts as first use and opens
        // WelcomeActivity.
        if (mSP.getBoolean("is_first_use", true)){
            //是第一次进入系统
            Intent mIntent=new Intent(context,WelcomeActivity.class);
            context.startActivity(mIntent);
            // Every branch also broadcasts the com.jalvemex.callshow action with FINISH as an
            // extra, so any receiver of that action learns that the next screen has been started.
            Intent intent=new Intent();
            intent.setAction("com.jalvemex.callshow");
            intent.putExtra("FINISH","FINISH");
            context.sendBroadcast(intent);
        }else {
            //不是第一次进入系统
            Intent mIntent=new Intent(context,MainActivity.class);
            // Spaces are stripped before the emptiness check; both outcomes start MainActivity and
            // send the same broadcast.
            String token = mSP.getString("com.jalvemex.callshow_access_token", "").replace(" ", "");
            if (TextUtils.isEmpty(token)) {
                context.startActivity(mIntent);
                Intent intent=new Intent();
                intent.setAction("com.jalvemex.callshow");
                intent.putExtra("FINISH","FINISH");
                context.sendBroadcast(intent);
            }else {
                //已保存登录令牌，同样进入主界面
                context.startActivity(mIntent);
                Intent intent=new Intent();
                intent.setAction("com.jalvemex.callshow");
                intent.putExtra("FINISH","FINISH");
                context.sendBroadcast(intent);
            }
        }
    }
}
